// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

/** A block or entity that an inventory belongs to. */
public interface InventoryHolder {

    Inventory getInventory();
}
