// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block of a world. */
public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    /** @return the block this far from this one */
    Block getRelative(int x, int y, int z);

    boolean isSolid();

    /** @return whether a player passes through it: air, fluids, fire, plants */
    boolean isPassable();
}
