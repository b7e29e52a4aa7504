// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory.meta;

/** An item's data besides its kind and amount. */
public interface ItemMeta {
}
