/*
 * Drives the plugin's public API from outside, through a running test server: reading, setting and
 * clearing a player's back location, checking commands against config, and the record and teleport
 * events. Each test starts its own server in a temporary folder and closes it through
 * try-with-resources. It types lines as the console or a player would, then reads state back
 * through XUtilitiesApi.get().
 */
package co.callavan.xutilities.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;
import co.callavan.xutilities.api.event.BackRecordEvent;
import co.callavan.xutilities.api.event.BackTeleportEvent;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XUtilitiesApiTest {

    @Test
    void anotherPluginReadsAndSetsTheBackLocation(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var api = XUtilitiesApi.get();
            assertTrue(api.isBackEnabled());
            // A player who has just joined has no back location yet, so the Optional is empty.
            assertEquals(Optional.empty(), api.getBackLocation(steve));

            var arena = new Location(steve.getWorld(), 5, 70, 5);
            // The true result and the later /back both show the set location was kept, since /back
            // moves Steve to y 70.
            assertTrue(api.setBackLocation(steve, arena));
            assertEquals(70, api.getBackLocation(steve).orElseThrow().getY());
            test.type("Steve: /back");
            assertEquals(70, steve.getLocation().getY());

            // Once the location is cleared, /back has nothing to use and answers with the prefixed
            // refusal.
            api.clearBackLocation(steve);
            assertEquals(List.of("[Steve] [xUtilities] You have nowhere to go back to."), test.type("Steve: /back"));
        }
    }

    @Test
    void isCommandEnabledIgnoresTheSlashPrefixAndCase(@TempDir Path folder) throws Exception {
        // Only fly is turned off in this config, so every other command keeps its default.
        try (var test = TestServer.start(folder, "commands:\n  fly:\n    enabled: false\n")) {
            var api = XUtilitiesApi.get();
            // A leading slash, the xutilities namespace and upper case are all ignored, so
            // "/XUtilities:Back" names the back command.
            assertTrue(api.isCommandEnabled("/XUtilities:Back"));
            assertTrue(api.isCommandEnabled("BACK"));
            // discord, one of the default link commands, counts as enabled too.
            assertTrue(api.isCommandEnabled("discord"));
            assertFalse(api.isCommandEnabled("fly"));
            // A namespace other than the plugin's makes the name unknown, so this is false even
            // though back itself is on.
            assertFalse(api.isCommandEnabled("/other:back"));
        }
    }

    @Test
    void cancelledEventsKeepTheOldLocationAndThePlayerWhereTheyAre(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // This teleport comes before the listener is registered, so it records where Steve
            // stood, at x 0.5, as the back location.
            test.type("tp Steve 40 65 40");
            var listener = new Listener() {
                @EventHandler
                void onRecord(BackRecordEvent event) {
                    event.setCancelled(true);
                }

                @EventHandler
                void onBack(BackTeleportEvent event) {
                    // Cancels only a /back aimed at x 0.5, the location recorded before the
                    // listener was added.
                    event.setCancelled(event.getDestination().getX() == 0.5);
                }
            };
            test.server.getPluginManager().registerEvents(listener, test.plugin);
            // Records are cancelled now, so this teleport leaves the back location at x 0.5
            // instead of replacing it with x 40.
            test.type("tp Steve 80 65 80");
            assertEquals(0.5, XUtilitiesApi.get().getBackLocation(steve).orElseThrow().getX());
            // A cancelled /back prints nothing and leaves Steve at x 80.
            assertEquals(List.of(), test.type("Steve: /back"));
            assertEquals(80, steve.getLocation().getX());
        }
    }

    @Test
    void aDeathIsRecordedAndAQuitForgetsTheLocation(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // The death records where Steve died, x 40, so /back after the respawn returns there.
            test.type("tp Steve 40 65 40", "kill Steve", "respawn Steve", "Steve: /back");
            assertEquals(40, steve.getLocation().getX());
            // Quitting forgets the location, so the rejoined player, looked up again by name, has
            // none.
            test.type("quit Steve", "join Steve");
            assertEquals(Optional.empty(), XUtilitiesApi.get().getBackLocation(test.player("Steve")));
        }
    }
}
