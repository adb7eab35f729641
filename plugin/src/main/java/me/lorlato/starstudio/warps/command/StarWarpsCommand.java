/*
 * Handles the warp commands through one executor and tab completer, dispatching on the command's
 * registered name. Branches check sender type, permission and argument count as each needs before
 * calling WarpManager, TeleportManager or the WarpMenu built in the constructor, and results reach
 * the sender through MessageService keys. Every branch returns true, so Bukkit never prints the
 * plugin.yml usage text, and usage hints are sent as messages instead.
 */
package me.lorlato.starstudio.warps.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import me.lorlato.starstudio.warps.StarWarps;
import me.lorlato.starstudio.warps.config.PluginConfig;
import me.lorlato.starstudio.warps.gui.WarpMenu;
import me.lorlato.starstudio.warps.message.MessageService;
import me.lorlato.starstudio.warps.model.Warp;
import me.lorlato.starstudio.warps.teleport.TeleportManager;
import me.lorlato.starstudio.warps.warp.WarpManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class StarWarpsCommand implements CommandExecutor, TabCompleter {
    private final StarWarps plugin;
    private final PluginConfig config;
    private final MessageService messages;
    private final WarpManager warps;
    private final TeleportManager teleports;
    /**
     * Built once in the constructor and reused for every /warps call.
     */
    private final WarpMenu menu;

    public StarWarpsCommand(StarWarps plugin, PluginConfig config, MessageService messages, WarpManager warps, TeleportManager teleports) {
        this.plugin = plugin;
        this.config = config;
        this.messages = messages;
        this.warps = warps;
        this.teleports = teleports;
        this.menu = new WarpMenu(config, messages, warps);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // getName is the registered command name, not the typed label, so aliases dispatch the
        // same way. A name that matches no branch does nothing.
        String name = command.getName().toLowerCase(Locale.ROOT);
        if (name.equals("warps")) return openMenu(sender);
        if (name.equals("warpreload")) return reload(sender);
        if (name.equals("warp")) return warp(sender, args);
        if (name.equals("setwarp")) return setWarp(sender, args);
        if (name.equals("delwarp")) return deleteWarp(sender, args);
        if (name.equals("warpinfo")) return info(sender, args);
        return true;
    }

    private boolean openMenu(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can open the warp menu.");
            return true;
        }
        if (!config.hasPermission(sender, "warp")) {
            messages.send(sender, "no-permission", Map.of());
            return true;
        }
        // Always opens at page index 0.
        this.menu.open(player, 0);
        return true;
    }

    private boolean warp(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use warps.");
            return true;
        }
        if (args.length != 1) {
            messages.send(sender, "usage-warp", Map.of());
            return true;
        }
        // The argument is handed over exactly as typed, with no normalizing at this point.
        teleports.request(player, args[0]);
        return true;
    }

    private boolean setWarp(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can set warps.");
            return true;
        }
        if (!config.hasPermission(sender, "setwarp")) {
            messages.send(sender, "no-permission", Map.of());
            return true;
        }
        if (args.length != 1) {
            messages.send(sender, "usage-setwarp", Map.of());
            return true;
        }
        // Checks run in a fixed order: validity against the configured pattern, then existence.
        // The exists message shows the normalized form of the name.
        if (!warps.isValidName(args[0])) {
            messages.send(sender, "invalid-name", Map.of("pattern", config.warpNamePattern()));
            return true;
        }
        if (warps.contains(args[0])) {
            messages.send(sender, "warp-exists", Map.of("name", warps.normalize(args[0])));
            return true;
        }
        // If set throws a RuntimeException, the message is logged and the player gets the
        // teleport-failed key, because this branch has no separate key for a failed save.
        try {
            Warp warp = warps.set(args[0], player.getLocation());
            messages.send(sender, "warp-created", Map.of("name", warp.getName()));
        } catch (RuntimeException e) {
            plugin.getLogger().warning("Could not set warp: " + e.getMessage());
            messages.send(sender, "teleport-failed", Map.of());
        }
        return true;
    }

    /**
     * There is no player check, so the console can delete warps if it passes the delwarp
     * permission check.
     */
    private boolean deleteWarp(CommandSender sender, String[] args) {
        if (!config.hasPermission(sender, "delwarp")) {
            messages.send(sender, "no-permission", Map.of());
            return true;
        }
        if (args.length != 1) {
            messages.send(sender, "usage-delwarp", Map.of());
            return true;
        }
        // Normalizing first means the delete call and both replies use the same form of the name.
        // A false result from delete produces warp-not-deleted.
        String name = warps.normalize(args[0]);
        if (!warps.delete(name)) {
            messages.send(sender, "warp-not-deleted", Map.of("name", name));
            return true;
        }
        messages.send(sender, "warp-deleted", Map.of("name", name));
        return true;
    }

    private boolean info(CommandSender sender, String[] args) {
        if (!config.hasPermission(sender, "warpinfo")) {
            messages.send(sender, "no-permission", Map.of());
            return true;
        }
        if (args.length != 1) {
            messages.send(sender, "usage-warpinfo", Map.of());
            return true;
        }
        // get receives the raw argument, and a miss echoes it back as typed.
        Warp warp = warps.get(args[0]);
        if (warp == null) {
            messages.send(sender, "warp-not-found", Map.of("destination", args[0]));
            return true;
        }
        // Coordinates and angles are formatted to two decimals with Locale.ROOT, so the separator
        // is always a dot whatever the server locale; for example, an x of 12.3456 becomes 12.35.
        // Seven pairs stay within the ten-pair limit of Map.of.
        messages.sendLines(sender, "warp-info", Map.of(
                "name", warp.getName(),
                "world", warp.getWorld(),
                "x", String.format(Locale.ROOT, "%.2f", warp.getX()),
                "y", String.format(Locale.ROOT, "%.2f", warp.getY()),
                "z", String.format(Locale.ROOT, "%.2f", warp.getZ()),
                "yaw", String.format(Locale.ROOT, "%.2f", warp.getYaw()),
                "pitch", String.format(Locale.ROOT, "%.2f", warp.getPitch())
        ));
        return true;
    }

    private boolean reload(CommandSender sender) {
        if (!config.hasPermission(sender, "reload")) {
            messages.send(sender, "no-permission", Map.of());
            return true;
        }
        // Failures are caught, so the sender gets reload-failed instead of Bukkit's internal-error
        // reply, and only the exception message is logged.
        try {
            plugin.reloadPlugin();
            messages.send(sender, "warp-reloaded", Map.of());
        } catch (RuntimeException e) {
            plugin.getLogger().severe("StarWarps reload failed: " + e.getMessage());
            messages.send(sender, "reload-failed", Map.of());
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        // Suggestions are offered only for the first argument.
        if (args.length != 1) return Collections.emptyList();
        if (name.equals("warp") || name.equals("warpinfo") || name.equals("delwarp")) {
            // For /warp, only warps the sender holds the per-warp permission for are kept.
            // warpinfo and delwarp list every warp.
            List<String> names = warps.all().stream()
                    .filter(warp -> !name.equals("warp") || config.hasWarpPermission(sender, warp.getName()))
                    .map(Warp::getName)
                    .collect(Collectors.toCollection(ArrayList::new));
            // The typed prefix is lowercased before matching; for example, Sp becomes sp and
            // matches spawn.
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return names.stream().filter(candidate -> candidate.startsWith(prefix)).collect(Collectors.toList());
        }
        // setwarp takes a new name, so nothing is suggested, and any other command, such as warps,
        // also gets an empty list.
        if (name.equals("setwarp")) return Collections.emptyList();
        return Collections.emptyList();
    }
}
