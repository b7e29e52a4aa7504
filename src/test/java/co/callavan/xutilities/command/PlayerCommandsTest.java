/*
 * Checks the player commands by typing them as an operator and reading player state back: fly,
 * speed, setrotation, ping, heal, feed, repair, clear and enderchest. Each is tried on the sender
 * and, where it takes one, on another player. Host verbs such as damage, food, give and far set up
 * the state first. The helpers build expected output lines, read an item's damage and collect
 * slots by index, so that several slots can be compared at once.
 */
package co.callavan.xutilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.callavan.xutilities.TestServer;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerCommandsTest {

    @TempDir
    Path folder;

    /**
     * Builds a line as the server prints it: the receiver in brackets, the default prefix, then
     * the message.
     */
    private static String says(String who, String text) {
        return "[" + who + "] [xUtilities] " + text;
    }

    /**
     * Casts the item meta to Damageable, so it only works for items that can take damage, such as
     * tools and armor.
     */
    private static int damage(ItemStack item) {
        return ((Damageable) item.getItemMeta()).getDamage();
    }

    /**
     * Returns the slot contents in the order given, keeping null for empty slots.
     */
    private static List<ItemStack> slots(Player player, int... slots) {
        return Arrays.stream(slots).mapToObj(player.getInventory()::getItem).toList();
    }

    @Test
    void flyTogglesFlightWithTheConfiguredStateWords() throws Exception {
        // The state words become on and off, and they show up inside every fly message.
        try (var test = TestServer.start(folder, "messages:\n  state:\n    enabled: \"on\"\n    disabled: \"off\"\n")) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            assertEquals(List.of(says("Steve", "Flight on.")), test.type("Steve: /fly"));
            assertTrue(steve.getAllowFlight());
            // The fly verb puts Steve in the air, so the next /fly must turn off both permission
            // to fly and flying itself.
            test.type("fly Steve");
            assertEquals(List.of(says("Steve", "Flight off.")), test.type("Steve: /fly"));
            assertFalse(steve.getAllowFlight() || steve.isFlying());
            assertEquals(List.of(says("Alex", "Flight on."), says("Steve", "Flight on for Alex.")),
                    test.type("Steve: /fly Alex"));
            assertTrue(alex.getAllowFlight());
        }
    }

    @Test
    void speedSetsWalkSpeedOnSelfAndOthers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // Speed is typed from 1 to 10 and stored as a tenth: 10 becomes walk speed 1, and 2.5
            // becomes 0.25.
            assertEquals(List.of(says("Steve", "Your walking speed is now 10.")), test.type("Steve: /speed 10"));
            assertEquals(1F, steve.getWalkSpeed());
            assertEquals(List.of(says("Alex", "Your walking speed is now 2.5."),
                    says("Steve", "Set Alex's walking speed to 2.5.")), test.type("Steve: /speed 2.5 Alex"));
            assertEquals(0.25F, alex.getWalkSpeed());
        }
    }

    @Test
    void speedRefusesBadAmountsAndSetsFlySpeedOnlyWhileFlying() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var invalid = says("Steve", "Speed must be from 1 to 10.");
            // 11 is above the range, 0.5 below it and fast isn't a number, so all three get the
            // same refusal; no amount at all gets the usage line.
            assertEquals(List.of(invalid, invalid, invalid, says("Steve", "Usage: /speed <1-10> [player]")),
                    test.type("Steve: /speed 11", "Steve: /speed 0.5", "Steve: /speed fast", "Steve: /speed"));
            // 0.2 is the default walk speed, so none of the refused inputs changed it.
            assertEquals(0.2F, steve.getWalkSpeed());
            // /speed 4 comes while flight is only allowed, not in use, so it sets walk speed 0.4.
            // The fly verb then lifts Steve, so /speed 3 sets fly speed 0.3.
            test.type("Steve: /fly", "Steve: /speed 4", "fly Steve");
            assertEquals(List.of(says("Steve", "Your flying speed is now 3.")), test.type("Steve: /speed 3"));
            assertEquals(List.of(0.3F, 0.4F), List.of(steve.getFlySpeed(), steve.getWalkSpeed()));
        }
    }

    @Test
    void setRotationTurnsSelfAndOthers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // Yaw and pitch are set exactly as typed, 90 and 45.
            assertEquals(List.of(says("Steve", "Now facing yaw 90, pitch 45.")), test.type("Steve: /setrotation 90 45"));
            assertEquals(List.of(90F, 45F), List.of(steve.getLocation().getYaw(), steve.getLocation().getPitch()));
            // Decimals and negatives pass through unchanged, and whole numbers print without a
            // decimal point.
            assertEquals(List.of(says("Alex", "Now facing yaw -120.5, pitch -10."),
                    says("Steve", "Alex is now facing yaw -120.5, pitch -10.")),
                    test.type("Steve: /setrotation -120.5 -10 Alex"));
            assertEquals(List.of(-120.5F, -10F), List.of(alex.getLocation().getYaw(), alex.getLocation().getPitch()));
        }
    }

    @Test
    void pingTellsOnlyWhoAsked() throws Exception {
        try (var test = TestServer.start(folder)) {
            test.op("Steve");
            // The join verb's number is the ping the player reports, 42 here.
            test.type("join Alex 42");
            assertEquals(List.of(says("Alex", "Your ping is 42ms.")), test.type("Alex: /ping"));
            // Asking for another player's ping tells only the sender; Alex gets no line.
            assertEquals(List.of(says("Steve", "Alex's ping is 42ms.")), test.type("Steve: /ping Alex"));
        }
    }

    @Test
    void healRestoresHealthHungerFireAndClearsHarmfulEffects() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // Poison is harmful while speed and glowing are not, so heal should remove only the
            // poison.
            test.type("damage Steve 5", "damage Alex 15", "food Alex 3", "fire Alex 100", "effect Alex poison",
                    "effect Alex speed", "effect Alex glowing");
            assertEquals(List.of(says("Steve", "You've been healed.")), test.type("Steve: /heal"));
            assertEquals(20, steve.getHealth());
            assertEquals(List.of(says("Alex", "You've been healed."), says("Steve", "Healed Alex.")),
                    test.type("Steve: /heal Alex"));
            // Health and hunger go to the full 20, and the fire ticks go to 0.
            assertEquals(List.of(20.0, 20, 0), List.of(alex.getHealth(), alex.getFoodLevel(), alex.getFireTicks()));
            // Speed and glowing survive the heal.
            assertEquals(List.of(PotionEffectType.SPEED, PotionEffectType.GLOWING),
                    alex.getActivePotionEffects().stream().map(PotionEffect::getType).toList());
        }
    }

    @Test
    void healLeavesTheDeadAloneAndWhatConfigTurnsOff() throws Exception {
        // All three extras are off, so heal restores only health.
        try (var test = TestServer.start(folder, "commands:\n  heal:\n    restore-hunger: false\n"
                + "    extinguish-fire: false\n    clear-negative-effects: false\n")) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            test.type("damage Steve 5", "food Steve 3", "fire Steve 100", "effect Steve poison", "kill Alex");
            // A dead target gets no heal, and neither player gets a message.
            assertEquals(List.of(), test.type("Steve: /heal Alex"));
            assertTrue(alex.isDead());
            assertEquals(0, alex.getHealth());
            test.type("Steve: /heal");
            // Health is full, but hunger 3, fire 100 and the poison effect stay as set.
            assertEquals(List.of(20.0, 3, 100), List.of(steve.getHealth(), steve.getFoodLevel(), steve.getFireTicks()));
            assertEquals(1, steve.getActivePotionEffects().size());
        }
    }

    @Test
    void feedFillsHungerOnSelfAndOthers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            test.type("food Steve 3", "food Alex 0");
            assertEquals(List.of(says("Steve", "You've been fed.")), test.type("Steve: /feed"));
            // Feeding sets both hunger and saturation to 20.
            assertEquals(List.of(20, 20F), List.of(steve.getFoodLevel(), steve.getSaturation()));
            assertEquals(List.of(says("Alex", "You've been fed."), says("Steve", "Fed Alex.")),
                    test.type("Steve: /feed Alex"));
            assertEquals(20, alex.getFoodLevel());
        }
    }

    @Test
    void repairMendsTheHeldItemOrWithAllTheWholeInventory() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // The numbers after give are the damage and then, if present, the slot: the sword has
            // damage 100 in slot 0, and Alex's bow has damage 50 in slot 20.
            test.type("give Steve diamond_sword 100", "give Alex bow 50 20");
            // Without all, only the held item in slot 0 is mended.
            assertEquals(List.of(says("Steve", "Your gear has been repaired.")), test.type("Steve: /repair"));
            assertEquals(0, damage(steve.getInventory().getItem(0)));
            assertEquals(List.of(says("Alex", "Your gear has been repaired."), says("Steve", "Repaired Alex's gear.")),
                    test.type("Steve: /fix all Alex"));
            assertEquals(0, damage(alex.getInventory().getItem(20)));
        }
    }

    @Test
    void repairCountsOnlyDamagedItemsInWhatItCovers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // The held sword and the stone have no damage, while the bow in slot 20 and the helmet
            // in slot 39 do.
            test.type("give Steve diamond_sword", "give Steve stone", "give Steve bow 50 20",
                    "give Steve iron_helmet 30 39");
            var nothing = List.of(says("Steve", "Nothing needs repairing."));
            // Plain /repair covers only the held sword, which is undamaged, so it reports nothing
            // and the bow keeps damage 50.
            assertEquals(nothing, test.type("Steve: /repair"));
            assertEquals(50, damage(steve.getInventory().getItem(20)));
            assertEquals(List.of(says("Steve", "Your gear has been repaired.")), test.type("Steve: /repair all"));
            assertEquals(List.of(0, 0), slots(steve, 20, 39).stream().map(PlayerCommandsTest::damage).toList());
            // A second /repair all finds everything mended and reports nothing.
            assertEquals(nothing, test.type("Steve: /repair all"));
        }
    }

    @Test
    void clearEmptiesEverySlotOnSelfAndOthers() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            // Slots 39 and 40 are the helmet and off-hand slots, filled alongside slot 0.
            test.type("give Steve stone", "give Steve iron_helmet 0 39", "give Steve shield 0 40", "give Alex apple");
            assertEquals(List.of(says("Steve", "Your inventory has been cleared.")), test.type("Steve: /clear"));
            // By default the main, helmet and off-hand slots are all emptied.
            assertEquals(Arrays.asList(null, null, null), slots(steve, 0, 39, 40));
            // /ci is an alias of clear.
            assertEquals(List.of(says("Alex", "Your inventory has been cleared."), says("Steve", "Cleared Alex's inventory.")),
                    test.type("Steve: /ci Alex"));
            assertNull(alex.getInventory().getItem(0));
        }
    }

    @Test
    void clearWithoutArmorKeepsArmorAndOffHand() throws Exception {
        // include-armor false keeps slots 39 and 40, while slot 35 is cleared like the rest of the
        // main inventory.
        try (var test = TestServer.start(folder, "commands:\n  clear:\n    include-armor: false\n")) {
            var steve = test.op("Steve");
            test.type("give Steve stone", "give Steve apple 0 35", "give Steve iron_helmet 0 39", "give Steve shield 0 40");
            test.type("Steve: /clear");
            assertEquals(Arrays.asList(null, null), slots(steve, 0, 35));
            // Compares the item stacks by their string form, showing one of each kept.
            assertEquals("[IRON_HELMET x1, SHIELD x1]", slots(steve, 39, 40).toString());
        }
    }

    @Test
    void enderChestOpensOwnOrAnothersWithItsSound() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            var alex = test.player("Alex");
            var sound = "[Steve] sound block.ender_chest.open 0.5 1";
            // Steve's own chest opens with no extra message, only the menu line and the sound.
            assertEquals(List.of("[Steve] opened Steve's ender chest (27 slots)", sound), test.type("Steve: /ec"));
            // assertSame checks that the open view shows the player's ender chest itself, not a
            // copy.
            assertSame(steve.getEnderChest(), steve.getOpenInventory().getTopInventory());
            // Opening someone else's chest adds a note to the sender after the sound.
            assertEquals(List.of("[Steve] opened Alex's ender chest (27 slots)", sound,
                    says("Steve", "Opened Alex's ender chest.")), test.type("Steve: /enderchest Alex"));
            assertSame(alex.getEnderChest(), steve.getOpenInventory().getTopInventory());
        }
    }

    @Test
    void enderChestOfAPlayerInAnotherRegionIsTooFar() throws Exception {
        try (var test = TestServer.start(folder)) {
            var steve = test.op("Steve");
            // The far verb puts Alex in another region, where Steve can't open Alex's ender chest,
            // so the command refuses.
            test.type("join Alex", "far Alex");
            assertEquals(List.of(says("Steve", "Alex is too far away to open their ender chest.")),
                    test.type("Steve: /ec Alex"));
            // No view is open at all, so nothing opened before the refusal.
            assertNull(steve.getOpenInventory());
        }
    }
}
