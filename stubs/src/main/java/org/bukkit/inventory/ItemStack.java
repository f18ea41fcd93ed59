// Stand-in for Bukkit's ItemStack: a type, an amount and an item meta made and compared by the server's item factory.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type = Material.AIR;
    private int amount;
    private ItemMeta meta;

    protected ItemStack() {
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /**
     * A null stack fails here with a NullPointerException, whereas Bukkit rejects it with an
     * IllegalArgumentException.
     */
    public ItemStack(ItemStack stack) {
        this(stack.getType(), stack.getAmount());
        if (stack.hasItemMeta()) {
            setItemMeta(stack.getItemMeta());
        }
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        if (meta != null) {
            meta = Bukkit.getItemFactory().asMetaFor(meta, type);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return getType().getMaxStackSize();
    }

    public short getDurability() {
        ItemMeta m = meta();
        return m instanceof Damageable ? (short) ((Damageable) m).getDamage() : 0;
    }

    public void setDurability(short durability) {
        ItemMeta m = getItemMeta();
        if (m instanceof Damageable) {
            ((Damageable) m).setDamage(durability);
            setItemMeta(m);
        }
    }

    public ItemMeta getItemMeta() {
        return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return !Bukkit.getItemFactory().equals(meta, null);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (!Bukkit.getItemFactory().isApplicable(itemMeta, type)) {
            return false;
        }
        meta = Bukkit.getItemFactory().asMetaFor(itemMeta, type);
        if (meta == itemMeta) {
            meta = itemMeta.clone();
        }
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        ItemMeta m = meta();
        return m == null ? Collections.emptyMap() : m.getEnchants();
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        ItemMeta m = meta();
        return m != null && m.hasEnchant(enchantment);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        ItemMeta m = meta();
        return m == null ? 0 : m.getEnchantLevel(enchantment);
    }

    /** Adds the enchantment at a level it can have (as addUnsafeEnchantment does otherwise). */
    public void addEnchantment(Enchantment enchantment, int level) {
        if (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + enchantment.getStartLevel() + " to " + enchantment.getMaxLevel() + ")");
        }
        if (!enchantment.canEnchantItem(this)) {
            throw new IllegalArgumentException(enchantment.getKey() + " is not for " + getType());
        }
        addUnsafeEnchantment(enchantment, level);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        if (m != null) {
            m.addEnchant(enchantment, level, true);
            setItemMeta(m);
        }
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            addUnsafeEnchantment(e.getKey(), e.getValue());
        }
    }

    /** Same type and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return getType() == stack.getType() && Bukkit.getItemFactory().equals(meta(), stack.meta());
    }

    private ItemMeta meta() {
        return hasItemMeta() ? getItemMeta() : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && getAmount() == ((ItemStack) o).getAmount() && isSimilar((ItemStack) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), getAmount(), meta());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + getType().name() + " x " + getAmount() + (meta == null ? "" : ", " + meta) + "}";
    }
}
