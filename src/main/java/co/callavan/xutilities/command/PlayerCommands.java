/*
 * Registers nine player-state commands from their configuration blocks, skipping any block that is
 * not enabled. For each enabled command, register first declares its others permission and then
 * builds a CommandSpec with a tab completer and an executor. Most executors resolve a target from
 * the arguments and schedule the change on that player's entity task through Tasks. The target
 * gets the self message, and the sender also gets a message naming the target when the two differ.
 * Ping does its work without scheduling, and enderchest schedules on the sender; heal, feed and
 * repair are helper methods, and heal calls feed.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.config.OthersToggle;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.command.CommandFailure;
import co.callavan.xutilities.core.command.CommandSpec;
import co.callavan.xutilities.core.command.Completer;
import co.callavan.xutilities.core.command.Completions;
import co.callavan.xutilities.core.command.Invocation;
import co.callavan.xutilities.core.task.Tasks;
import co.callavan.xutilities.core.text.Placeholders;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The player-state commands: flight, speed, rotation, ping, and the simple inventory and status
 * restoratives. Every command is independently switchable and its messages come from its own section.
 *
 * <p>When a command acts on someone other than the sender, the sender is told as well.
 */
final class PlayerCommands {

    /** The hotbar and main storage slots of a player's inventory. */
    private static final int MAIN_SLOTS = 36;

    /**
     * Only static members, so the class is never instantiated.
     */
    private PlayerCommands() { }

