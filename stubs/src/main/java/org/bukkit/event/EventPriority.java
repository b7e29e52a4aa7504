// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.event;

/** When a handler runs: lowest first, monitor last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
