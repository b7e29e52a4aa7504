// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

/** Something named by a namespaced key. */
public interface Keyed {

    NamespacedKey getKey();
}
