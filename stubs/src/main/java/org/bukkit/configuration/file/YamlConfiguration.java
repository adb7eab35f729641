// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }

    /** A missing file gives an empty configuration; a broken one is logged and gives an empty one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (!file.exists()) return configuration;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object root = new Yaml().load(reader);
            if (root instanceof Map<?, ?> values) configuration.map.putAll(values);
            else if (root != null) throw new IOException("Top level is not a Map.");
        } catch (IOException | RuntimeException exception) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file + ": " + exception.getMessage());
        }
        return configuration;
    }
}
