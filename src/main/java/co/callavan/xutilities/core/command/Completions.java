package co.callavan.xutilities.core.command;

import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** The usual completions. */
public final class Completions {

    private Completions() {
    }

    /** Online players' names starting with the prefix, only for a sender who may aim at others. */
    public static List<String> players(CommandSender sender, String prefix, String permissionOthers) {
        if (!Invocation.allowed(sender, permissionOthers)) {
            return List.of();
        }
        return matching(prefix, Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
    }

    /** The options starting with the prefix, ignoring case. */
    public static List<String> matching(String prefix, List<String> options) {
        var lower = prefix.toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(lower)).toList();
    }
}
