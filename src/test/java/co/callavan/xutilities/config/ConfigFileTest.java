/*
 * Checks how config.yml is written, read, repaired and migrated, using TestServer to start a
 * server whose file is either absent or seeded with the given YAML text. On a first start the
 * written file must load through XConfig.SPEC back to XConfig.DEFAULTS. A bad value must be
 * replaced by its default, with a warning, and written back, while good neighbours stay. A record
 * whose values clash falls back as a whole. A file with no version is migrated, and a new
 * info-commands entry is completed on reload.
 */
package co.callavan.xutilities.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

    @Test
    void firstStartWritesACommentedFileThatReadsBackAsTheDefaults(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            var written = test.config();
            assertTrue(written.startsWith("# xUtilities: every command you need. None you don't."));
            assertTrue(written.contains("# Used to update this file: leave it as it is.\nversion: 2\n"));
            assertTrue(written.contains("  # /feed [player]: restores hunger.\n  feed:\n"));
            assertTrue(written.contains("    message-self: <prefix>Your gamemode is now"));
            // Loading the written file must give exactly the defaults, so the writer and the
            // reader agree on every key.
            assertEquals(XConfig.DEFAULTS, XConfig.SPEC.load(test.configFile().toFile(), Logger.getAnonymousLogger()));
            // Reading the file again after that load gives the same text, so loading a valid file
            // does not rewrite it differently.
            assertEquals(written, test.config());
        }
    }

    @Test
    void badValuesFallBackToTheirDefaultsWithAWarning(@TempDir Path folder) throws Exception {
        // Each entry is wrong in one way: a non-boolean, a value below its range, a scalar where a
        // list is expected, and a sound whose extra word is not a number. The feed permission is
        // valid and must survive.
        var config = """
                commands:
                  fly:
                    enabled: maybe
                  speed:
                    min: 0
                  top:
                    aliases: nope
                  anvil:
                    sound: "block.anvil.use loud"
                  feed:
                    permission: xutilities.feed
                """;
        try (var test = TestServer.start(folder, config)) {
            var log = test.log();
            // A warning names the key path, the bad value, the reason and the default used in its
            // place.
            assertTrue(log.contains("[WARN] [xUtilities] config.yml: commands.fly.enabled: \"maybe\" is not true or false; using true."), log::toString);
            assertTrue(log.contains("[WARN] [xUtilities] config.yml: commands.speed.min: 0 is out of range (1 to 10); using 1."), log::toString);
            // Only the start of the aliases and sound warnings is pinned, so their wording may
            // change.
            assertTrue(log.stream().anyMatch(line -> line.startsWith("[WARN] [xUtilities] config.yml: commands.top.aliases:")), log::toString);
            assertTrue(log.stream().anyMatch(line -> line.startsWith("[WARN] [xUtilities] config.yml: commands.anvil.sound:")), log::toString);
            test.op("Steve");
            // Each fallback takes effect: fly stays enabled, 0 is below the minimum of 1, and
            // /anvil plays no sound after the menu.
            assertEquals(List.of("[Steve] [xUtilities] Flight enabled."), test.type("Steve: /fly"));
            assertEquals(List.of("[Steve] [xUtilities] Speed must be from 1 to 10."), test.type("Steve: /speed 0"));
            assertEquals(List.of("[Steve] opened menu anvil \"Repair & Name\""), test.type("Steve: /anvil"));
            // A value that is right stays, and the file is written back mended.
            assertTrue(test.config().contains("permission: xutilities.feed\n"));
            // The rewritten fly section shows the defaults, including the flight alias as a YAML
            // list.
            assertTrue(test.config().contains("    enabled: true\n    aliases:\n    - flight\n"));
        }
    }

    @Test
    void aRecordThatRefusesItsValuesFallsBackWhole(@TempDir Path folder) throws Exception {
        // 8 and 2 might each pass alone, but with min above max the speed record rejects them, so
        // the whole section takes its default.
        try (var test = TestServer.start(folder, "commands:\n  speed:\n    min: 8\n    max: 2\n")) {
            assertTrue(test.log().stream().anyMatch(line -> line.startsWith("[WARN] [xUtilities] config.yml: commands.speed")));
            assertEquals(XConfig.DEFAULTS.commands().speed(),
                    XConfig.SPEC.load(test.configFile().toFile(), Logger.getAnonymousLogger()).commands().speed());
        }
    }

    @Test
    void aVersionOneFileIsMigratedAndFormerDefaultsTakeTheNewWording(@TempDir Path folder) throws Exception {
        // The file has no version key, so it is read as version 1. It holds two former default
        // messages, one custom message and one former default message for ping.
        var version1 = """
                messages:
                  error:
                    disabled: "<red>That command is disabled.</red>"
                    player-only: "<red>Only players can use this command.</red>"
                    no-permission: "<red>Not you.</red>"
                commands:
                  ping:
                    message-self: "<gray>Your ping is <aqua><ping></aqua>ms.</gray>"
                """;
        try (var test = TestServer.start(folder, version1)) {
            var migrated = test.config();
            // The former default for disabled is gone in both quoted and unquoted form.
            assertFalse(migrated.contains("disabled: \"<red>That command"), migrated);
            assertFalse(migrated.contains("disabled: <red>That command"), migrated);
            assertTrue(migrated.contains("version: 2\n"));
            // A former default is replaced by the new wording, which uses the shared prefix and
            // error tags.
            assertTrue(migrated.contains("player-only: <prefix><error>Only players can use this command.\n"));
            // A value the owner changed is kept as written, tags included.
            assertTrue(migrated.contains("no-permission: <red>Not you.</red>\n"));
            assertEquals(List.of("[console] [xUtilities] Only players can use this command."), test.type("/fly"));
            assertEquals(List.of("[Steve] Not you."), test.type("Steve: /heal"));
            // The migrated ping message now renders with the prefix.
            assertEquals(List.of("[Steve] [xUtilities] Your ping is 0ms."), test.type("Steve: /ping"));
        }
    }

    @Test
    void aNewInfoCommandIsFilledInFromTheTemplate(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            // The new vote entry gives only a message. The reload must add enabled and aliases
            // from the template, register /vote and declare its permission.
            test.reload(config -> config.replace("info-commands:\n", "info-commands:\n  vote:\n    message: <prefix>Vote!\n"));
            assertTrue(test.config().contains("  vote:\n    enabled: true\n    aliases: []\n    message: <prefix>Vote!\n"));
            assertEquals(List.of("[Steve] [xUtilities] Vote!"), test.type("Steve: /vote"));
            assertTrue(test.server.getPermission("xutilities.command.vote") != null);
        }
    }
}
