// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/** Loads a plug-in jar with its own class loader, as the server does, and reads its plugin.yml. */
@SuppressWarnings("unchecked")
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /** Adds the plug-in's commands and aliases to commandMap and its permission defaults to permissionDefaults. */
    public static JavaPlugin load(File file, File pluginsFolder, Map<String, PluginCommand> commandMap,
                                  Map<String, Object> permissionDefaults) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException(file + " holds no plugin.yml");
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, values) -> {
            // Only the command name is kept; description, usage and permission keys from
            // plugin.yml are ignored, while Paper applies them.
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            commandMap.put(name, command);
            // Aliases go in under their bare names only, without the plug-in-prefixed labels Paper
            // also adds.
            if (values != null && values.get("aliases") instanceof List<?> aliases) aliases.forEach(alias -> commandMap.put(String.valueOf(alias), command));
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, values) ->
                permissionDefaults.put(node, values == null ? "op" : values.getOrDefault("default", "op")));
        JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(name, new File(pluginsFolder, name), commands);
        return plugin;
    }
}
