// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

/** The server's plugins, permissions and events. */
public interface PluginManager {

    /** @throws IllegalArgumentException when a permission of that name is already declared */
    void addPermission(Permission permission);

    void removePermission(String name);

    /** @return the declared permission, or {@code null} */
    Permission getPermission(String name);

    /** Registers every {@code @EventHandler} method of the listener, public or not. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
