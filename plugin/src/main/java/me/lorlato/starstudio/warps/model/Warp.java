package me.lorlato.starstudio.warps.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * A named position, kept by world name so that it outlives the world being loaded.
 */
@Getter
@RequiredArgsConstructor
public final class Warp {
    private final String name;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    /**
     * Returns the position in the loaded world of this name, or null when no such world is loaded.
     */
    public Location location() {
        World loaded = Bukkit.getWorld(world);
        return loaded == null ? null : new Location(loaded, x, y, z, yaw, pitch);
    }
}
