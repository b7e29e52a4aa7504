// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section held in memory: its values in insertion order, and the comments of its keys. */
public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    /** The root section. */
    protected MemorySection() {
        this(null, "");
    }

    protected MemorySection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** The section holding the path's last key, making the sections on the way when asked; else null if one is missing. */
    private MemorySection holder(String path, boolean make) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return this;
        }
        String key = path.substring(0, dot);
        if (values.get(key) instanceof MemorySection child) {
            return child.holder(path.substring(dot + 1), make);
        }
        if (!make) {
            return null;
        }
        MemorySection child = new MemorySection(this, key);
        values.put(key, child);
        return child.holder(path.substring(dot + 1), true);
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection child) {
                child.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        // Unlike Bukkit, a missing value never falls back to the root's defaults, so values added
        // only by addDefault stay unseen until a save copies them in.
        MemorySection holder = holder(path, false);
        Object value = holder == null ? null : holder.values.get(last(path));
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        MemorySection holder = holder(path, value != null);
        if (value != null) {
            holder.values.put(last(path), value);
        } else if (holder != null) {
            holder.values.remove(last(path));
            holder.comments.remove(last(path));
        }
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // Only strings, numbers and booleans give text here; Bukkit returns toString of any value
        // found, lists and sections included.
        return value instanceof String || value instanceof Number || value instanceof Boolean ? value.toString() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection holder = holder(path, true);
        MemorySection section = new MemorySection(holder, last(path));
        holder.values.put(last(path), section);
        return section;
    }

    @Override
    public void setComments(String path, List<String> lines) {
        // Comments are stored even when the path has no value, making the sections on the way;
        // Bukkit sets comments only on a path that already holds a value.
        MemorySection holder = holder(path, true);
        if (lines == null) {
            holder.comments.remove(last(path));
        } else {
            holder.comments.put(last(path), List.copyOf(lines));
        }
    }

    @Override
    public List<String> getComments(String path) {
        MemorySection holder = holder(path, false);
        return holder == null ? List.of() : holder.comments.getOrDefault(last(path), List.of());
    }

    @Override
    public String getCurrentPath() {
        if (parent == null) {
            return "";
        }
        String above = parent.getCurrentPath();
        return above.isEmpty() ? name : above + "." + name;
    }

    @Override
    public String getName() {
        return name;
    }
}
