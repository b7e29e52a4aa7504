/*
 * Checks the info link commands. The three defaults send their configured lines. Entries added in
 * config whose name or alias clashes with one of the plugin's own commands are skipped with a
 * warning, while the other entries still register.
 */
package co.callavan.xutilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkCommandsTest {

    @TempDir
    Path folder;

    @Test
    void infoCommandsSendTheirMessages() throws Exception {
        try (var test = TestServer.start(folder)) {
            // No op is given here, so the defaults answer an ordinary player, and each line goes
            // only to the one who typed it.
            assertEquals(List.of("[Alex] [xUtilities] Join our Discord: discord.gg/example",
                    "[Alex] [xUtilities] Visit our store: store.example.com",
                    "[Alex] [xUtilities] Visit our website: example.com"),
                    test.type("Alex: /discord", "Alex: /store", "Alex: /website"));
        }
    }

    @Test
    void addedInfoCommandClashingWithACommandIsSkippedWithAWarning() throws Exception {
        // fly clashes by its name, vote by its gmc alias, r by the alias that rules already took,
        // and xu by the main command; rules itself registers.
        try (var test = TestServer.start(folder, "info-commands:\n  fly:\n    message: \"x\"\n"
                + "  vote:\n    aliases: [gmc]\n    message: \"x\"\n"
                + "  rules:\n    aliases: [r]\n    message: \"Be kind.\"\n"
                + "  r:\n    message: \"x\"\n  xu:\n    message: \"x\"\n")) {
            var log = test.log();
            for (var clash : List.of("fly: /fly", "vote: /gmc", "r: /r", "xu: /xu")) {
                assertTrue(log.contains("[WARN] [xUtilities] info-commands." + clash
                        + " is already one of xUtilities' commands, so this link command is skipped."), clash);
            }
            test.op("Steve");
            // Each clashing name keeps its earlier meaning, and /r runs the rules message with no
            // prefix because its text has none. The skipped vote command is unknown.
            assertEquals(List.of("[Steve] [xUtilities] Flight enabled.", "[Steve] [xUtilities] Your gamemode is now creative.",
                    "[Steve] Be kind.", "[Steve] Unknown command. Type \"/help\" for help."),
                    test.type("Steve: /fly", "Steve: /gmc", "Steve: /r", "Steve: /vote"));
        }
    }
}
