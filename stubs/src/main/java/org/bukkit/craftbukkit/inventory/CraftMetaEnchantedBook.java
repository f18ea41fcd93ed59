// Stand-in server: the meta of an enchanted book (its stored enchantments).
package org.bukkit.craftbukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    public boolean applicableTo(Material type) {
        return type.name().equals("ENCHANTED_BOOK");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaEnchantedBook) {
            stored = new LinkedHashMap<>(((CraftMetaEnchantedBook) from).stored);
        }
        return this;
    }

    @Override
    public boolean hasStoredEnchants() {
        return !stored.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    @Override
    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer old = stored.put(enchantment, level);
        return old == null || old != level;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && stored.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && stored.equals(((CraftMetaEnchantedBook) o).stored);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + stored.hashCode();
    }

    @Override
    public CraftMetaEnchantedBook clone() {
        return (CraftMetaEnchantedBook) super.clone();
    }
}
