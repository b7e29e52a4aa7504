// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values by path, with '.' between the keys of nested sections. */
public interface ConfigurationSection {

    /** The keys in the order they were set; with deep, the paths of nested keys too. */
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** Sets the value at the path, making the sections on the way; null removes it. */
    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);

    boolean isConfigurationSection(String path);

    /** A new empty section at the path, in place of whatever was there. */
    ConfigurationSection createSection(String path);

    /** The comment lines written above the path's key. */
    void setComments(String path, List<String> comments);

    List<String> getComments(String path);

    String getCurrentPath();

    String getName();
}
