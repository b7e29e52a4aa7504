/*
 * Registers a message-only command for each enabled info-commands entry, named by its lowercased
 * key plus its aliases. A working set seeded with the names already taken grows as links are
 * accepted. A link whose name or any alias collides with an earlier command or link is skipped as
 * a whole, with a warning. Each command is allowed by default and sends the link's message to the
 * sender.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.command.CommandSpec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.permissions.PermissionDefault;

/**
 * Commands whose whole job is to send a configured message.
 */
final class LinkCommands {

    private LinkCommands() {
    }

    static void register(Setup setup, Map<String, Settings.LinkCommand> links, Set<String> taken, Logger logger) {
        // Copied so that names claimed here don't change the caller's set.
        var claimed = new HashSet<>(taken);

        links.forEach((key, link) -> {
            if (!link.enabled()) {
                return;
            }

            var name = key.toLowerCase(Locale.ROOT);
            var words = new ArrayList<String>(link.aliases());
            words.add(0, name);

            // A name that's already claimed skips this link with a warning.
            for (var word : words) {
                if (claimed.contains(word.toLowerCase(Locale.ROOT))) {
                    logger.warning("info-commands." + key + ": /" + word + " is already one of xUtilities' commands, "
                            + "so this link command is skipped.");
                    return;
                }
            }

            words.forEach(word -> claimed.add(word.toLowerCase(Locale.ROOT)));

            // Without a configured permission this falls back to a derived node, so the key
            // "Discord" gives "xutilities.command.discord".
            var permission = link.permission() == null ? "xutilities.command." + name : link.permission();

            setup.command(CommandSpec.named(name)
                    .aliases(link.aliases())
                    .permission(permission)
                    .permissionDefault(PermissionDefault.TRUE)
                    .description("Show the " + name + " link.")
                    .executes(invocation -> link.message().send(invocation.sender())));
        });
    }

}
