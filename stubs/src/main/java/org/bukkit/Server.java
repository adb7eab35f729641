// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    World getWorld(String name);

    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
