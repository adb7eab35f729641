/*
 * Reads and writes warp records in a YAML file in the plugin's data folder, under a top-level
 * "warps" section. Loading builds an insertion-ordered map keyed by lowercase name and skips
 * entries that lack a world or finite coordinates. Saving rebuilds the whole file from the given
 * warps, writes it to a sibling temp file, then moves that file over the real one. The class holds
 * no state between calls beyond the plugin and the file path.
 */
package me.lorlato.starstudio.warps.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.lorlato.starstudio.warps.StarWarps;
import me.lorlato.starstudio.warps.model.Warp;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Persists warps in warps.yml.
 */
public final class WarpStorage {
    private final StarWarps plugin;
    private final File file;

    /**
     * Creates the storage backed by warps.yml.
     */
    public WarpStorage(StarWarps plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "warps.yml");
    }

    /**
     * Loads warp records without trusting missing or incomplete entries.
     */
    public Map<String, Warp> load() {
        Map<String, Warp> loaded = new LinkedHashMap<>();
        try {
            YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
            ConfigurationSection section = configuration.getConfigurationSection("warps");
            // With no "warps" section, for example in an empty file, the empty map is returned and
            // nothing is logged.
            if (section == null) return loaded;
            for (String rawName : section.getKeys(false)) {
                // Keys are folded with Locale.ROOT, so "Spawn" and "spawn" collide: the later
                // entry's value replaces the earlier one but keeps the first one's position in the
                // map.
                String name = rawName.toLowerCase(Locale.ROOT);
                String world = section.getString(rawName + ".world");
                if (world == null || world.isBlank()) {
                    plugin.getLogger().warning("Skipping warp " + rawName + ": missing world.");
                    continue;
                }
                // NaN is the default for each axis, so a missing or non-numeric value fails the
                // isFinite check below, as infinities do.
                double x = section.getDouble(rawName + ".x", Double.NaN);
                double y = section.getDouble(rawName + ".y", Double.NaN);
                double z = section.getDouble(rawName + ".z", Double.NaN);
                if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                    plugin.getLogger().warning("Skipping warp " + rawName + ": invalid coordinates.");
                    continue;
                }
                    // Yaw and pitch are optional and default to 0. They are read as doubles and
                    // narrowed to float.
                    loaded.put(name, new Warp(
                            name, world, x, y, z,
                            (float) section.getDouble(rawName + ".yaw", 0.0D),
                            (float) section.getDouble(rawName + ".pitch", 0.0D)));
            }
        } catch (RuntimeException exception) {
            // A runtime failure stops the loop but does not discard what was parsed, so the caller
            // receives the entries read before the error.
            plugin.getLogger().severe("Could not load warps.yml: " + exception.getMessage());
        }
        return loaded;
    }

    /**
     * Writes a complete snapshot through an atomic move when supported.
     */
    public void save(Iterable<Warp> warps) {
        // A fresh configuration means any warp not in the iterable disappears from the file; the
        // file always mirrors exactly the given snapshot.
        YamlConfiguration configuration = new YamlConfiguration();
        for (Warp warp : warps) {
            String path = "warps." + warp.getName();
            configuration.set(path + ".world", warp.getWorld());
            configuration.set(path + ".x", warp.getX());
            configuration.set(path + ".y", warp.getY());
            configuration.set(path + ".z", warp.getZ());
            configuration.set(path + ".yaw", warp.getYaw());
            configuration.set(path + ".pitch", warp.getPitch());
        }
        // The temp file sits in the same folder as warps.yml, so the move is a rename within one
        // directory and readers see either the old file or the complete new one.
        File temp = new File(plugin.getDataFolder(), "warps.yml.tmp");
        try {
            if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs()) {
                throw new IOException("Could not create plugin data folder");
            }
            configuration.save(temp);
            try {
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Errors are logged, not rethrown, so callers cannot tell a save failed. A failure
            // before the move leaves the previous warps.yml as it was, and the leftover temp file
            // is removed.
            plugin.getLogger().severe("Could not safely save warps.yml: " + exception.getMessage());
            if (temp.exists()) temp.delete();
        }
    }
}
