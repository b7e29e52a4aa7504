// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.inventory.view.builder.InventoryViewBuilder;
import org.bukkit.inventory.view.builder.LocationInventoryViewBuilder;

import standin.StandInMenu;

/** A kind of menu the server can open for a player. */
public interface MenuType extends Keyed {

    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> ANVIL = StandInMenu.type("anvil", "Repair & Name", 3);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> CRAFTING = StandInMenu.type("crafting", "Crafting", 10);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> GRINDSTONE = StandInMenu.type("grindstone", "Repair & Disenchant", 3);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> LOOM = StandInMenu.type("loom", "Loom", 4);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> SMITHING = StandInMenu.type("smithing", "Upgrade Gear", 4);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> STONECUTTER = StandInMenu.type("stonecutter", "Stonecutter", 2);
    Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>> CARTOGRAPHY_TABLE = StandInMenu.type("cartography_table", "Cartography Table", 3);

    /** A menu type with its view and builder types. */
    interface Typed<V extends InventoryView, B extends InventoryViewBuilder<V>> extends MenuType {

        /** @return a fresh builder of this menu's views */
        B builder();
    }
}
