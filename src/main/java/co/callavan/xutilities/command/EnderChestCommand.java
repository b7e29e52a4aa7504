/*
 * Provides /enderchest, which opens an Ender Chest for the sender. With no argument it is the
 * sender's own; with a target argument it is the target's, if the others option was enabled at
 * startup. The viewer must always be a player, because the inventory opens on the viewer's client.
 * The open step runs on the viewer's entity scheduler. A notice naming the owner is added only
 * when the chest belongs to someone else.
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
import org.bukkit.inventory.Inventory;

public final class EnderChestCommand {

    private EnderChestCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.EnderChest cfg = plugin.settings().enderChest();
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("enderchest")
                .executes(ctx -> {
                    self(plugin, Cmd.sender(ctx));
                    return Command.SINGLE_SUCCESS;
                });

        // The target branch exists only if hasOthers was true when commands were registered.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> {
                        others(plugin, ctx);
                        return Command.SINGLE_SUCCESS;
                    }));
        }

        registrar.register(root.build(), "Open your (or another player's) Ender Chest.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.EnderChest cfg = s.enderChest();

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;

        Player viewer = Cmd.self(sender, s);
        if (viewer == null) return;

        // Owner name is null here, so open shows the chest without any message.
        open(plugin, viewer, viewer.getEnderChest(), null);
    }

    private static void others(
            XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.EnderChest cfg = s.enderChest();
        CommandSender sender = Cmd.sender(ctx);

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // Both permissions are required to view another player's chest.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;

        // Checked before resolving the target, so console gets playerOnly rather than a target
        // lookup.
        Player viewer = Cmd.self(sender, s);
        if (viewer == null) return;

        Player target = Cmd.target(ctx, "target", sender, s);
        if (target == null) return;

        // The target's chest inventory is fetched here and opened for the viewer inside the
        // scheduled task.
        open(plugin, viewer, target.getEnderChest(), target.getName());
    }

    private static void open(XUtilitiesPlugin plugin, Player viewer, Inventory enderChest, String ownerName) {
        // Scheduled on the viewer, not the target, since the viewer is the entity whose open
        // inventory changes.
        Schedulers.onEntity(plugin, viewer, () -> {
            viewer.openInventory(enderChest);
            // Non-null only on the others path, so viewing your own chest stays silent.
            if (ownerName != null) {
                Text.send(viewer, plugin.settings().enderChest().messageOthers(), Text.player(ownerName));
            }
        });
    }
}
