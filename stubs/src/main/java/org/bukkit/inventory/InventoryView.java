// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.inventory;

/** Only the return type of HumanEntity.openInventory; the stand-in opens no views. */
public abstract class InventoryView {
}
