// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration.file;

import java.util.List;

/** How a {@link YamlConfiguration} saves: its header and whether its defaults are copied in. */
public class YamlConfigurationOptions {

    private boolean copyDefaults;
    private List<String> header = List.of();

    boolean copyDefaults() {
        return copyDefaults;
    }

    List<String> header() {
        return header;
    }

    /** With true, saving first sets every default that has no value. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    /** The header as one text, its lines split at line breaks; null for none. */
    public YamlConfigurationOptions header(String value) {
        return setHeader(value == null ? null : List.of(value.split("\n", -1)));
    }

    /** The lines written as comments at the top of the file; null for none. */
    public YamlConfigurationOptions setHeader(List<String> lines) {
        header = lines == null ? List.of() : List.copyOf(lines);
        return this;
    }
}
