// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/** A sound the server knows; see {@link Registry#SOUNDS}. */
public interface Sound extends Keyed {
}
