/*
 * Runs player warp requests: it checks the warp, the permission and any pending request, then
 * teleports at once or after a per-second countdown. A pending countdown is a TeleportState stored
 * in the active map under the player's UUID. It advances through a task that reschedules itself on
 * the player's scheduler every 20 ticks. Movement past a threshold, an explicit cancel or
 * cancelAll removes the state, and each tick first checks that its state is still the mapped one.
 * The final teleport is asynchronous, and its outcome is reported back through the player's
 * scheduler.
 */
package me.lorlato.starstudio.warps.teleport;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.lorlato.starstudio.libs.com.cryptomorin.xseries.XSound;
import me.lorlato.starstudio.warps.StarWarps;
import me.lorlato.starstudio.warps.config.PluginConfig;
import me.lorlato.starstudio.warps.message.MessageService;
import me.lorlato.starstudio.warps.model.Warp;
import me.lorlato.starstudio.warps.warp.WarpManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Coordinates cancellable delayed teleports through the player's scheduler.
 */
public final class TeleportManager {
    private final StarWarps plugin;
    private final PluginConfig config;
    private final MessageService messages;
    private final WarpManager warps;
    /**
     * Holds at most one countdown per player. Instant teleports never enter this map.
     */
    private final Map<UUID, TeleportState> active = new ConcurrentHashMap<>();

    /**
     * Creates a coordinator for region-safe teleports.
     */
    public TeleportManager(StarWarps plugin, PluginConfig config, MessageService messages, WarpManager warps) {
        this.plugin = plugin;
        this.config = config;
        this.messages = messages;
        this.warps = warps;
    }

    /**
     * Reports whether a player already has a pending warp teleport.
     */
    public boolean isTeleporting(UUID playerId) {
        return active.containsKey(playerId);
    }

    /**
     * Validates the destination and permission, then starts the teleport.
     */
    public void request(Player player, String name) {
        Warp warp = warps.get(name);
        if (warp == null) {
            messages.send(player, "warp-not-found", Map.of("destination", name));
            return;
        }
        if (!config.hasWarpPermission(player, warp.getName())) {
            messages.send(player, "no-permission", Map.of());
            return;
        }
        // The checks run in order, so an unknown warp is reported before missing permission, and a
        // pending teleport before an unavailable destination.
        if (isTeleporting(player.getUniqueId())) {
            messages.send(player, "already-teleporting", Map.of());
            return;
        }
        Location destination = warp.location();
        if (destination == null) {
            messages.send(player, "warp-unavailable", Map.of("destination", warp.getName()));
            return;
        }
        start(player, warp, destination);
    }

    private void start(Player player, Warp warp, Location destination) {
        // The world name is compared case-insensitively against the configured instant world.
        boolean instantWorld = player.getWorld().getName().equalsIgnoreCase(config.instantWorld());
        boolean bypassDelay = player.hasPermission(config.bypassDelayPermission());
        int delay = config.countdownSeconds();
        if (instantWorld || bypassDelay || delay <= 0) {
            complete(player, warp, destination);
            return;
        }
        // The start location is cloned so that handleMove measures against a fixed point and not
        // an object that may change.
        TeleportState state = new TeleportState(
                player.getUniqueId(), player.getLocation().clone(), warp, destination, delay);
        // The state is stored before the first tick is scheduled so that the tick's identity check
        // passes. The first announcement shows the full delay.
        active.put(player.getUniqueId(), state);
        announceCountdown(player, state);
        scheduleTick(player, state);
    }

    private void scheduleTick(Player player, TeleportState state) {
        // Each run is 20 ticks after the last. With a delay of 3, the player sees 3, then 2 after
        // 20 ticks and 1 after 40, and the teleport fires at 60 ticks when remaining is 1.
        state.task = player.getScheduler().runDelayed(plugin, task -> {
            // A task whose state was cancelled or replaced, or whose player went offline, ends
            // without rescheduling.
            if (active.get(player.getUniqueId()) != state || !player.isOnline()) {
                return;
            }
            if (state.remaining <= 1) {
                // The two-argument remove only drops the entry if it still maps to this exact
                // state.
                active.remove(player.getUniqueId(), state);
                complete(player, state.warp, state.destination);
                return;
            }
            state.remaining--;
            announceCountdown(player, state);
            scheduleTick(player, state);
        }, null, 20L);
    }

