/*
 * Provides /clear, which empties a player's inventory, either the sender's own or a named
 * target's. The target branch exists only if the others option was enabled at startup. Both paths
 * re-check the enabled flag and the permissions against current settings, then hand off to apply.
 * apply runs the inventory change and the messages as one task on the target entity's scheduler.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Schedulers;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class ClearCommand {

    private ClearCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Clear cfg = plugin.settings().clear();
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("clear")
                .executes(ctx -> {
                    self(plugin, Cmd.sender(ctx));
                    return Command.SINGLE_SUCCESS;
                });

        // Decided once at registration; without it, "/clear <player>" is not a valid command at
        // all.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> {
                        others(plugin, ctx);
                        return Command.SINGLE_SUCCESS;
                    }));
        }

        registrar.register(root.build(), "Clear the inventory for yourself or another player.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Clear cfg = s.clear();

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // The self path needs only the base permission.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;

        Player self = Cmd.self(sender, s);
        if (self == null) return;

        apply(plugin, sender, self, true);
    }

    private static void others(
            XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.Clear cfg = s.clear();
        CommandSender sender = Cmd.sender(ctx);

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // The others path needs both the base permission and the others permission, checked in
        // that order, so a sender lacking the base one sees a single error.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;

        // Null means Cmd.target already told the sender the player was not found.
        Player target = Cmd.target(ctx, "target", sender, s);
        if (target == null) return;

        apply(plugin, sender, target, false);
    }

    private static void apply(XUtilitiesPlugin plugin, CommandSender sender, Player target, boolean self) {
        // Runs on the target's entity scheduler, because the target may not be the sender.
        Schedulers.onEntity(plugin, target, () -> {
            PlayerInventory inv = target.getInventory();
            // Read inside the task, so the value current at execution applies.
            if (plugin.settings().clear().includeArmor()) {
                // PlayerInventory.clear() empties every slot, including armour and off-hand.
                inv.clear();
            } else {
                // Only the storage slots; armour and off-hand are kept
                inv.setStorageContents(new ItemStack[inv.getStorageContents().length]);
            }

            // The messages come from the snapshot read after the clear.
            Settings.Clear cfg = plugin.settings().clear();
            // Example: if console clears Steve, console gets messageOthers with Steve's name, and
            // Steve gets messageSelf. Clearing yourself sends messageSelf once.
            if (self) {
                Text.send(sender, cfg.messageSelf());
            } else {
                Text.send(sender, cfg.messageOthers(), Text.player(target.getName()));
                Text.send(target, cfg.messageSelf());
            }
        });
    }
}
