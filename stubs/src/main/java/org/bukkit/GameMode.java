// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/** A player's game mode, with its number. */
public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getValue() {
        return ordinal();
    }
}
