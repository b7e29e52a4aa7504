// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory.view.builder;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

/** Builds a menu's view for a player. */
public interface InventoryViewBuilder<V extends InventoryView> {

    V build(Player player);
}
