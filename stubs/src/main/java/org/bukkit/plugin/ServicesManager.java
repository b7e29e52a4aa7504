// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

/** Services that plugins provide to each other. */
public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregister(Class<?> service, Object provider);

    /** @return the provider of the highest priority, or {@code null} when there is none */
    <T> T load(Class<T> service);
}