    private void announceCountdown(Player player, TeleportState state) {
        Map<String, Object> variables = Map.of("seconds", state.remaining, "destination", state.warp.getName());
        messages.send(player, "teleport-countdown", variables);
        messages.actionBar(player, "teleport-countdown", variables);
    }

    private void complete(Player player, Warp warp, Location destination) {
        try {
            // The destination is passed as a copy so that the stored Location is not shared with
            // the teleport. The future may complete off the player's thread, so the messages and
            // sound are sent through the player's scheduler.
            player.teleportAsync(destination.clone()).whenComplete((success, exception) ->
                    player.getScheduler().run(plugin, task -> {
                        // Only an explicit true with no exception counts as success; false or null
                        // reports a failure.
                        if (exception == null && Boolean.TRUE.equals(success)) {
                            messages.send(player, "teleport-success", Map.of("destination", warp.getName()));
                            playSound(player);
                        } else {
                            messages.send(player, "teleport-failed", Map.of());
                            messages.actionBar(player, "teleport-failed", Map.of());
                        }
                    }, null));
        } catch (RuntimeException exception) {
            plugin.getLogger().warning("Teleport failed for " + player.getName() + ": " + exception.getMessage());
            messages.send(player, "teleport-failed", Map.of());
            messages.actionBar(player, "teleport-failed", Map.of());
        }
    }

    private void playSound(Player player) {
        // An unrecognized sound name yields an empty Optional, so nothing plays.
        XSound.matchXSound(config.teleportSound()).ifPresent(sound -> player.playSound(player.getLocation(),
                sound.get(), config.soundVolume(), config.soundPitch()));
    }

    /**
     * Cancels a countdown as soon as movement exceeds the configured threshold.
     */
    public void handleMove(Player player, Location to) {
        TeleportState state = active.get(player.getUniqueId());
        if (state == null || player.hasPermission(config.bypassMovementPermission())) {
            return;
        }
        // The world is compared first because Bukkit's distanceSquared throws across worlds.
        // Squaring the threshold avoids a square root: with a threshold of 0.5 the limit is 0.25,
        // so a 0.6-block move (0.36) cancels.
        if (!state.start.getWorld().equals(to.getWorld())
                || state.start.distanceSquared(to) > config.movementThreshold() * config.movementThreshold()) {
            cancel(player, true);
        }
    }

    /**
     * Cancels a pending teleport and optionally reports the cancellation.
     */
    public void cancel(Player player, boolean notify) {
        // The entry is removed before the task is cancelled, so a tick already running fails its
        // identity check and stops.
        TeleportState state = active.remove(player.getUniqueId());
        if (state == null) {
            return;
        }
        // Task can be null in the short gap between storing the state and scheduling its first
        // tick.
        if (state.task != null) {
            state.task.cancel();
        }
        if (notify) {
            messages.send(player, "teleport-cancelled", Map.of());
            messages.actionBar(player, "teleport-cancelled", Map.of());
        }
    }

    /**
     * Stops all pending warp teleports.
     */
    public void cancelAll() {
        // Cancels silently, with no messages to players.
        for (TeleportState state : active.values()) {
            if (state.task != null) {
                state.task.cancel();
            }
        }
        active.clear();
    }

    /**
     * Holds the mutable countdown data for one player. Only remaining and task change after
     * construction.
     */
    private static final class TeleportState {
        private final UUID player;
        private final Location start;
        private final Warp warp;
        private final Location destination;
        private int remaining;
        private ScheduledTask task;

        private TeleportState(UUID player, Location start, Warp warp, Location destination, int remaining) {
            this.player = player;
            this.start = start;
            this.warp = warp;
            this.destination = destination;
            this.remaining = remaining;
        }
    }
}
