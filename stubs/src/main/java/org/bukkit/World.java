// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import org.bukkit.block.Block;

/** A world of blocks. */
public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    /** @return the highest block of the column that the height map counts */
    Block getHighestBlockAt(Location location, HeightMap heightMap);

    /** @return whether the world has a roof, as the nether does */
    boolean hasCeiling();

    /** @return the height that portals and chorus fruit stay under: 128 in the nether */
    int getLogicalHeight();

    Location getSpawnLocation();
}
