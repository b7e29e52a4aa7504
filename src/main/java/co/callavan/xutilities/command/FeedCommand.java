/*
 * Provides /feed, which restores hunger for the sender or for a target player. The target form
 * exists only if the others option was enabled at startup. Each execution re-checks the enabled
 * flag, the base permission and, for a target, the others permission against current settings.
 * apply then changes the food values and sends the messages in one task on the target's entity
 * scheduler.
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

public final class FeedCommand {

    private FeedCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Feed cfg = plugin.settings().feed();
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("feed")
                .executes(ctx -> {
                    self(plugin, Cmd.sender(ctx));
                    return Command.SINGLE_SUCCESS;
                });

        // Without hasOthers at registration, "/feed <player>" is rejected by the command parser.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> {
                        others(plugin, ctx);
                        return Command.SINGLE_SUCCESS;
                    }));
        }

        registrar.register(root.build(), "Restore hunger for yourself or another player.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Feed cfg = s.feed();

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // The self path needs only the base permission and a player sender.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;

        Player self = Cmd.self(sender, s);
        if (self == null) return;

        apply(plugin, sender, self, true);
    }

    private static void others(
            XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.Feed cfg = s.feed();
        CommandSender sender = Cmd.sender(ctx);

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        // Both the base and the others permission must pass, and the first failure sends one
        // noPermission message.
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;

        Player target = Cmd.target(ctx, "target", sender, s);
        if (target == null) return;

        apply(plugin, sender, target, false);
    }

    private static void apply(XUtilitiesPlugin plugin, CommandSender sender, Player target, boolean self) {
        // Runs on the target's scheduler, because another player's food values are changed.
        Schedulers.onEntity(plugin, target, () -> {
            // Food level and saturation are both set to 20, and exhaustion is reset to 0 so the
            // restored values do not start draining at once.
            target.setFoodLevel(20);
            target.setSaturation(20f);
            target.setExhaustion(0f);

            // The messages use the snapshot current when the task runs.
            Settings.Feed cfg = plugin.settings().feed();
            if (self) {
                Text.send(sender, cfg.messageSelf());
            } else {
                Text.send(sender, cfg.messageOthers(), Text.player(target.getName()));
                Text.send(target, cfg.messageSelf());
            }
        });
    }
}
