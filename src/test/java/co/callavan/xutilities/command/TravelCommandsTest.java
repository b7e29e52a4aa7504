/*
 * Drives /top and /back end to end through TestServer, which starts a server in a temporary
 * folder, runs each typed console or player line and returns the lines it printed. Each test
 * closes its server through try-with-resources. After each command the test checks the player's
 * position with at(), as a world name and exact coordinates. The player starts at world 0.5 65.0
 * 0.5, which is where a refused /top must leave them.
 */
package co.callavan.xutilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TravelCommandsTest {

    private static final List<String> UNSAFE = List.of("[Steve] [xUtilities] There's no safe block to stand on here.");
    private static final List<String> TOP = List.of("[Steve] [xUtilities] Teleported to the top.");

    /**
     * JUnit gives each test a new empty folder, so no test sees another's config or saved state.
     */
    @TempDir
    Path folder;

    /**
     * Coordinates print as doubles, so a block-centred spot reads as "world 0.5 71.0 0.5".
     */
    private static String at(Player player) {
        var at = player.getLocation();
        return at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ();
    }

    @Test
    void topMovesOntoTheHighestBlockAbove() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            test.type("setblock world 0 70 0 STONE");
            assertEquals(TOP, test.type("Steve: /top"));
            // Stone at y 70 puts the player on its top face at y 71, centred on block 0 at x and z
            // 0.5.
            assertEquals("world 0.5 71.0 0.5", at(steve));
        }
    }

    @Test
    void topRefusesUnsafeOrLowerGroundAndStaysUnderACeiling() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            assertEquals(UNSAFE, test.type("Steve: /top"));
            test.type("setblock world 0 70 0 LAVA");
            assertEquals(UNSAFE, test.type("Steve: /top"));
            test.type("setblock world 0 70 0 STONE", "setblock world 0 71 0 FIRE");
            assertEquals(UNSAFE, test.type("Steve: /top"));
            assertEquals("world 0.5 65.0 0.5", at(steve));
            test.type("tp Steve 0.5 32 0.5 world_nether");
            assertEquals(TOP, test.type("Steve: /top"));
            assertEquals("world_nether 0.5 70.0 0.5", at(steve));
            // The same /top from where the first one landed is refused, since it would not take
            // the player higher.
            assertEquals(UNSAFE, test.type("Steve: /top"));
        }
    }

    @Test
    void backReturnsToBeforeTheLastTeleportAndToWhereThePlayerDied() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var back = List.of("[Steve] [xUtilities] Teleported back to your previous location.");
            assertEquals(List.of("[Steve] [xUtilities] You have nowhere to go back to."), test.type("Steve: /back"));
            test.type("tp Steve 10 65 10");
            assertEquals(back, test.type("Steve: /back"));
            assertEquals("world 0.5 65.0 0.5", at(steve));
            // Dying in the nether and respawning at spawn makes the death spot, world_nether 20.0
            // 65.0 20.0, the place /back goes to.
            test.type("tp Steve 20 65 20 world_nether", "kill Steve", "respawn Steve");
            assertEquals("world 0.5 65.0 0.5", at(steve));
            assertEquals(back, test.type("Steve: /back"));
            assertEquals("world_nether 20.0 65.0 20.0", at(steve));
        }
    }
}
