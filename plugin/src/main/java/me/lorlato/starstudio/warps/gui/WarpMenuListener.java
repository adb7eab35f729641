/*
 * Handles clicks in any inventory owned by a WarpMenu.Holder: each such click is cancelled. A slot
 * the holder maps to a warp then closes the menu and hands the warp name to
 * TeleportManager.request. The arrow slots reopen the menu one page back or forward through this
 * listener's own WarpMenu.
 */
package me.lorlato.starstudio.warps.gui;

import me.lorlato.starstudio.warps.config.PluginConfig;
import me.lorlato.starstudio.warps.message.MessageService;
import me.lorlato.starstudio.warps.teleport.TeleportManager;
import me.lorlato.starstudio.warps.warp.WarpManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Turns clicks in the warp menu into teleports and page turns; no item can be taken from it.
 */
public final class WarpMenuListener implements Listener {
    private final TeleportManager teleports;
    private final WarpMenu menu;

    public WarpMenuListener(TeleportManager teleports, PluginConfig config, MessageService messages, WarpManager warps) {
        this.teleports = teleports;
        this.menu = new WarpMenu(config, messages, warps);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof WarpMenu.Holder holder)) return;
        // Cancelled before the player check, so no clicker of any kind can take an item out.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;
        int slot = event.getRawSlot();
        String warp = holder.warpAt(slot);
        if (warp != null) {
            player.closeInventory();
            teleports.request(player, warp);
        } else if (slot == WarpMenu.PREVIOUS_SLOT && event.getInventory().getItem(slot) != null) {
            menu.open(player, holder.getPage() - 1);
        } else if (slot == WarpMenu.NEXT_SLOT && event.getInventory().getItem(slot) != null) {
            menu.open(player, holder.getPage() + 1);
        }
    }
}