    /**
     * Declares the {@code others} permissions these commands share and registers the commands.
     *
     * @param setup  the module being assembled
     * @param tasks  schedules work onto the entity owning a player
     * @param config the full configuration; each command reads only its own block
     */
    static void register(final Setup setup, final Tasks tasks, final XConfig config) {
        // Read once; each command below takes its own block from it and checks enabled() before
        // declaring anything, so a disabled command gets neither a permission nor a registration.
        final XConfig.Commands commands = config.commands();

        final Settings.Fly fly = commands.fly();
        if (fly.enabled()) {
            declareOthers(setup, fly);
            setup.command(CommandSpec.named("fly", fly)
                            .description("Turn flight on or off.")
                            .usage("/fly [player]")
                            .completes(playerAt(0, fly))
                            .executes(invocation -> {
                                // The optional player at argument 0, checked against the others
                                // permission; the task below touches only this player.
                                final Player target = invocation.target(0, fly.permissionOthers());
                                // Reading and flipping the flag inside the task keeps both on the
                                // thread that owns the target.
                                tasks.entity(target, () -> {
                                    // The new state is the inverse of the current one: a player
                                    // with allow-flight false ends with true and gets the on
                                    // messages.
                                    final boolean enabling = !target.getAllowFlight();
                                    target.setAllowFlight(enabling);
                                    // Turning flight off also ends any flight in progress.
                                    if (!enabling) {
                                        target.setFlying(false);
                                    }

                                    // One state resolver, worded from the shared messages section,
                                    // fills both the self and the others message.
                                    final TagResolver state = Placeholders.text("state",
                                            enabling
                                                    ? config.messages().state().enabled()
                                                    : config.messages().state().disabled());
                                    (enabling ? fly.messageOnSelf() : fly.messageOffSelf())
                                            .send(target, state);

                                    // The sender's copy adds the target's name through
                                    // Specs.withPlayer; on a self-toggle only the target's message
                                    // goes out.
                                    if (invocation.isOther(target)) {
                                        (enabling ? fly.messageOnOthers() : fly.messageOffOthers())
                                                .send(invocation.sender(),
                                                        Specs.withPlayer(target, state));
                                    }
                                });
                            }));
        }

        final Settings.Speed speed = commands.speed();
        if (speed.enabled()) {
            declareOthers(setup, speed);
            setup.command(CommandSpec.named("speed", speed)
                            .description("Set your fly or walk speed.")
                            .usage("/speed <" + speed.min() + "-" + speed.max() + "> [player]")
                            .completes((sender, args) -> switch (args.length) {
                                // Fixed suggestions filtered by what has been typed; they are not
                                // derived from the configured min and max.
                                case 1 -> Completions.matching(args[0], List.of("1", "2", "3", "5", "10"));
                                case 2 -> Completions.players(sender, args[1], speed.permissionOthers());
                                default -> List.of();
                            })
                            .executes(invocation -> {
                                // Parsing comes before the target lookup, so a bad amount fails
                                // with the range message before any player is resolved.
                                final double amount = parseSpeed(invocation, speed);
                                // The player name is at index 1 because the amount takes index 0.
                                final Player target = invocation.target(1, speed.permissionOthers());
                                tasks.entity(target, () -> {
                                    // The game takes a fraction of its maximum speed.
                                    final float fraction = (float) (amount / 10.0);
                                    // Flight state when the task runs picks the speed to change: a
                                    // player allowed to fly but standing on the ground gets walk
                                    // speed set.
                                    final boolean flying = target.isFlying();
                                    if (flying) {
                                        target.setFlySpeed(fraction);
                                    } else {
                                        target.setWalkSpeed(fraction);
                                    }

                                    // Built once and shared by both messages; Specs.number renders
                                    // an amount of 2.0 as "2".
                                    final TagResolver[] resolvers = {
                                            Placeholders.text("speed", Specs.number(amount)),
                                            Placeholders.text("type",
                                                    flying ? speed.typeFlying() : speed.typeWalking())};
                                    // The target is always told, whether or not someone else ran
                                    // the command.
                                    speed.messageSelf().send(target, resolvers);

                                    if (invocation.isOther(target)) {
                                        speed.messageOthers().send(invocation.sender(),
                                                Specs.withPlayer(target, resolvers));
                                    }
                                });
                            }));
        }

        final Settings.PlayerCommand setRotation = commands.setrotation();
        if (setRotation.enabled()) {
            declareOthers(setup, setRotation);
            setup.command(CommandSpec.named("setrotation", setRotation)
                            .description("Set which way a player faces.")
                            .usage("/setrotation <yaw> <pitch> [player]")
                            .completes((sender, args) ->
                                    args.length == 3
                                            ? Completions.players(sender, args[2], setRotation.permissionOthers())
                                            : List.of())
                            .executes(invocation -> {
                                // Both angles are read with bounds, yaw from -360 to 360 and pitch
                                // from -90 to 90, before any scheduling happens.
                                final double yaw = invocation.decimal(0, -360.0, 360.0);
                                final double pitch = invocation.decimal(1, -90.0, 90.0);
                                // Specs.change runs the rotation on the target's task and then
                                // sends the self message and, for another player, the others
                                // message; the player name is at index 2, after the two angles.
                                Specs.change(tasks, invocation,
                                        invocation.target(2, setRotation.permissionOthers()),
                                        target -> target.setRotation((float) yaw, (float) pitch),
                                        setRotation.messageSelf(), setRotation.messageOthers(),
                                        Placeholders.text("yaw", Specs.number(yaw)),
                                        Placeholders.text("pitch", Specs.number(pitch)));
                            }));
        }

        final Settings.PlayerCommand ping = commands.ping();
        if (ping.enabled()) {
            declareOthers(setup, ping);
            // The base command defaults to everyone, unlike the others here; checking someone
            // else's ping still needs the others permission, which declareOthers set to OP.
            setup.command(CommandSpec.named("ping", ping)
                            .permissionDefault(PermissionDefault.TRUE)
                            .description("Show network latency.")
                            .usage("/ping [player]")
                            .completes(playerAt(0, ping))
                            .executes(invocation -> {
                                final Player target = invocation.target(0, ping.permissionOthers());
                                // Latency is read on the invoking thread with no entity task, and
                                // it is bound as the ping placeholder in milliseconds.
                                final TagResolver milliseconds = Placeholders.text("ping", target.getPing());
                                // Exactly one message goes out: the sender sees the target's ping,
                                // and the target is told only when they asked about themselves.
                                if (invocation.isOther(target)) {
                                    ping.messageOthers().send(invocation.sender(),
                                            Specs.withPlayer(target, milliseconds));
                                } else {
                                    ping.messageSelf().send(target, milliseconds);
                                }
                            }));
        }

        final Settings.Heal heal = commands.heal();
        if (heal.enabled()) {
            declareOthers(setup, heal);
            // Uses changeIf because heal returns false for a dead player, and then neither side is
            // messaged.
            setup.command(CommandSpec.named("heal", heal)
                            .description("Restore health.")
                            .usage("/heal [player]")
                            .completes(playerAt(0, heal))
                            .executes(invocation -> Specs.changeIf(tasks, invocation,
                                    invocation.target(0, heal.permissionOthers()),
                                    target -> heal(target, heal),
                                    heal.messageSelf(), heal.messageOthers())));
        }

        final Settings.PlayerCommand feed = commands.feed();
        if (feed.enabled()) {
            declareOthers(setup, feed);
            // Feeding cannot fail, so Specs.change always sends the messages after it runs.
            setup.command(CommandSpec.named("feed", feed)
                            .description("Restore hunger.")
                            .usage("/feed [player]")
                            .completes(playerAt(0, feed))
                            .executes(invocation -> Specs.change(tasks, invocation,
                                    invocation.target(0, feed.permissionOthers()),
                                    PlayerCommands::feed, feed.messageSelf(), feed.messageOthers())));
        }

        final Settings.Repair repair = commands.repair();
        if (repair.enabled()) {
            declareOthers(setup, repair);
            setup.command(CommandSpec.named("repair", repair)
                            .description("Repair the held item, or with all, the whole inventory.")
                            .usage("/repair [all] [player]")
                            .completes((sender, args) -> switch (args.length) {
                                // The first argument may be either the keyword or a player name,
                                // so both sets of matches are merged.
                                case 1 -> {
                                    final List<String> targets = new ArrayList<>(
                                            Completions.matching(args[0], List.of("all")));
                                    targets.addAll(Completions.players(sender, args[0],
                                            repair.permissionOthers()));
                                    yield targets;
                                }
                                // A second argument only exists after "all"; otherwise the player
                                // name was already at index 0.
                                case 2 -> "all".equalsIgnoreCase(args[0])
                                        ? Completions.players(sender, args[1], repair.permissionOthers())
                                        : List.of();
                                default -> List.of();
                            })
                            .executes(invocation -> {
                                // equalsIgnoreCase on the literal is false for a null argument, so
                                // a bare /repair repairs only the held item.
                                final boolean all = "all".equalsIgnoreCase(invocation.arg(0));
                                // The player index shifts with the keyword: "/repair all Steve"
                                // reads index 1, while "/repair Steve" reads index 0.
                                final Player target = invocation.target(all ? 1 : 0,
                                        repair.permissionOthers());
                                tasks.entity(target, () -> {
                                    // Repair runs on the target's task, since it reads and
                                    // rewrites the target's inventory.
                                    final int count = repair(target.getInventory(), all);
                                    // With nothing repaired, for example an undamaged held item,
                                    // only the sender hears about it and the target gets no
                                    // message.
                                    if (count == 0) {
                                        repair.messageNothing().send(invocation.sender());
                                        return;
                                    }
                                    // After at least one repair the target is always told, and the
                                    // sender also when the target is someone else.
                                    repair.messageSelf().send(target);
                                    if (invocation.isOther(target)) {
                                        repair.messageOthers().send(invocation.sender(),
                                                Specs.withPlayer(target));
                                    }
                                });
                            }));
        }

        final Settings.Clear clear = commands.clear();
        if (clear.enabled()) {
            declareOthers(setup, clear);
            setup.command(CommandSpec.named("clear", clear)
                            .description("Empty an inventory.")
                            .usage("/clear [player]")
                            .completes(playerAt(0, clear))
                            .executes(invocation -> Specs.change(tasks, invocation,
                                    invocation.target(0, clear.permissionOthers()),
                                    target -> {
                                        final PlayerInventory inventory = target.getInventory();
                                        // With armour included, clear() empties every slot of the
                                        // player inventory, armour and offhand among them.
                                        if (clear.includeArmor()) {
                                            inventory.clear();
                                        } else {
                                            // Only the main slots, so armour and offhand stay.
                                            for (int slot = 0; slot < MAIN_SLOTS; slot++) {
                                                // Setting a slot to null empties it; the loop covers
                                                // slots 0 through 35.
                                                inventory.setItem(slot, null);
                                            }
                                        }
                                    },
                                    clear.messageSelf(), clear.messageOthers())));
        }

        final Settings.EnderChest chest = commands.enderchest();
        if (chest.enabled()) {
            declareOthers(setup, chest);
            setup.command(CommandSpec.named("enderchest", chest)
                            .description("Open your Ender Chest, or another player's.")
                            .usage("/enderchest [player]")
                            .completes(playerAt(0, chest))
                            .executes(invocation -> {
                                // The sender must be a player, because the sender is the one who
                                // gets the inventory view.
                                final Player sender = invocation.player();
                                final Player target = invocation.target(0, chest.permissionOthers());
                                // Runs on the sender, who is the one opening the inventory.
                                tasks.entity(sender, () -> {
                                    // The task runs on the sender's thread, so another player's
                                    // chest opens only when that player is owned by the same
                                    // region; otherwise the sender gets the too-far message.
                                    if (invocation.isOther(target) && !Bukkit.isOwnedByCurrentRegion(target)) {
                                        chest.messageTooFar().send(sender, Specs.withPlayer(target));
                                        return;
                                    }
                                    // The view shows the target's own ender chest inventory, so
                                    // changes made in it land in the target's chest.
                                    sender.openInventory(target.getEnderChest());
                                    // The sound plays only for the sender, after the inventory has
                                    // been opened.
                                    chest.sound().play(sender);
                                    if (invocation.isOther(target)) {
                                        chest.messageOthers().send(sender, Specs.withPlayer(target));
                                    }
                                });
                            }));
        }
    }

