// Stand-in for the Paper API: only the members this plugin calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the thread that owns one entity, for as long as the entity exists. */
public interface EntityScheduler {

    /**
     * Runs the task on the entity's next tick; if the entity is gone by then, runs {@code retired}.
     *
     * @return the task, or {@code null} when the entity is already gone
     */
    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired);
}
