package me.lorlato.starstudio.warps.warp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import lombok.Getter;

import me.lorlato.starstudio.warps.model.Warp;
import me.lorlato.starstudio.warps.storage.WarpStorage;

import org.bukkit.Location;

/**
 * Stores validated warps in memory and delegates durable persistence to
 * {@link WarpStorage}.
 */
public final class WarpManager {
    private final WarpStorage storage;
    /**
     * Keys are always normalized lowercase names, matching what storage loads.
     */
    private final Map<String, Warp> warps = new ConcurrentHashMap<>();
    @Getter
    private volatile Pattern namePattern = Pattern.compile("[A-Za-z0-9_-]{1,32}");

    /**
     * Creates the manager and validates the initial name pattern.
     */
    public WarpManager(WarpStorage storage, String namePattern) {
        this.storage = storage;
        setNamePattern(namePattern);
    }

    /**
     * Updates the accepted name format. Invalid expressions fall back to the
     * default name rule instead of breaking warp commands.
     */
    public void setNamePattern(String namePattern) {
        try {
            this.namePattern = Pattern.compile(namePattern);
        } catch (RuntimeException exception) {
            // Any compile failure falls back to the default pattern. This includes a null
            // expression, which also throws a RuntimeException.
            this.namePattern = Pattern.compile("[A-Za-z0-9_-]{1,32}");
        }
    }

    /**
     * Replaces the in-memory cache from the storage backend.
     */
    public synchronized void reload() {
        // Loaded first and swapped in without emptying the map, so concurrent lookups keep finding warps.
        Map<String, Warp> loaded = storage.load();
        warps.keySet().retainAll(loaded.keySet());
        warps.putAll(loaded);
    }

    /**
     * Persists the current in-memory snapshot.
     */
    public void save() {
        storage.save(warps.values());
    }

    /**
     * Gets a warp by case-insensitive name.
     */
    public Warp get(String name) {
        return name == null ? null : warps.get(normalize(name));
    }

    /**
     * Reports whether a warp with the provided name exists.
     */
    public boolean contains(String name) {
        return get(name) != null;
    }

    /**
     * Returns a stable, alphabetically ordered unmodifiable listing.
     */
    public List<Warp> all() {
        List<Warp> list = new ArrayList<>(warps.values());
        // Names are stored lowercase, so this ordering ignores the case the warp was created with.
        list.sort(Comparator.comparing(Warp::getName));
        return Collections.unmodifiableList(list);
    }

    /**
     * Validates a warp name against the configured pattern.
     */
    public boolean isValidName(String name) {
        // matches requires the whole name to fit the pattern.
        return name != null && namePattern.matcher(name).matches();
    }

    /**
     * Normalizes a warp name to the internal lowercase form.
     */
    public String normalize(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    /**
     * Creates or replaces a warp at the provided location.
     */
    public synchronized Warp set(String name, Location location) {
        // The pattern is checked against the name as typed, before lowercasing.
        if (!isValidName(name)) throw new IllegalArgumentException("invalid-name");
        if (location.getWorld() == null)  throw new IllegalArgumentException("invalid-world");
        String normalized = normalize(name);
        Warp warp = new Warp(normalized, location.getWorld().getName(), location.getX(),
                location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // This overwrites any warp with the same normalized name, then writes the full snapshot on
        // every change.
        warps.put(normalized, warp);
        storage.save(warps.values());
        return warp;
    }

    /**
     * Removes a warp and persists the resulting snapshot.
     *
     * @return {@code true} when an existing warp was removed
     */
    public synchronized boolean delete(String name) {
        // A null name returns false without touching storage.
        Warp removed = name == null ? null : warps.remove(normalize(name));
        if (removed == null) return false;
        storage.save(warps.values());
        return true;
    }
}
