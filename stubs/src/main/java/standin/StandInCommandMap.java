// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

/**
 * Commands by label. The server checks no permission: each command does. A label is taken by
 * the first command that claims it; {@code prefix:label} always goes to the latest.
 */
public final class StandInCommandMap implements CommandMap {

    private final Map<String, Command> known = new ConcurrentHashMap<>();
    private final StandInServer server;

    StandInCommandMap(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        var prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        boolean named = claim(prefix, command.getName(), command);
        command.getAliases().forEach(alias -> claim(prefix, alias, command));
        command.register(this);
        return named;
    }

    private boolean claim(String prefix, String label, Command command) {
        label = label.toLowerCase(Locale.ROOT).trim();
        known.put(prefix + ":" + label, command);
        return known.putIfAbsent(label, command) == null;
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        return known;
    }

    /** Runs {@code label args...}; an unknown label or a command that throws is reported to the sender. */
    public void dispatch(CommandSender sender, String line) {
        var words = line.split(" ");
        var label = words[0].toLowerCase(Locale.ROOT);
        var command = known.get(label);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            server.emit("[ERROR] Unhandled exception executing '" + line + "': " + e);
            e.printStackTrace();
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
        }
    }

    /**
     * Completes a partial line: labels the sender may use while there's no space yet, else the
     * command's own completions for its arguments, the last of which is being typed.
     */
    public List<String> complete(CommandSender sender, String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            var typed = line.toLowerCase(Locale.ROOT);
            var labels = new ArrayList<String>();
            known.forEach((label, command) -> {
                // Namespaced labels only once a colon is typed.
                if (label.startsWith(typed) && (label.indexOf(':') < 0 || typed.indexOf(':') >= 0)
                        && command.testPermissionSilent(sender)) {
                    labels.add(label);
                }
            });
            labels.sort(null);
            return labels;
        }
        var label = line.substring(0, space).toLowerCase(Locale.ROOT);
        var command = known.get(label);
        return command == null ? List.of()
                : command.tabComplete(sender, label, line.substring(space + 1).split(" ", -1));
    }
}
