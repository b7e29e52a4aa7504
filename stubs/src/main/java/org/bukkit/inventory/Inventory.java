// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

/** Numbered slots of items. */
public interface Inventory {

    int getSize();

    /** @return the stack in the slot, or {@code null} when it's empty */
    ItemStack getItem(int index);

    /** Puts a stack in the slot; {@code null} empties it. */
    void setItem(int index, ItemStack item);

    /** Empties every slot. */
    void clear();
}
