// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import standin.StandInSound;

/** The server's entries of one kind, by key. */
public interface Registry<T extends Keyed> {

    Registry<Sound> SOUNDS = StandInSound::get;

    /** @return the entry, or {@code null} when the server has none by that key */
    T get(NamespacedKey key);
}
