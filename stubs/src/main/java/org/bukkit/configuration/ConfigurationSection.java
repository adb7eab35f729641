// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Declares only some of Bukkit's ConfigurationSection methods.
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    double getDouble(String path, double def);

    List<String> getStringList(String path);

    void set(String path, Object value);
}
