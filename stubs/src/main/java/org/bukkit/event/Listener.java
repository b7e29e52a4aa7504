// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.event;

/** A holder of {@link EventHandler} methods. */
public interface Listener {
}
