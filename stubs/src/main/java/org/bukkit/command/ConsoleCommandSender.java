// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.command;

/** The server's console. */
public interface ConsoleCommandSender extends CommandSender {
}
