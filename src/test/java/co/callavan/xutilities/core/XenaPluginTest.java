/*
 * Covers the plugin's lifecycle. A reload applies config changes, unregisters disabled commands
 * and their permissions, and re-registers them when they are turned back on. A failed reload
 * leaves the running setup in place. The admin command checks its permission and arguments, and
 * permissions are declared with their defaults. The update checker is pointed at a local
 * ReleaseServer through a system property and must log only for a newer release. Each test starts
 * its own TestServer in a temporary folder.
 */
package co.callavan.xutilities.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;
import co.callavan.xutilities.api.XUtilitiesApi;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.permissions.PermissionDefault;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ReleaseServer;

class XenaPluginTest {

    /**
     * A disabled command gets the server's own unknown-command reply, showing it is unregistered
     * rather than refused.
     */
    private static final String UNKNOWN = "[Steve] Unknown command. Type \"/help\" for help.";

    @Test
    void reloadAppliesEveryChangeAndTurnsCommandsOffAndOn(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            test.op("Steve");
            var original = test.config();
            // reload rewrites config.yml through the given function, runs the reload and returns
            // what it printed.
            var reloaded = test.reload(config -> config
                    .replace("  fly:\n    enabled: true", "  fly:\n    enabled: false")
                    .replace("  back:\n    enabled: true", "  back:\n    enabled: false")
                    .replace("message-self: <prefix>You've been <success>healed</success>.", "message-self: All better!"));
            assertEquals(List.of("[console] [xUtilities] Reloaded config.yml."), reloaded);
            assertEquals(List.of(UNKNOWN), test.type("Steve: /fly"));
            // The plugin-prefixed form is unknown too, so the command is gone under both labels.
            assertEquals(List.of(UNKNOWN), test.type("Steve: /xutilities:back"));
            assertEquals(List.of("[Steve] All better!"), test.type("Steve: /heal"));
            assertFalse(XUtilitiesApi.get().isBackEnabled());
            // Turning fly off also removes its permission from the server.
            assertNull(test.server.getPermission("xutilities.command.fly"));

            test.reload(config -> original);
            // The restored config brings fly back under its alias as well.
            assertEquals(List.of("[Steve] [xUtilities] Flight enabled."), test.type("Steve: /flight"));
            assertTrue(XUtilitiesApi.get().isBackEnabled());
            test.type("tp Steve 40 65 40");
            assertEquals(List.of("[Steve] [xUtilities] Teleported back to your previous location."), test.type("Steve: /back"));
        }
    }

    @Test
    void aModuleStillSetUpKeepsRunningAcrossAReload(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // The teleport is recorded before the reload. /back still returns to x 0.5 after it,
            // so a module that stays enabled keeps its history.
            test.type("tp Steve 40 65 40", "/xu reload");
            test.type("Steve: /back");
            assertEquals(0.5, steve.getLocation().getX());
        }
    }

    @Test
    void aFailedReloadKeepsWhatRuns(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            test.op("Steve");
            // An unclosed "[" makes the YAML unreadable, so the whole reload must fail.
            var printed = test.reload(config -> config.replace("  fly:\n    enabled: true", "  fly:\n    enabled: ["));
            // The error goes to the log first, then the sender gets a short reply pointing to the
            // console.
            assertTrue(printed.get(0).startsWith("[ERROR] [xUtilities] config.yml couldn't be loaded"), printed::toString);
            assertEquals("[console] [xUtilities] config.yml couldn't be loaded, so nothing changed. The console says why.", printed.get(1));
            // Fly still answers, so the earlier config stays in force.
            assertEquals(List.of("[Steve] [xUtilities] Flight enabled."), test.type("Steve: /fly"));
        }
    }

    @Test
    void theAdminCommandNeedsItsPermissionAndAnArgument(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            // Before being made operator the player lacks xutilities.admin, whose default is OP,
            // so they are refused even with a valid argument.
            assertEquals(List.of("[Steve] [xUtilities] You don't have permission to do that."), test.type("Steve: /xu reload"));
            test.op("Steve");
            // With no argument the usage line names the full /xutilities label even when an alias
            // was typed.
            assertEquals(List.of("[Steve] [xUtilities] Usage: /xutilities reload"), test.type("Steve: /xutilities"));
        }
    }

    @Test
    void permissionsAreDeclaredWithTheirDefaults(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            assertEquals(PermissionDefault.TRUE, test.server.getPermission("xutilities.command.ping").getDefault());
            assertEquals(PermissionDefault.OP, test.server.getPermission("xutilities.command.ping.others").getDefault());
            assertEquals(PermissionDefault.TRUE, test.server.getPermission("xutilities.command.discord").getDefault());
            assertEquals(PermissionDefault.OP, test.server.getPermission("xutilities.command.heal").getDefault());
            assertEquals(PermissionDefault.OP, test.server.getPermission("xutilities.admin").getDefault());
            // Ping defaults to TRUE, so a player without op can use it, while heal needs the
            // permission granted.
            assertEquals(List.of("[Steve] [xUtilities] Your ping is 0ms."), test.type("Steve: /ping"));
            test.type("grant Steve xutilities.command.heal");
            assertEquals(List.of("[Steve] [xUtilities] You've been healed."), test.type("Steve: /heal"));
        }
    }

    @Test
    void theUpdateCheckerWarnsOnlyOfANewerVersion(@TempDir Path folder) throws Exception {
        // 10.0.0 counts as newer than 2.0.0, so versions are compared as numbers: as text, "10"
        // would sort before "2".
        assertEquals(List.of("[WARN] [xUtilities] A new version of xUtilities is out: 10.0.0 (this server runs 2.0.0)."),
                checkAgainst("10.0.0", folder.resolve("newer")));
        assertEquals(List.of(), checkAgainst("2.0.0", folder.resolve("same")));
        // With no version the property is left as it was, and the check must log a single INFO
        // line saying it could not check.
        var failed = checkAgainst(null, folder.resolve("down"));
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).startsWith("[INFO] [xUtilities] Couldn't check for updates"), failed::toString);
    }

    /** What the update checker logged against a release server with that version, or none. */
    private static List<String> checkAgainst(String version, Path folder) throws Exception {
        var property = "xena.update-checker.url";
        // The property is saved so it can be restored after the check, because it would otherwise
        // leak into later tests in the same JVM.
        var previous = System.getProperty(property);
        try (var release = ReleaseServer.start(version == null ? "" : version)) {
            if (version != null) {
                System.setProperty(property, release.url());
            }
            try (var test = TestServer.start(folder)) {
                var logged = new ArrayList<String>();
                // The check runs in the background, so the log is polled up to 20 times, 100 ms
                // apart, until a line shows up.
                for (int wait = 0; wait < 20 && logged.isEmpty(); wait++) {
                    Thread.sleep(100);
                    // "abling" matches both Enabling and Disabling, so startup, shutdown and
                    // loading lines are skipped.
                    test.log().stream().filter(line -> !line.contains("abling xUtilities") && !line.contains("Loading"))
                            .forEach(logged::add);
                }
                return logged;
            }
        } finally {
            System.setProperty(property, previous);
        }
    }
}
