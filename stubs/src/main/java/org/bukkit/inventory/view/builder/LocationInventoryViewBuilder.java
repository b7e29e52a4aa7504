// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory.view.builder;

import org.bukkit.inventory.InventoryView;

/** Builds the view of a menu that stands for a block. */
public interface LocationInventoryViewBuilder<V extends InventoryView> extends InventoryViewBuilder<V> {

    /** @param checkReachable whether the menu closes when the player is away from its block */
    LocationInventoryViewBuilder<V> checkReachable(boolean checkReachable);
}
