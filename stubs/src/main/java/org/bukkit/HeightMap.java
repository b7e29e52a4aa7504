// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/** Which blocks count when looking for a column's highest block. */
public enum HeightMap {
    /** A block that blocks motion or holds a fluid. */
    MOTION_BLOCKING
}
