// Stand-in server: the v1_20_R1 item conversions (the common CraftItemStack's) on the 1.17+ server items (the other 1.17+ versions use them too);
// the meta's attribute modifiers are the tag's AttributeModifiers both ways.
package org.bukkit.craftbukkit.v1_20_R1.inventory;

import net.minecraft.world.item.Item;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.craftbukkit.nbt.TagValue;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends org.bukkit.craftbukkit.inventory.CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        // For null this builds a new air stack of count 0, where CraftBukkit returns the server's
        // shared empty stack.
        net.minecraft.world.item.ItemStack copy = new net.minecraft.world.item.ItemStack(Item.of(item == null ? Material.AIR : item.getType()), item == null ? 0 : item.getAmount());
        if (item != null && item.hasItemMeta()) {
            CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
            copy.setTag(toTag(meta, new NBTTagCompound()));
            copy.meta = meta;
            // the meta's attribute modifiers, shown in the tag as the server writes them
            if (meta.hasAttributeModifiers()) {
                NBTTagList modifiers = new NBTTagList();
                meta.getAttributeModifiers().forEach((attribute, modifier) -> {
                    NBTTagCompound entry = new NBTTagCompound();
                    entry.setString("AttributeName", "minecraft:" + attribute.name().toLowerCase().replaceFirst("_", "."));
                    if (modifier.getSlot() != null) {
                        entry.setString("Slot", slot(modifier.getSlot()));
                    }
                    entry.setString("Name", modifier.getName());
                    entry.setDouble("Amount", modifier.getAmount());
                    entry.setInt("Operation", modifier.getOperation().ordinal());
                    entry.setIntArray("UUID", TagValue.ints(modifier.getUniqueId()));
                    modifiers.add(entry);
                });
                copy.getTag().set("AttributeModifiers", modifiers);
            }
        }
        return copy;
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        ItemStack item = new ItemStack(original.getItem().getType(), original.getCount());
        if (original.getTag() != null || original.meta != null) {
            NBTTagCompound tag = original.getTag() == null ? new NBTTagCompound() : original.getTag();
            CraftMetaItem meta = toMeta(item.getType(), tag, (CraftMetaItem) original.meta);
            // the meta's attribute modifiers are the tag's, as the server reads them
            if (meta != null) {
                meta.unhandledTags.remove("AttributeModifiers");
                meta.setAttributeModifiers(null);
                for (NBTBase e : tag.getList("AttributeModifiers", 10)) {
                    NBTTagCompound entry = (NBTTagCompound) e;
                    EquipmentSlot slot = null;
                    for (EquipmentSlot s : EquipmentSlot.values()) {
                        if (entry.getString("Slot").equals(slot(s))) {
                            slot = s;
                        }
                    }
                    // An AttributeName with no matching Attribute constant, or an Operation beyond
                    // the enum, makes this throw, where CraftBukkit skips such an entry and keeps
                    // reading the rest.
                    meta.addAttributeModifier(Attribute.valueOf(entry.getString("AttributeName").replace("minecraft:", "").replace('.', '_').toUpperCase()),
                            new AttributeModifier(entry.a("UUID"), entry.getString("Name"), entry.getDouble("Amount"), AttributeModifier.Operation.values()[entry.getInt("Operation")], slot));
                }
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    private static String slot(EquipmentSlot slot) {
        return slot == EquipmentSlot.HAND ? "mainhand" : slot.name().toLowerCase().replace("_", "");
    }
}
