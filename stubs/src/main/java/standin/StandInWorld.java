// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A flat overworld (bedrock at -64, stone, dirt, grass at 64) or a nether (bedrock floor at 0 and
 * roof at 127, netherrack between with open layers at 32-39 and 70-73). Set blocks are kept on top.
 */
public final class StandInWorld implements World {

    private final String name;
    private final boolean nether;
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    StandInWorld(String name, boolean nether) {
        this.name = name;
        this.nether = nether;
    }

    public Material type(int x, int y, int z) {
        var set = changed.get(List.of(x, y, z));
        if (set != null) {
            return set;
        }
        if (y < getMinHeight() || y >= getMaxHeight()) {
            return Material.AIR;
        }
        if (nether) {
            return y == 0 || y == 127 ? Material.BEDROCK
                    : y > 127 || y >= 32 && y < 40 || y >= 70 && y < 74 ? Material.AIR : Material.NETHERRACK;
        }
        return y == -64 ? Material.BEDROCK : y < 60 ? Material.STONE : y < 64 ? Material.DIRT
                : y == 64 ? Material.GRASS_BLOCK : Material.AIR;
    }

    public void set(int x, int y, int z, Material type) {
        changed.put(List.of(x, y, z), type);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Spot(this, x, y, z);
    }

    @Override
    public Block getHighestBlockAt(Location location, HeightMap heightMap) {
        int x = location.getBlockX();
        int z = location.getBlockZ();
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            var type = type(x, y, z);
            // The motion-blocking height map, the only one there is here.
            if (type.isSolid() || type == Material.WATER || type == Material.LAVA) {
                return getBlockAt(x, y, z);
            }
        }
        return getBlockAt(x, getMinHeight(), z);
    }

    @Override
    public boolean hasCeiling() {
        return nether;
    }

    @Override
    public int getLogicalHeight() {
        return nether ? 128 : 384;
    }

    public int getMinHeight() {
        return nether ? 0 : -64;
    }

    public int getMaxHeight() {
        return nether ? 256 : 320;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, nether ? 32 : 65, 0.5);
    }

    /** One block: its type is read from the world each time. */
    private record Spot(StandInWorld world, int x, int y, int z) implements Block {

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public Material getType() {
            return world.type(x, y, z);
        }

        @Override
        public Block getRelative(int dx, int dy, int dz) {
            return new Spot(world, x + dx, y + dy, z + dz);
        }

        @Override
        public boolean isSolid() {
            return getType().isSolid();
        }

        @Override
        public boolean isPassable() {
            return !getType().isSolid();
        }
    }
}
