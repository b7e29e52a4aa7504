// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.event;

/** An event a listener can stop. */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
