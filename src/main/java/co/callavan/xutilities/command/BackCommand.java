/*
 * Provides /back, which teleports a player to the location recorded for them in the plugin's
 * BackTracker. The enabled flag is read twice: once at registration, to decide whether the command
 * exists at all, and again on each run against the current settings. After that come the
 * permission check and the player-only check. A player with no stored location gets messageNone.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class BackCommand {

    private BackCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Back cfg = plugin.settings().back();
        // When disabled at startup no node is registered, and a later reload cannot add it.
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("back")
                .executes(ctx -> {
                    run(plugin, Cmd.sender(ctx));
                    return Command.SINGLE_SUCCESS;
                });

        registrar.register(root.build(), "Return to your previous location.", cfg.spec().aliases());
    }

    private static void run(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Back cfg = s.back();

        // Re-checked against the live snapshot, so disabling by reload makes an already registered
        // /back reply with the disabled error.
        if (!cfg.spec().enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;

        Player self = Cmd.self(sender, s);
        if (self == null) return;

        Location previous = plugin.backTracker().get(self);
        if (previous == null) {
            Text.send(sender, cfg.messageNone());
            return;
        }

        // Teleport is asynchronous. The success message is sent only when the future completes
        // with true, and a failed teleport sends nothing.
        self.teleportAsync(previous).thenAccept(ok -> {
            if (Boolean.TRUE.equals(ok)) {
                Text.send(sender, cfg.messageSuccess());
            }
        });
    }
}
