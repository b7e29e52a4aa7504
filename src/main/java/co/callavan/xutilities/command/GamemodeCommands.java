/*
 * Registers one command per enabled game mode and, when the gamemode setting is enabled and at
 * least one mode is, a /gamemode command that takes the mode as its first argument. Both paths end
 * in set, which passes the change to Specs.change with the mode's own messages and a mode
 * placeholder. One insertion-ordered map of enabled modes drives the per-mode commands, the
 * /gamemode usage text, its completions and parse. A disabled mode is therefore neither offered
 * nor accepted by /gamemode.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.command.CommandSpec;
import co.callavan.xutilities.core.command.Completions;
import co.callavan.xutilities.core.command.Invocation;
import co.callavan.xutilities.core.task.Tasks;
import co.callavan.xutilities.core.text.Placeholders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;

final class GamemodeCommands {

    private GamemodeCommands() {
    }

    static void register(Setup setup, Tasks tasks, XConfig.Commands commands) {
        var modes = new LinkedHashMap<GameMode, Settings.PlayerCommand>();
        modes.put(GameMode.SURVIVAL, commands.survival());
        modes.put(GameMode.CREATIVE, commands.creative());
        modes.put(GameMode.ADVENTURE, commands.adventure());
        modes.put(GameMode.SPECTATOR, commands.spectator());
        // Drops disabled modes, so every later use of the map, including parse and completion,
        // sees only enabled ones.
        modes.values().removeIf(each -> !each.enabled());

        modes.forEach((mode, settings) -> {
            var name = name(mode);
            // This permission is registered as op-only by default. It gates both player-name
            // completion and the optional player argument passed to invocation.target.
            setup.permission(settings.permissionOthers(), PermissionDefault.OP);
            setup.command(CommandSpec.named(name, settings).description("Switch to " + name + " mode.")
                    .usage("/" + name + " [player]")
                    .completes((sender, args) -> args.length == 1
                            ? Completions.players(sender, args[0], settings.permissionOthers()) : List.of())
                    .executes(invocation -> set(
                            tasks, invocation, invocation.target(0, settings.permissionOthers()), mode, settings)));
        });

        var gamemode = commands.gamemode();
        // With /gamemode disabled or every mode disabled, it is not registered at all, since it
        // would accept no mode.
        if (!gamemode.enabled() || modes.isEmpty()) {
            return;
        }

        setup.permission(gamemode.permissionOthers(), PermissionDefault.OP);
        // A single command whose first argument is the mode.
        setup.command(CommandSpec.named("gamemode", gamemode).description("Switch gamemode.")
                .usage("/gamemode <" + String.join(
                        "|", modes.keySet().stream().map(GamemodeCommands::name).toList()) + "> [player]")
                // Only offer the modes this sender may use.
                .completes((sender, args) -> switch (args.length) {
                    // A mode is offered when its permission is blank or the sender holds it, and
                    // names come out in map order, such as "survival" before "creative".
                    case 1 -> Completions.matching(args[0], modes.entrySet().stream()
                            .filter(entry -> entry.getValue().permission().isBlank()
                                    || sender.hasPermission(entry.getValue().permission()))
                            .map(entry -> name(entry.getKey()))
                            .toList());
                    case 2 -> Completions.players(sender, args[1], gamemode.permissionOthers());
                    default -> List.of();
                })
                .executes(invocation -> {
                    // A missing or unrecognised mode shows the usage, because parse returns null
                    // for both.
                    var mode = parse(invocation.arg(0), modes);
                    if (mode == null) {
                        throw invocation.usage();
                    }

                    var settings = modes.get(mode);
                    // Checks the chosen mode's own permission on top of /gamemode's, matching what
                    // completion offers this sender.
                    invocation.require(settings.permission());
                    set(tasks, invocation, invocation.target(1, gamemode.permissionOthers()), mode, settings);
                }));
    }

    private static void set(
            Tasks tasks, Invocation invocation, Player player, GameMode mode, Settings.PlayerCommand settings) {
        Specs.change(tasks, invocation, player, target -> target.setGameMode(mode),
                settings.messageSelf(), settings.messageOthers(), Placeholders.text("mode", name(mode)));
    }

    /**
     * Resolves a typed mode among the given modes by its configured aliases, its name, its number
     * or its short form. Returns {@code null} when nothing matches.
     */
    static GameMode parse(String input, Map<GameMode, Settings.PlayerCommand> modes) {
        if (input == null) {
            return null;
        }

        var needle = input.toLowerCase(Locale.ROOT);
        // Modes are tried in map order and the first match wins, so an alias shared by two modes
        // resolves to the earlier one.
        for (var entry : modes.entrySet()) {
            var mode = entry.getKey();
            // Candidates are the configured aliases, the lowercase name, the numeric value and a
            // short form. For creative these are "creative", "1" and "c". Spectator uses "sp"
            // because "s" is already survival's.
            var names = new ArrayList<String>(entry.getValue().aliases());
            names.add(name(mode));
            names.add(Integer.toString(mode.getValue()));
            names.add(mode == GameMode.SPECTATOR ? "sp" : name(mode).substring(0, 1));

            if (names.contains(needle)) {
                return mode;
            }
        }

        return null;
    }

    static String name(GameMode mode) {
        return mode.name().toLowerCase(Locale.ROOT);
    }

}
