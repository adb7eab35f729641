/*
 * Forwards each player move, with its destination, to TeleportManager.handleMove, and each quit to
 * TeleportManager.cancel with false. The decisions about distance, bypass and messages stay in
 * TeleportManager.
 */
package me.lorlato.starstudio.warps.listener;

import me.lorlato.starstudio.warps.teleport.TeleportManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Cancels a pending teleport when its player moves too far or leaves.
 */
public final class PlayerListener implements Listener {
    private final TeleportManager teleports;

    public PlayerListener(TeleportManager teleports) {
        this.teleports = teleports;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Bukkit fires this for head turns as well, so handleMove sees every new position, not
        // only steps.
        teleports.handleMove(event.getPlayer(), event.getTo());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        teleports.cancel(event.getPlayer(), false);
    }
}
