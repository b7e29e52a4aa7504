// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plugin's plugin.yml. */
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;

    /** @throws IllegalArgumentException without a name or main class */
    public PluginDescriptionFile(Reader reader) {
        Map<?, ?> map = new Yaml().load(reader);
        if (map == null || map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
        this.name = map.get("name").toString();
        this.main = map.get("main").toString();
        this.version = String.valueOf(map.get("version"));
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /** @return name and version, as in "xUtilities v2.0.0" */
    public String getFullName() {
        return name + " v" + version;
    }
}
