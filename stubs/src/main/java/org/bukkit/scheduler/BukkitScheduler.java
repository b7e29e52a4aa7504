// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread. */
public interface BukkitScheduler {

    /** Runs the task on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
