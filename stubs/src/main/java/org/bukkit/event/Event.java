// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.event;

import org.bukkit.plugin.RegisteredListener;

/** Something that happened, passed to the listeners registered for its class. */
public abstract class Event {

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }

    /**
     * Passes this event to its listeners, lowest priority first.
     *
     * @return {@code false} when it's cancelled afterwards
     */
    public boolean callEvent() {
        for (RegisteredListener listener : getHandlers().getRegisteredListeners()) {
            listener.callEvent(this);
        }
        return !(this instanceof Cancellable cancellable) || !cancellable.isCancelled();
    }
}
