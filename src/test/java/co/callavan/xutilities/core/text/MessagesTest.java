/*
 * Checks how messages and sounds behave. Theme colours are looked up when a message renders, so a
 * reload restyles message objects that already exist. Typed text goes into placeholders as plain
 * text, and a blank message sends nothing while its command still acts. Sound settings are
 * checked: sounds the server knows play, and unknown keys are warned about. SoundEffect.parse must
 * reject values outside its syntax or ranges.
 */
package co.callavan.xutilities.core.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;
import co.callavan.xutilities.config.XConfig;

import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagesTest {

    @Test
    void aThemeColourChangedAndReloadedRestylesTheMessages(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder)) {
            // This message object is taken from the defaults before the reload and rendered again
            // after it, so only the theme lookup can change its colour.
            var healed = XConfig.DEFAULTS.commands().heal().messageOthers();
            var before = MiniMessage.miniMessage().serialize(healed.render(Placeholders.text("player", "Notch")));
            // MiniMessage writes the hex colour in lower case, so the config's <#B48CFF>
            // serializes as <#b48cff>.
            assertTrue(before.contains("<#b48cff>Notch"), before);
            test.reload(config -> config.replace("highlight: <#B48CFF>", "highlight: <gold>"));
            var after = MiniMessage.miniMessage().serialize(healed.render(Placeholders.text("player", "Notch")));
            assertTrue(after.contains("<gold>Notch"), after);
        }
    }

    @Test
    void typedTextCantInjectTagsAndABlankMessageSendsNothing(@TempDir Path folder) throws Exception {
        try (var test = TestServer.start(folder, "commands:\n  heal:\n    message-self: \"\"\n")) {
            var steve = test.op("Steve");
            // The typed name appears as literal text rather than turning red, so tags cannot be
            // injected through arguments.
            assertEquals(List.of("[Steve] [xUtilities] No player named <red>Bob is online."), test.type("Steve: /feed <red>Bob"));
            steve.setHealth(3);
            assertEquals(List.of(), test.type("Steve: /heal"));
            // No message was sent, yet health went from 3 to 20, so a blank message skips only the
            // send.
            assertEquals(20, steve.getHealth());
        }
    }

    @Test
    void configuredSoundsPlayAndUnknownOnesAreWarnedAbout(@TempDir Path folder) throws Exception {
        var config = "commands:\n  anvil:\n    sound: \"block.anvil.use 0.5 1.2\"\n  loom:\n    sound: made.up.sound\n";
        try (var test = TestServer.start(folder, config)) {
            assertTrue(test.log().contains("[WARN] [xUtilities] config.yml: commands.loom.sound \"made.up.sound\" isn't "
                    + "a sound this server knows. Only a resource pack that adds it will play it."));
            test.op("Steve");
            assertEquals(List.of("[Steve] opened menu anvil \"Repair & Name\"", "[Steve] sound block.anvil.use 0.5 1.2"),
                    test.type("Steve: /anvil"));
            // With volume and pitch left out, the sound plays at 1 and 1.
            assertEquals("[Steve] sound made.up.sound 1 1", test.type("Steve: /loom").get(1));
        }
    }

    @Test
    void aSoundParsesWithinItsRanges() {
        // A blank value parses to NONE rather than failing.
        assertEquals(SoundEffect.NONE, SoundEffect.parse(" "));
        assertEquals("block.anvil.use 0.5 1.2", SoundEffect.parse("block.anvil.use 0.5 1.2").toString());
        // A volume of 11 is rejected, though 0.5 passes above. A pitch of 0.4 is rejected, though
        // 1.2 passes. A third number is rejected too.
        assertThrows(IllegalArgumentException.class, () -> SoundEffect.parse("block.anvil.use 11"));
        assertThrows(IllegalArgumentException.class, () -> SoundEffect.parse("block.anvil.use 1 0.4"));
        assertThrows(IllegalArgumentException.class, () -> SoundEffect.parse("block.anvil.use 1 1 1"));
        assertThrows(IllegalArgumentException.class, () -> SoundEffect.parse("Not A Sound"));
    }
}
