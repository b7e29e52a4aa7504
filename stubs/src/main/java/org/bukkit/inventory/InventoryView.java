// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/** A menu as one player sees it. */
public interface InventoryView {

    /** @return the menu's kind, or {@code null} for a plain inventory */
    MenuType getMenuType();

    Inventory getTopInventory();

    Component title();

    /** Opens it for its player. */
    void open();
}