    /**
     * Declares a command's {@code others} permission, OP by default.
     */
    private static void declareOthers(final Setup setup, final OthersToggle command) {
        // Every enabled command calls this before registering, so each others node exists with OP
        // as its default.
        setup.permission(command.permissionOthers(), PermissionDefault.OP);
    }

    /** Completes player names for the argument at {@code index}. */
    private static Completer playerAt(final int index, final OthersToggle command) {
        // Names are offered only while the argument at index is the one being typed: for index 0,
        // "/fly St" has one argument, so players matching "St" are suggested.
        return (sender, args) ->
                args.length == index + 1
                        ? Completions.players(sender, args[index], command.permissionOthers())
                        : List.of();
    }

    /**
     * Reads the requested speed, refusing anything outside the configured range.
     *
     * @throws CommandFailure when the argument is not a number or out of range
     */
    private static double parseSpeed(final Invocation invocation, final Settings.Speed command) {
        // A missing amount gets the usage message rather than the range message.
        final String argument = invocation.arg(0);
        if (argument == null) {
            throw invocation.usage();
        }
        try {
            final double amount = Double.parseDouble(argument);
            // Both bounds are inclusive: with min 1 and max 10, "10" is accepted, while "11" and
            // "fast" both fall to the range failure. "NaN" parses but fails both comparisons.
            if (amount >= command.min() && amount <= command.max()) {
                return amount;
            }
        } catch (final NumberFormatException ignored) {
            // Fall through to the range message — both failures need it.
        }
        // The failure message gets min and max as placeholders, so it can state the range.
        throw new CommandFailure(command.messageInvalid(),
                Placeholders.text("min", command.min()), Placeholders.text("max", command.max()));
    }

