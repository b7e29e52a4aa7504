// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

/**
 * A player's 41 slots: 0-8 the hotbar, 9-35 the rest, 36-39 boots, leggings, chestplate and
 * helmet, 40 the off hand.
 */
public interface PlayerInventory extends Inventory {

    /** @return the held hotbar slot's stack; an air stack when it's empty */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    int getHeldItemSlot();

}
