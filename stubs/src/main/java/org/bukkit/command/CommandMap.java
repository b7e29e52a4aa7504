// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.command;

import java.util.Map;

/** The server's commands, by label. */
public interface CommandMap {

    /**
     * Registers the command's name and aliases as labels where they are free, and always as
     * {@code prefix:label}.
     *
     * @return whether the name itself got its label
     */
    boolean register(String fallbackPrefix, Command command);

    /** @return the live map of labels, {@code prefix:label} keys included; removing from it unregisters */
    Map<String, Command> getKnownCommands();
}
