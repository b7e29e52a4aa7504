// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.inventory.meta;

/** The wear of an item. */
public interface Damageable extends ItemMeta {

    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
