// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

import org.bukkit.permissions.Permissible;

/** Who runs a command: a player or the console. */
public interface CommandSender extends Audience, Permissible {

    String getName();
}
