// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

/** Which of several providers of one service is loaded: the highest. */
public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
