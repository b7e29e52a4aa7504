// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration;

/** A root section, with defaults that a file configuration can copy in when it saves. */
public class MemoryConfiguration extends MemorySection {

    /** The values added by {@link #addDefault}; null until the first. */
    protected MemoryConfiguration defaults;

    public MemoryConfiguration() {
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new MemoryConfiguration();
        }
        defaults.set(path, value);
    }
}
