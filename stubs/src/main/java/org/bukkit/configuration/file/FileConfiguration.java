// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration.file;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemoryConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A configuration kept in a UTF-8 text file. */
public abstract class FileConfiguration extends MemoryConfiguration {

    /** Writes {@link #saveToString()} to the file, making its folder if needed. */
    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            Files.createDirectories(folder.toPath());
        }
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();

    /** Replaces the values with the file's. */
    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
