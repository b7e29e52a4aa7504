/*
 * Holds the checks shared by the command handlers: reading the sender, checking a permission,
 * requiring a player sender and resolving a player argument. When a check fails, it sends the
 * matching error message from settings.errors() and returns false or null, so the caller only has
 * to return.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.argument.resolvers.selector.PlayerSelectorArgumentResolver;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Cmd {

    private Cmd() {}

    public static CommandSender sender(CommandContext<CommandSourceStack> ctx) {
        return ctx.getSource().getSender();
    }

    public static boolean allowed(CommandSender sender, String permission, Settings settings) {
        // A null or blank permission means the command has no restriction.
        if (permission == null || permission.isBlank() || sender.hasPermission(permission)) {
            return true;
        }
        Text.send(sender, settings.errors().noPermission());
        return false;
    }

    public static Player self(CommandSender sender, Settings settings) {
        // Console and other non-player senders get the playerOnly error.
        if (sender instanceof Player player) {
            return player;
        }
        Text.send(sender, settings.errors().playerOnly());
        return null;
    }

    /**
     * The argument is resolved with the command's own source, so the selector is evaluated from
     * the sender's point of view.
     */
    public static Player target(
            CommandContext<CommandSourceStack> ctx, String arg, CommandSender sender, Settings settings) {
        try {
            PlayerSelectorArgumentResolver resolver =
                    ctx.getArgument(arg, PlayerSelectorArgumentResolver.class);
            List<Player> players = resolver.resolve(ctx.getSource());
            if (players != null && !players.isEmpty()) {
                // A selector may match several players; only the first in the resolver's list is
                // used.
                return players.get(0);
            }
        } catch (CommandSyntaxException | RuntimeException ignored) {
        }
        // Reached both when the list is null or empty and when resolving threw, so all of these
        // cases end in playerNotFound.
        Text.send(sender, settings.errors().playerNotFound());
        return null;
    }
}
