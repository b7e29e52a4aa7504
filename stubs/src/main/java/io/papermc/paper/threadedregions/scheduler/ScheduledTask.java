// Stand-in for the Paper API: only the members this plugin calls.
package io.papermc.paper.threadedregions.scheduler;

/** A task handed to one of Paper's schedulers. */
public interface ScheduledTask {
}
