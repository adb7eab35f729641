// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Values live in plain maps as SnakeYAML reads and writes them; a path's parts are split on dots. */
@SuppressWarnings("unchecked")
public class MemorySection implements ConfigurationSection {
    protected final Map<Object, Object> map;

    protected MemorySection(Map<Object, Object> map) {
        this.map = map;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    @Override
    public Object get(String path) {
        Object value = map;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) return null;
            value = section.get(part);
        }
        return value;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new MemorySection((Map<Object, Object>) section) : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        // Any non-null item becomes text here, where Bukkit keeps only strings and primitive
        // wrappers.
        return get(path) instanceof List<?> list ? list.stream().filter(Objects::nonNull).map(Object::toString).toList() : List.of();
    }

    @Override
    public void set(String path, Object value) {
        Map<Object, Object> section = map;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            section = (Map<Object, Object>) section.computeIfAbsent(parts[i], key -> new LinkedHashMap<>());
        }
        if (value == null) section.remove(parts[parts.length - 1]);
        else section.put(parts[parts.length - 1], value);
    }
}