    /**
     * Restores a player, and runs on the player's entity thread. Heals to full and, as configured,
     * re-feeds, puts out fire and clears harmful effects. Returns {@code false} for a dead player.
     */
    static boolean heal(final Player player, final Settings.Heal heal) {
        // A dead player is left alone, and the false result makes changeIf skip the messages.
        if (player.isDead()) {
            return false;
        }

        final AttributeInstance health = player.getAttribute(Attribute.MAX_HEALTH);
        // Without a max-health attribute the player is set to 20.0, the vanilla player maximum.
        player.setHealth(health == null ? 20.0 : health.getValue());

        if (heal.restoreHunger()) {
            // Reuses feed, so a heal with hunger restoration sets the same food, saturation and
            // exhaustion values.
            feed(player);
        }
        if (heal.extinguishFire()) {
            player.setFireTicks(0);
        }
        if (heal.clearNegativeEffects()) {
            for (final PotionEffect effect : player.getActivePotionEffects()) {
                // Only effects in the harmful category are removed, and each is removed by its
                // type.
                if (effect.getType().getEffectCategory() == PotionEffectType.Category.HARMFUL) {
                    player.removePotionEffect(effect.getType());
                }
            }
        }
        // Reached only for a living player, whichever options were applied.
        return true;
    }

    /**
     * Refills hunger, and runs on the player's entity thread. Saturation and exhaustion go with it,
     * so the player is not instantly hungry again.
     */
    static void feed(final Player player) {
        // Full food bar, saturation set to match it, and exhaustion reset to zero.
        player.setFoodLevel(20);
        player.setSaturation(20F);
        player.setExhaustion(0F);
    }

    /**
     * Repairs durable items, and runs on the owning thread. With {@code all}, the whole inventory;
     * otherwise only what the player holds.
     *
     * @return how many items were repaired
     */
    static int repair(final PlayerInventory inventory, final boolean all) {
        int repaired = 0;

        // Without all, only the main-hand stack is checked and written back after its meta
        // changes; the result is then 0 or 1.
        if (!all) {
            final ItemStack held = inventory.getItemInMainHand();
            if (repair(held)) {
                inventory.setItemInMainHand(held);
                repaired++;
            }
            return repaired;
        }

        // Unlike clear, this loop is not limited to MAIN_SLOTS; it walks every slot the inventory
        // reports.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            final ItemStack item = inventory.getItem(slot);
            if (repair(item)) {
                // The repaired stack is written back into its slot, and each damaged stack counts
                // once.
                inventory.setItem(slot, item);
                repaired++;
            }
        }
        return repaired;
    }

    /**
     * Clears an item's accumulated damage, and runs on the owning thread.
     *
     * @return whether the item was damaged
     */
    private static boolean repair(final ItemStack item) {
        // Null, empty and non-damageable stacks are skipped, and the pattern binds the meta for
        // the steps below.
        if (item == null || item.isEmpty() || !(item.getItemMeta() instanceof Damageable damageable)) {
            return false;
        }
        // An intact item is not counted, so a fully repaired inventory reports 0.
        if (!damageable.hasDamage()) {
            return false;
        }
        damageable.setDamage(0);
        // getItemMeta returns a copy, so the edited meta must be set back on the stack to take
        // effect.
        item.setItemMeta(damageable);
        return true;
    }
}
