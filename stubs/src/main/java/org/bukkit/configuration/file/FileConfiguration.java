// Stand-in (stubs/) for the Paper 1.20 API: called members only.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public abstract String saveToString();

    /**
     * Unlike Bukkit, this stub makes no missing parent folders.
     */
    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), saveToString());
    }
}
