// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A task handed to the scheduler. */
public interface BukkitTask {

    Plugin getOwner();
}
