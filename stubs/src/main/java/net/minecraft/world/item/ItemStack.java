// Stand-in for the 1.17+ servers' ItemStack: an item, a count and an optional NBT tag; saved as {id, Count, tag}.
// The tag getters are named per version: t()/u() in 1.18, u()/v() in 1.19, v()/w() in 1.20 (getTag/getOrCreateTag);
// u() and v() follow the running version.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.item.enchantment.Enchantment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;

public final class ItemStack {
    private final Item item;
    private int count;
    private NBTTagCompound tag;
    /** Stand-in only: the Bukkit meta this item was made from (CraftItemStack keeps its fields that the tag does not hold). */
    public Object meta;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean a(Item item) {
        return this.item == item;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    public NBTTagCompound getOrCreateTag() {
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        return tag;
    }

    public NBTTagCompound t() {
        return getTag();
    }

    public NBTTagCompound u() {
        return CraftServer.VERSION.startsWith("v1_18") ? getOrCreateTag() : getTag();
    }

    public NBTTagCompound v() {
        return CraftServer.VERSION.startsWith("v1_20") ? getTag() : getOrCreateTag();
    }

    public NBTTagCompound w() {
        return getOrCreateTag();
    }

    /** The compound under the key of the tag, or null. */
    public NBTTagCompound b(String key) {
        return tag != null && tag.get(key) instanceof NBTTagCompound ? (NBTTagCompound) tag.get(key) : null;
    }

    public void addEnchantment(Enchantment enchantment, int level) {
        NBTTagCompound entry = new NBTTagCompound();
        entry.setString("id", enchantment.toString());
        entry.setShort("lvl", (short) level);
        NBTTagList list = getOrCreateTag().getList("Enchantments", 10);
        list.add(entry);
        tag.set("Enchantments", list);
    }

    public void a(Enchantment enchantment, int level) {
        addEnchantment(enchantment, level);
    }

    public NBTTagCompound save(NBTTagCompound compound) {
        compound.setString("id", "minecraft:" + item.getType().name().toLowerCase(Locale.ROOT));
        compound.setByte("Count", (byte) count);
        if (tag != null) {
            compound.set("tag", tag.clone());
        }
        return compound;
    }

    public static ItemStack a(NBTTagCompound compound) {
        Material type = Material.matchMaterial(compound.getString("id"));
        ItemStack stack = new ItemStack(Item.of(type == null ? Material.AIR : type), compound.getByte("Count"));
        if (compound.hasKey("tag")) {
            stack.tag = compound.getCompound("tag").clone();
        }
        return stack;
    }
}
