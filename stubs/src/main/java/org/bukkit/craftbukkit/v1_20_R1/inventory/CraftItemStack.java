// Stand-in server: the v1_20_R1 item conversions (the other 1.17+ versions use them too): a Bukkit item to the server's item and back. The server item's tag holds
// the meta's name and lore (as JSON text), model data, enchantments, damage, unbreakable flag and repair cost, plus
// every other tag (the meta's unhandled tags, the display compound among them, so JSON text the meta's legacy text does
// not change survives); the meta's other fields go along with the server item unchanged.
package org.bukkit.craftbukkit.v1_20_R1.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.item.Item;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public final class CraftItemStack extends ItemStack {
    private static final List<String> HANDLED = Arrays.asList("CustomModelData", "Enchantments", "Damage", "Unbreakable", "RepairCost");

    private CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        net.minecraft.world.item.ItemStack copy = new net.minecraft.world.item.ItemStack(Item.of(item == null ? Material.AIR : item.getType()), item == null ? 0 : item.getAmount());
        if (item != null && item.hasItemMeta()) {
            CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
            copy.setTag(toTag(meta));
            copy.meta = meta;
        }
        return copy;
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        ItemStack item = new ItemStack(original.getItem().getType(), original.getCount());
        if (original.getTag() != null || original.meta != null) {
            item.setItemMeta(toMeta(item.getType(), original.getTag(), (CraftMetaItem) original.meta));
        }
        return item;
    }

    static NBTTagCompound toTag(CraftMetaItem meta) {
        NBTTagCompound tag = new NBTTagCompound();
        meta.unhandledTags.forEach((k, v) -> tag.set(k, ((NBTBase) v).clone()));
        NBTTagCompound display = tag.getCompound("display");
        if (!meta.hasDisplayName()) {
            display.remove("Name");
        } else if (!meta.getDisplayName().equals(legacy(display.getString("Name")))) {
            display.setString("Name", json(meta.getDisplayName()));
        }
        List<String> lore = display.getList("Lore", 8).stream().map(line -> legacy(((NBTTagString) line).asString())).collect(Collectors.toList());
        if (!meta.hasLore()) {
            display.remove("Lore");
        } else if (!meta.getLore().equals(lore)) {
            NBTTagList lines = new NBTTagList();
            meta.getLore().forEach(line -> lines.add(NBTTagString.a(json(line))));
            display.set("Lore", lines);
        }
        if (!display.isEmpty()) {
            tag.set("display", display);
        } else {
            tag.remove("display");
        }
        if (meta.hasCustomModelData()) {
            tag.setInt("CustomModelData", meta.getCustomModelData());
        }
        if (meta.hasEnchants()) {
            NBTTagList enchants = new NBTTagList();
            meta.getEnchants().forEach((e, level) -> {
                NBTTagCompound entry = new NBTTagCompound();
                entry.setString("id", e.getKey().toString());
                entry.setShort("lvl", (short) (int) level);
                enchants.add(entry);
            });
            tag.set("Enchantments", enchants);
        }
        if (meta.hasDamage()) {
            tag.setInt("Damage", meta.getDamage());
        }
        if (meta.isUnbreakable()) {
            tag.setBoolean("Unbreakable", true);
        }
        if (meta.hasRepairCost()) {
            tag.setInt("RepairCost", meta.getRepairCost());
        }
        return tag;
    }

    static CraftMetaItem toMeta(Material type, NBTTagCompound tag, CraftMetaItem base) {
        CraftMetaItem meta = base != null ? (CraftMetaItem) CraftItemFactory.instance().asMetaFor(base, type) : CraftItemFactory.instance().getItemMeta(type);
        if (meta == null) {
            return null;
        }
        NBTTagCompound t = tag == null ? new NBTTagCompound() : tag;
        NBTTagCompound display = t.getCompound("display");
        meta.setDisplayName(display.hasKey("Name") ? legacy(display.getString("Name")) : null);
        meta.setLore(display.hasKey("Lore") ? display.getList("Lore", 8).stream().map(line -> legacy(((NBTTagString) line).asString())).collect(Collectors.toList()) : null);
        meta.setCustomModelData(t.hasKey("CustomModelData") ? t.getInt("CustomModelData") : null);
        meta.getEnchants().keySet().forEach(meta::removeEnchant);
        for (NBTBase entry : t.getList("Enchantments", 10)) {
            String[] id = ((NBTTagCompound) entry).getString("id").split(":");
            Enchantment e = Enchantment.getByKey(new NamespacedKey(id.length > 1 ? id[0] : "minecraft", id[id.length - 1]));
            if (e != null) {
                meta.addEnchant(e, ((NBTTagCompound) entry).getShort("lvl"), true);
            }
        }
        meta.setDamage(t.getInt("Damage"));
        meta.setUnbreakable(t.getBoolean("Unbreakable"));
        meta.setRepairCost(t.getInt("RepairCost"));
        meta.unhandledTags = new LinkedHashMap<>();
        for (String key : t.getKeys()) {
            if (!HANDLED.contains(key)) {
                meta.unhandledTags.put(key, t.get(key).clone());
            }
        }
        // Name and lore stay in the kept display compound only where their JSON is not the plain form of the legacy text.
        NBTTagCompound kept = (NBTTagCompound) meta.unhandledTags.get("display");
        if (kept != null) {
            if (!meta.hasDisplayName() || kept.getString("Name").equals(json(meta.getDisplayName()))) {
                kept.remove("Name");
            }
            if (!meta.hasLore() || kept.getList("Lore", 8).stream().map(l -> ((NBTTagString) l).asString()).collect(Collectors.toList())
                    .equals(meta.getLore().stream().map(CraftItemStack::json).collect(Collectors.toList()))) {
                kept.remove("Lore");
            }
            if (kept.isEmpty()) {
                meta.unhandledTags.remove("display");
            }
        }
        return meta;
    }

    private static String json(String legacy) {
        return ComponentSerializer.toString(TextComponent.fromLegacyText(legacy));
    }

    private static String legacy(String json) {
        try {
            return BaseComponent.toLegacyText(ComponentSerializer.parse(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
