/*
 * Registers one literal command for each info entry that is enabled in the settings, and each
 * command sends that entry's configured message. Permission nodes taken from config are added to
 * the server with a default of true when the server does not already know them. At run time the
 * entry is looked up again by name. A later settings change to enablement, permission or message
 * therefore takes effect, and a missing or disabled entry answers with the disabled error.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;

import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;

/** Info/link commands defined in the settings. */
public final class InfoCommands {

    private InfoCommands() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        for (Settings.InfoCommand info : plugin.settings().infoCommands()) {
            if (!info.enabled()) continue;
            ensurePermission(plugin, info.permission());

            // Only the name is captured in the lambda, so run finds the current entry instead of
            // holding this one.
            String name = info.name();
            registrar.register(Commands.literal(name)
                    .executes(ctx -> { run(plugin, Cmd.sender(ctx), name); return Command.SINGLE_SUCCESS; })
                    .build(), "Info/link command.", info.aliases());
        }
    }

    // the node comes from config, so it is registered at runtime (default TRUE) if not yet known
    private static void ensurePermission(XUtilitiesPlugin plugin, String node) {
        // A null or blank node is skipped, leaving the command without a registered permission.
        if (node == null || node.isBlank()) return;
        try {
            PluginManager pm = plugin.getServer().getPluginManager();
            if (pm.getPermission(node) == null) {
                // PermissionDefault.TRUE grants the node to every sender unless something else
                // overrides it.
                pm.addPermission(new Permission(node, PermissionDefault.TRUE));
            }
        } catch (Throwable t) {
            // registration failures are ignored
        }
    }

    private static void run(XUtilitiesPlugin plugin, CommandSender sender, String name) {
        Settings s = plugin.settings();
        Settings.InfoCommand info = find(s, name);
        if (info == null || !info.enabled()) {
            Text.send(sender, s.errors().disabled());
            return;
        }
        if (!Cmd.allowed(sender, info.permission(), s)) return;
        Text.send(sender, info.message());
    }

    private static Settings.InfoCommand find(Settings s, String name) {
        for (Settings.InfoCommand info : s.infoCommands()) {
            // Matching ignores case, and when names repeat the first entry wins.
            if (info.name().equalsIgnoreCase(name)) return info;
        }
        return null;
    }
}
