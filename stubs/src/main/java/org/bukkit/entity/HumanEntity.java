// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends Entity {
    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
