/*
 * Registers a ping command that reports a player's latency, with an optional player argument when
 * the settings allow use on others. Both executors read the current settings for enablement and
 * permissions before replying. The latency is read from the player directly on the command's
 * thread, with no scheduling. It is inserted into the configured message as a "ping" placeholder,
 * and the others reply also carries the target's name.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /ping [player]. */
public final class PingCommand {

    private PingCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Ping cfg = plugin.settings().ping();
        // Disabled at registration time means the command is not registered at all.
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("ping")
                .executes(ctx -> { self(plugin, Cmd.sender(ctx)); return Command.SINGLE_SUCCESS; });

        // The target branch is added only when others use is configured.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> { others(plugin, ctx); return Command.SINGLE_SUCCESS; }));
        }

        registrar.register(root.build(), "Show network latency for yourself or another player.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Ping cfg = s.ping();
        // The enabled check repeats at run time because settings may have changed since
        // registration.
        if (!cfg.spec().enabled()) { Text.send(sender, s.errors().disabled()); return; }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        Player self = Cmd.self(sender, s);
        if (self == null) return;
        // Placeholder.unparsed inserts the number as literal text, so a latency of 42 shows as
        // "42" with no MiniMessage parsing.
        Text.send(sender, cfg.messageSelf(), Placeholder.unparsed("ping", Integer.toString(self.getPing())));
    }

    private static void others(XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.Ping cfg = s.ping();
        CommandSender sender = Cmd.sender(ctx);
        if (!cfg.spec().enabled()) { Text.send(sender, s.errors().disabled()); return; }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        // Checking others requires both the base permission and the others permission, and it
        // stops at the first one denied.
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;
        Player target = Cmd.target(ctx, "target", sender, s);
        if (target == null) return;
        // Only the sender is told, and the target gets no message, unlike heal.
        Text.send(sender, cfg.messageOthers(),
                Placeholder.unparsed("ping", Integer.toString(target.getPing())),
                Text.player(target.getName()));
    }
}
