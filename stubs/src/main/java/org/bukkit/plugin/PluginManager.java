// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
