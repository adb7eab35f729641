package me.lorlato.starstudio.warps.config;

import me.lorlato.starstudio.warps.StarWarps;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads the settings of config.yml; the defaults here match the file shipped in the jar.
 */
public final class PluginConfig {
    private final StarWarps plugin;
    private FileConfiguration config;

    public PluginConfig(StarWarps plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Takes the plugin's current configuration, so call it after reloadConfig.
     */
    public void reload() {
        config = plugin.getConfig();
    }

    public String warpNamePattern() {
        return config.getString("warp-name-pattern", "[A-Za-z0-9_-]{1,32}");
    }

    /**
     * Checks the permission node configured under permissions.<key>.
     */
    public boolean hasPermission(CommandSender sender, String key) {
        return sender.hasPermission(permission(key));
    }

    /**
     * The warp node allows every warp; the warp node followed by "." and the warp name allows that one.
     */
    public boolean hasWarpPermission(CommandSender sender, String warpName) {
        String node = permission("warp");
        return sender.hasPermission(node) || sender.hasPermission(node + "." + warpName);
    }

    /**
     * Teleports requested while standing in this world skip the countdown; empty means none.
     */
    public String instantWorld() {
        return config.getString("teleport.instant-world", "");
    }

    public String bypassDelayPermission() {
        return permission("bypass.delay");
    }

    public String bypassMovementPermission() {
        return permission("bypass.movement");
    }

    public int countdownSeconds() {
        return config.getInt("teleport.countdown-seconds", 3);
    }

    public double movementThreshold() {
        return config.getDouble("teleport.movement-threshold", 0.5D);
    }

    public String teleportSound() {
        return config.getString("teleport.sound", "ENTITY_ENDERMAN_TELEPORT");
    }

    public float soundVolume() {
        return (float) config.getDouble("teleport.sound-volume", 1.0D);
    }

    public float soundPitch() {
        return (float) config.getDouble("teleport.sound-pitch", 1.0D);
    }

    private String permission(String key) {
        return config.getString("permissions." + key, "starwarps." + key);
    }
}
