/*
 * Checks that the workstation and trash commands open real menus with the titles, messages and
 * sounds the test server reports. It also checks that config can add a message and a sound, or
 * change a title.
 */
package co.callavan.xutilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuCommandsTest {

    @TempDir
    Path folder;

    @Test
    void eachWorkstationOpensItsRealMenuWithItsMessageAndSound() throws Exception {
        // Only anvil gets a message and a sound here, at volume 0.5 and pitch 1.2, so the other
        // workstations print only the menu line.
        try (var test = TestServer.start(folder,
                "commands:\n  anvil:\n    message: \"<prefix>Anvil!\"\n    sound: \"block.anvil.use 0.5 1.2\"\n")) {
            var steve = test.op("Steve");
            // Insertion order keeps the commands running in a fixed sequence. Each value is a menu
            // type key followed by its title.
            var menus = new LinkedHashMap<String, String>();
            menus.put("craft", "crafting \"Crafting\"");
            menus.put("grinder", "grindstone \"Repair & Disenchant\"");
            menus.put("loom", "loom \"Loom\"");
            menus.put("smith", "smithing \"Upgrade Gear\"");
            menus.put("stonecutter", "stonecutter \"Stonecutter\"");
            menus.put("cartography", "cartography_table \"Cartography Table\"");
            menus.forEach((command, menu) -> {
                assertEquals(List.of("[Steve] opened menu " + menu), test.type("Steve: /" + command));
                // The first word of the value is the menu type key, so the open view is checked by
                // its type as well as by the printed line.
                assertEquals(menu.split(" ")[0], steve.getOpenInventory().getMenuType().getKey().getKey());
            });
            // The anvil's lines come in order: the menu, then the message rendered with its
            // prefix, then the sound.
            assertEquals(List.of("[Steve] opened menu anvil \"Repair & Name\"", "[Steve] [xUtilities] Anvil!",
                    "[Steve] sound block.anvil.use 0.5 1.2"), test.type("Steve: /anvil"));
        }
    }

    @Test
    void trashOpensAnEmpty36SlotMenuTitledFromConfig() throws Exception {
        // The title's <red> tag is rendered, so the printed title is plain Bin.
        try (var test = TestServer.start(folder, "commands:\n  trash:\n    title: \"<red>Bin\"\n")) {
            var steve = test.op("Steve");
            // The default trash sound plays at volume 0.5 and pitch 1.
            assertEquals(List.of("[Steve] opened inventory \"Bin\" (36 slots)", "[Steve] sound block.barrel.open 0.5 1"),
                    test.type("Steve: /trash"));
            var top = steve.getOpenInventory().getTopInventory();
            assertEquals(36, top.getSize());
            // An empty first slot shows the menu starts empty.
            assertNull(top.getItem(0));
        }
    }
}
