// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A configuration in YAML, read with SnakeYAML. Saving writes the header, then each key under its
 * comments, nested sections two spaces in, lists in block style; SnakeYAML writes each scalar,
 * quoting it where needed.
 */
public class YamlConfiguration extends FileConfiguration {

    private static final Yaml PLAIN = dumper(DumperOptions.ScalarStyle.PLAIN);
    private static final Yaml QUOTED = dumper(DumperOptions.ScalarStyle.DOUBLE_QUOTED);

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** The file's configuration; empty when the file is missing, or unreadable (logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            // SafeConstructor builds plain maps and lists, so a map marked as a serialized object
            // becomes a section, and the text's comments and header are not read; Bukkit
            // deserializes such objects and keeps the comments.
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        if (root != null && !(root instanceof Map)) {
            throw new InvalidConfigurationException("The top level is not a map.");
        }
        getKeys(false).forEach(key -> set(key, null));
        if (root != null) {
            fill(this, (Map<?, ?>) root);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                fill(section.createSection(String.valueOf(key)), child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    @Override
    public String saveToString() {
        // The missing defaults are set into this configuration itself and stay after saving;
        // Bukkit only includes them in what it writes.
        if (options.copyDefaults() && defaults != null) {
            for (String path : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(path) && !isSet(path)) {
                    set(path, defaults.get(path));
                }
            }
        }
        StringBuilder out = new StringBuilder();
        comment(options.header(), "", out);
        if (!options.header().isEmpty()) {
            out.append('\n');
        }
        write(this, "", out);
        return out.toString();
    }

    private static void comment(List<String> lines, String indent, StringBuilder out) {
        lines.forEach(line -> out.append(indent).append(line.isEmpty() ? "#" : "# " + line).append('\n'));
    }

    private static void write(ConfigurationSection section, String indent, StringBuilder out) {
        for (String key : section.getKeys(false)) {
            comment(section.getComments(key), indent, out);
            out.append(indent).append(scalar(key)).append(':');
            Object value = section.get(key);
            if (value instanceof ConfigurationSection child && !child.getKeys(false).isEmpty()) {
                out.append('\n');
                write(child, indent + "  ", out);
            } else if (value instanceof ConfigurationSection) {
                out.append(" {}\n");
            } else if (value instanceof List<?> list && !list.isEmpty()) {
                out.append('\n');
                // A list item that is itself a map or list is written in flow style on its one
                // line; Bukkit writes nested items in block style.
                list.forEach(item -> out.append(indent).append("- ").append(scalar(item)).append('\n'));
            } else {
                out.append(' ').append(scalar(value)).append('\n');
            }
        }
    }

    /** One value on one line as SnakeYAML writes it: a text across lines is double-quoted. */
    private static String scalar(Object value) {
        String text = PLAIN.dump(value).stripTrailing();
        return text.contains("\n") && value instanceof String ? QUOTED.dump(value).stripTrailing() : text;
    }

    private static Yaml dumper(DumperOptions.ScalarStyle style) {
        DumperOptions options = new DumperOptions();
        options.setDefaultScalarStyle(style);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
        // Long text stays on one line here, while Bukkit passes its width option, 80 by default,
        // to SnakeYAML, which may fold longer scalars.
        options.setSplitLines(false);
        return new Yaml(options);
    }
}
