/*
 * Provides /fly, which toggles whether the sender or a target player may fly. The target form
 * exists only if the others option was enabled at startup. Each execution re-checks the enabled
 * flag and the permissions against current settings. toggle then flips the allow-flight flag on
 * the target's entity scheduler. It reports the new state through a "state" placeholder that takes
 * the configured enabled or disabled text.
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

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class FlyCommand {

    private FlyCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Fly cfg = plugin.settings().fly();
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fly")
                .executes(ctx -> {
                    self(plugin, Cmd.sender(ctx));
                    return Command.SINGLE_SUCCESS;
                });

        // The target branch is added only if hasOthers was true at registration.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> {
                        others(plugin, ctx);
                        return Command.SINGLE_SUCCESS;
                    }));
        }

        registrar.register(root.build(), "Toggle flight for yourself or another player.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Fly cfg = s.fly();

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // The self path checks the base permission only.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;

        Player self = Cmd.self(sender, s);
        if (self == null) return;

        toggle(plugin, sender, self, true);
    }

    private static void others(
            XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.Fly cfg = s.fly();
        CommandSender sender = Cmd.sender(ctx);

        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        // Toggling someone else needs the base permission and then the others permission.
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;

        // Null means the target did not resolve and the sender was already told.
        Player target = Cmd.target(ctx, "target", sender, s);
        if (target == null) return;

        toggle(plugin, sender, target, false);
    }

    private static void toggle(XUtilitiesPlugin plugin, CommandSender sender, Player target, boolean self) {
        // Runs on the target's entity scheduler, so the flag is read and written in one task.
        Schedulers.onEntity(plugin, target, () -> {
            // The new value is the opposite of the current one. Example: allow-flight true gives
            // enable false, which turns flight off.
            boolean enable = !target.getAllowFlight();
            target.setAllowFlight(enable);
            // Only when turning off: the player is also taken out of flight, not just barred from
            // starting it again.
            if (!enable) {
                target.setFlying(false);
            }

            Settings s = plugin.settings();
            Settings.Fly cfg = s.fly();
            // Unparsed, so the configured state word is inserted as plain text, and any tags in it
            // are not applied.
            TagResolver.Single state = Placeholder.unparsed(
                    "state",
                    enable ? s.state().enabled() : s.state().disabled());

            // On the self path, the sender gets onSelf or offSelf to match the new state.
            if (self) {
                Text.send(sender, enable ? cfg.onSelf() : cfg.offSelf(), state);
            } else {
                // On the others path, the sender's message also carries the target's name, and the
                // target gets the self message with the same state.
                Text.send(
                        sender,
                        enable ? cfg.onOthers() : cfg.offOthers(),
                        state,
                        Text.player(target.getName()));
                Text.send(target, enable ? cfg.onSelf() : cfg.offSelf(), state);
            }
        });
    }
}
