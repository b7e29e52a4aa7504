/*
 * Ties event handling to the module's lifetime: enable registers this object's handlers under the
 * plugin, and disable removes them.
 */
package co.callavan.xutilities.core;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/** A module whose event handlers are registered while it's enabled. */
public abstract class ListenerModule implements Module, Listener {

    private final Plugin plugin;

    protected ListenerModule(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enable() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public void disable() {
        // This clears the listener from every handler list, so a disabled module gets no further
        // events.
        HandlerList.unregisterAll(this);
    }
}
