// Stand-in server: the item meta every item has; the special metas (leather, potion, book, ...) extend it.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.craftbukkit.persistence.CraftPersistentDataContainer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.Repairable;

public class CraftMetaItem implements ItemMeta, Damageable, Repairable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Multimap<Attribute, AttributeModifier> attributes = LinkedHashMultimap.create();
    private boolean unbreakable;
    private int damage;
    private int repairCost;
    private CraftPersistentDataContainer persistentData = new CraftPersistentDataContainer();
    /** Item NBT that no member of the API covers, by tag name; the versioned item conversions fill and read it. */
    public Map<String, Object> unhandledTags = new LinkedHashMap<>();

    public CraftMetaItem() {
    }

    /** Whether this kind of meta can go on the material. */
    public boolean applicableTo(Material type) {
        return !type.isAir();
    }

    /** Takes over the fields this class has from another meta (of any kind). */
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        displayName = from.displayName;
        lore = from.lore == null ? null : new ArrayList<>(from.lore);
        customModelData = from.customModelData;
        enchants = new LinkedHashMap<>(from.enchants);
        flags = EnumSet.copyOf(from.flags);
        attributes = LinkedHashMultimap.create(from.attributes);
        unbreakable = from.unbreakable;
        damage = from.damage;
        repairCost = from.repairCost;
        persistentData = from.persistentData.copy();
        unhandledTags = new LinkedHashMap<>(from.unhandledTags);
        return this;
    }

    /** No field set: the same as no meta at all. */
    public boolean isEmpty() {
        return new CraftMetaItem().copyFrom(this).equals(new CraftMetaItem());
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // Hands out a modifiable copy. CraftBukkit returns an immutable map, so a caller that
        // edits the result works here but throws there.
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.add(flag);
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasAttributeModifiers() {
        return !attributes.isEmpty();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        // Gives a modifiable copy. CraftBukkit returns an immutable multimap (still null when
        // there are no modifiers).
        return hasAttributeModifiers() ? LinkedHashMultimap.create(attributes) : null;
    }

    /** The meta's attribute modifiers become these (none for null). */
    public void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        attributes = modifiers == null ? LinkedHashMultimap.create() : LinkedHashMultimap.create(modifiers);
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        for (AttributeModifier existing : attributes.values()) {
            if (existing.getUniqueId().equals(modifier.getUniqueId())) {
                throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied! " + modifier);
            }
        }
        return attributes.put(attribute, modifier);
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

    @Override
    public boolean hasRepairCost() {
        return repairCost > 0;
    }

    @Override
    public int getRepairCost() {
        return repairCost;
    }

    @Override
    public void setRepairCost(int cost) {
        repairCost = cost;
    }

    @Override
    public CraftPersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            return ((CraftMetaItem) super.clone()).copyFrom(this);
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Metas of different classes are never equal here. CraftBukkit compares the common fields
        // and accepts another class when that class's own fields are at their defaults, so a plain
        // meta can equal an otherwise empty special meta there.
        if (!(o instanceof CraftMetaItem) || o.getClass() != getClass()) {
            return false;
        }
        CraftMetaItem m = (CraftMetaItem) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && attributes.equals(m.attributes) && unbreakable == m.unbreakable
                && damage == m.damage && repairCost == m.repairCost && persistentData.equals(m.persistentData)
                && unhandledTags.equals(m.unhandledTags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), displayName, lore, customModelData, enchants, flags, attributes, unbreakable, damage,
                repairCost, persistentData, unhandledTags);
    }

    @Override
    public String toString() {
        // Prints this short summary. CraftBukkit prints the meta kind followed by the full
        // serialized map.
        return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", model=" + customModelData
                + ", enchants=" + enchants + ", flags=" + flags + ", damage=" + damage + ", tags=" + unhandledTags.keySet() + "}";
    }
}
