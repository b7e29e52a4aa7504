// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.util.ArrayList;
import java.util.Arrays;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Numbered slots with a title; {@link Slots} is a player's own. */
public class StandInInventory implements Inventory {

    private final ItemStack[] items;
    private final Component title;
    private final String what;

    /** @param what how it's named when opened, or {@code null} for its title */
    public StandInInventory(int size, Component title, String what) {
        this.items = new ItemStack[size];
        this.title = title;
        this.what = what;
    }

    public Component title() {
        return title;
    }

    /** @return e.g. {@code inventory "Disposal" (36 slots)} */
    public String describe() {
        var name = what != null ? what
                : "inventory \"" + PlainTextComponentSerializer.plainText().serialize(title) + "\"";
        var filled = new ArrayList<String>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                filled.add(slot + ": " + items[slot]);
            }
        }
        return name + " (" + items.length + " slots" + (filled.isEmpty() ? "" : "; " + String.join(", ", filled)) + ")";
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.isEmpty() ? null : item;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    /** 41 slots: 0-8 the hotbar, 9-35 the rest, 36-39 armour, 40 the off hand. */
    public static final class Slots extends StandInInventory implements PlayerInventory {

        private int held;

        Slots() {
            super(41, Component.text("Inventory"), "inventory");
        }

        @Override
        public ItemStack getItemInMainHand() {
            var item = getItem(held);
            return item == null ? ItemStack.empty() : item;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            setItem(held, item);
        }

        @Override
        public int getHeldItemSlot() {
            return held;
        }

    }
}
