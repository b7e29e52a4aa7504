/*
 * Checks the refusals that every command shares: console use of a player-only command, a missing
 * permission for acting on others, an offline target and a bad argument. It also checks that a
 * blank permission lets anyone run a command, and that tab completion offers only what the player
 * may use. Each test starts a TestServer in a temporary folder, where test.player joins without op
 * and test.op makes an operator.
 */
package co.callavan.xutilities.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandSpecTest {

    @Test
    void theSharedErrorsShowWhereTheirCheckFails(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var notch = test.player("Notch");
            assertEquals(List.of("[console] [xUtilities] Only players can use this command."), test.type("/fly"));
            // Targeting a player from the console tells both sides, so the console needs no player
            // of its own.
            assertEquals(List.of("[Notch] [xUtilities] Flight enabled.", "[console] [xUtilities] Flight enabled for Notch."),
                    test.type("/fly Notch"));

            test.type("grant Steve xutilities.command.heal");
            notch.setHealth(5);
            // The player holds only the heal permission, not the one for healing others.
            assertEquals(List.of("[Steve] [xUtilities] You don't have permission to do that."), test.type("Steve: /heal Notch"));
            // The health is still 5, so the refusal comes before anything is done.
            assertEquals(5, notch.getHealth());

            test.op("Steve");
            assertEquals(List.of("[Steve] [xUtilities] No player named Nobody is online."), test.type("Steve: /feed Nobody"));
            assertEquals(List.of("[Steve] [xUtilities] Usage: /gamemode <survival|creative|adventure|spectator> [player]"),
                    test.type("Steve: /gamemode wrongmode"));
        }
    }

    @Test
    void aBlankPermissionLetsAnyone(@TempDir Path folder) throws Exception {
        // An empty permission string turns the check off, so the player heals without op or a
        // grant.
        try (var test = TestServer.start(folder, "commands:\n  heal:\n    permission: \"\"\n")) {
            assertEquals(List.of("[Steve] [xUtilities] You've been healed."), test.type("Steve: /heal"));
        }
    }

    @Test
    void completionIsOfferedOnlyToThoseAllowed(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            test.player("Notch");
            assertEquals(List.of("[Notch] completions: []"), test.type("complete Notch /gamemode c"));
            // Ping is offered by name, but its player argument completes to nothing without the
            // others permission.
            assertEquals(List.of("[Notch] completions: [ping]"), test.type("complete Notch /pin"));
            assertEquals(List.of("[Notch] completions: []"), test.type("complete Notch /ping "));

            test.op("Steve");
            // An operator gets matching game modes, then online names for the player argument.
            assertEquals(List.of("[Steve] completions: [creative]"), test.type("complete Steve /gamemode c"));
            assertEquals(List.of("[Steve] completions: [Notch]"), test.type("complete Steve /gamemode creative N"));
            assertEquals(List.of("[Steve] completions: [Notch, Steve]"), test.type("complete Steve /ping "));
            assertEquals(List.of("[Steve] completions: [reload]"), test.type("complete Steve /xu r"));
        }
    }
}
