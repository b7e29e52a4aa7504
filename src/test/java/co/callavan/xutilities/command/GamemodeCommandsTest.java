/*
 * Checks the gamemode commands through typed chat lines. It covers the shortcuts named after each
 * mode, and /gamemode and its /gm alias, which take a mode and then an optional player. It also
 * covers number and short-form spellings, and refusals that come from config and from permissions.
 */
package co.callavan.xutilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GamemodeCommandsTest {

    @TempDir
    Path folder;

    /**
     * Builds a line as the server prints it: the receiver in brackets, then the default theme
     * prefix, then the message.
     */
    private static String says(String who, String text) {
        return "[" + who + "] [xUtilities] " + text;
    }

    @Test
    void eachModeCommandSetsItsModeOnSelfAndOthers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // Each mode's lower-case name is typed as its own command, such as /spectator.
            // Survival comes last, so Steve ends in that mode.
            for (var mode : List.of(GameMode.CREATIVE, GameMode.ADVENTURE, GameMode.SPECTATOR, GameMode.SURVIVAL)) {
                var name = mode.name().toLowerCase(Locale.ROOT);
                assertEquals(List.of(says("Steve", "Your gamemode is now " + name + ".")), test.type("Steve: /" + name));
                assertEquals(mode, steve.getGameMode());
            }
            // Targeting another player messages the target first, then the sender.
            assertEquals(List.of(says("Alex", "Your gamemode is now creative."),
                    says("Steve", "Set Alex's gamemode to creative.")), test.type("Steve: /gmc Alex"));
            assertEquals(GameMode.CREATIVE, alex.getGameMode());
        }
    }

    @Test
    void gamemodeTakesTheModeFirstThenThePlayer() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            assertEquals(List.of(says("Steve", "Your gamemode is now adventure.")), test.type("Steve: /gamemode adventure"));
            assertEquals(GameMode.ADVENTURE, steve.getGameMode());
            assertEquals(List.of(says("Alex", "Your gamemode is now spectator."),
                    says("Steve", "Set Alex's gamemode to spectator.")), test.type("Steve: /gm spectator Alex"));
            assertEquals(GameMode.SPECTATOR, alex.getGameMode());
        }
    }

    @Test
    void gamemodeReadsNumbersAliasesAndShortForms() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // The entries match by index: 1 is creative, GMA adventure, sp spectator, s survival
            // and c creative. Numbers, upper case and short forms are all read.
            var typed = List.of("1", "GMA", "sp", "s", "c");
            var modes = List.of(GameMode.CREATIVE, GameMode.ADVENTURE, GameMode.SPECTATOR, GameMode.SURVIVAL,
                    GameMode.CREATIVE);
            for (int i = 0; i < typed.size(); i++) {
                test.type("Steve: /gamemode " + typed.get(i));
                // The typed text is the failure message, so a wrong match names its input.
                assertEquals(modes.get(i), steve.getGameMode(), typed.get(i));
            }
        }
    }

    @Test
    void gamemodeRefusesDisabledModesAndModesWithoutTheirOwnPermission() throws Exception {
        // Creative is disabled, so /gamemode 1 (creative) gets the usage line, whose list of modes
        // leaves creative out.
        try (var test = TestServer.start(folder, "commands:\n  creative:\n    enabled: false\n")) {
            var steve = test.op("Steve");
            assertEquals(List.of(says("Steve", "Usage: /gamemode <survival|adventure|spectator> [player]")),
                    test.type("Steve: /gamemode 1"));
            // The deny verb takes adventure's own permission away even from an operator, so
            // /gamemode a is refused and Steve stays in survival.
            test.type("deny Steve xutilities.command.adventure");
            assertEquals(List.of(says("Steve", "You don't have permission to do that.")),
                    test.type("Steve: /gamemode a"));
            assertEquals(GameMode.SURVIVAL, steve.getGameMode());
        }
    }
}
