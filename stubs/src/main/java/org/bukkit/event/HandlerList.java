// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The listeners of one event class, in priority order. */
public class HandlerList {

    private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();

    private volatile RegisteredListener[] listeners = new RegisteredListener[0];

    public HandlerList() {
        ALL.add(this);
    }

    /**
     * The same listener registered twice is added twice here; Bukkit throws IllegalStateException
     * when it is already registered at that priority.
     */
    public synchronized void register(RegisteredListener listener) {
        var all = new ArrayList<>(List.of(listeners));
        all.add(listener);
        all.sort(Comparator.comparing(RegisteredListener::getPriority));
        listeners = all.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return listeners;
    }

    public static void unregisterAll(Listener listener) {
        ALL.forEach(list -> list.remove(each -> each.getListener() == listener));
    }

    public static void unregisterAll(Plugin plugin) {
        ALL.forEach(list -> list.remove(each -> each.getPlugin() == plugin));
    }

    private synchronized void remove(Predicate<RegisteredListener> which) {
        var all = new ArrayList<>(List.of(listeners));
        all.removeIf(which);
        listeners = all.toArray(new RegisteredListener[0]);
    }
}
