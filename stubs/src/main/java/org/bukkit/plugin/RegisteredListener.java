// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** One listener method, registered for an event class. */
public class RegisteredListener {

    private final Listener listener;
    private final Method method;
    private final Plugin plugin;
    private final EventPriority priority;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, Plugin plugin, EventPriority priority,
            boolean ignoreCancelled) {
        this.listener = listener;
        this.method = method;
        this.plugin = plugin;
        this.priority = priority;
        this.ignoreCancelled = ignoreCancelled;
        method.setAccessible(true);
    }

    public Listener getListener() {
        return listener;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public EventPriority getPriority() {
        return priority;
    }

    /** Calls the method, unless the event is of another class or is cancelled and that's ignored. */
    public void callEvent(Event event) {
        if (!method.getParameterTypes()[0].isInstance(event)
                || ignoreCancelled && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
            return;
        }
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
