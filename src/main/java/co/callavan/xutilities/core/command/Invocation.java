package co.callavan.xutilities.core.command;

import co.callavan.xutilities.core.ErrorMessages;
import co.callavan.xutilities.core.text.Placeholders;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** One use of a command: who sent it, what they typed, and the shared errors to answer with. */
public final class Invocation {

    private final CommandSpec spec;
    private final CommandSender sender;
    private final String[] args;
    private final ErrorMessages errors;

    Invocation(CommandSpec spec, CommandSender sender, String[] args, ErrorMessages errors) {
        this.spec = spec;
        this.sender = sender;
        this.args = args;
        this.errors = errors;
    }

    public CommandSender sender() {
        return sender;
    }

    /** The sender as a player. */
    public Player player() {
        if (sender instanceof Player player) {
            return player;
        }
        throw new CommandFailure(errors.playerOnly());
    }

    /** The argument at the index, or {@code null} when it wasn't typed. */
    public String arg(int index) {
        return index < args.length ? args[index] : null;
    }

    /**
     * The sender when the argument is absent, else the online player it names, which needs
     * {@code permissionOthers}.
     */
    public Player target(int index, String permissionOthers) {
        var name = arg(index);
        if (name == null) {
            return player();
        }
        require(permissionOthers);
        var target = Bukkit.getPlayerExact(name);
        if (target == null) {
            throw new CommandFailure(errors.playerNotFound(), Placeholders.text("player", name));
        }
        return target;
    }

    /** The argument as a number from min to max; missing, not a number or out of range is the usage. */
    public double decimal(int index, double min, double max) {
        var text = arg(index);
        try {
            var value = text == null ? Double.NaN : Double.parseDouble(text);
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // Falls through to the usage, as a value out of range does.
        }
        throw usage();
    }

    /** Whether the player is somebody other than the sender. */
    public boolean isOther(Player player) {
        return sender != player;
    }

    /** The failure that shows how to type the command. */
    public CommandFailure usage() {
        return new CommandFailure(errors.usage(), Placeholders.text("usage", spec.usage()));
    }

    /** Ends the command with the no-permission error unless the sender has the permission. */
    public void require(String permission) {
        if (!allowed(sender, permission)) {
            throw new CommandFailure(errors.noPermission());
        }
    }

    /** A blank permission lets anyone. */
    static boolean allowed(CommandSender sender, String permission) {
        return permission == null || permission.isBlank() || sender.hasPermission(permission);
    }
}
