package co.callavan.xutilities.core.task;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/** Schedules work where Paper and Folia want it. */
public final class Tasks {

    private final Plugin plugin;

    public Tasks(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Runs the task on the entity's own scheduler; nothing runs if the entity is gone. */
    public void entity(Entity entity, Runnable task) {
        entity.getScheduler().run(plugin, scheduled -> task.run(), null);
    }
}
