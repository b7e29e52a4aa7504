// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of items of one kind. */
public class ItemStack {

    private final Material type;
    private final int amount;
    private int damage;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public static ItemStack empty() {
        return new ItemStack(Material.AIR, 0);
    }

    public Material getType() {
        return type;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    /** @return a copy of the item's meta, {@code null} for air; change it and give it back with setItemMeta */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : new Meta(damage);
    }

    public boolean setItemMeta(ItemMeta meta) {
        damage = meta instanceof Damageable wear ? wear.getDamage() : 0;
        return true;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (damage > 0 ? " damage " + damage : "");
    }

    private static final class Meta implements Damageable {

        private int damage;

        Meta(int damage) {
            this.damage = damage;
        }

        @Override
        public boolean hasDamage() {
            return damage > 0;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }
    }
}
