// Stand-in for Bukkit's Damageable item meta: the damage (used durability) of an item.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
