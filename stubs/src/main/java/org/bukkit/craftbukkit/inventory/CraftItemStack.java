// Stand-in server: the item conversions of every version (each version's CraftItemStack extends it with asNMSCopy /
// asBukkitCopy on its server items): a Bukkit item's meta to the server item's tag and back. The tag holds the meta's
// name and lore (as JSON text), model data, enchantments, damage, unbreakable flag and repair cost, plus every other
// tag (the meta's unhandled tags, the display compound among them, so JSON text the meta's legacy text does not change
// survives); the meta's other fields go along with the server item unchanged.
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.nbt.Tag;
import org.bukkit.craftbukkit.nbt.TagCompound;
import org.bukkit.craftbukkit.nbt.TagList;
import org.bukkit.craftbukkit.nbt.TagValue;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("unchecked")
public class CraftItemStack extends ItemStack {
    private static final List<String> HANDLED = Arrays.asList("CustomModelData", "Enchantments", "Damage", "Unbreakable", "RepairCost");

    protected CraftItemStack() {
    }

    /** The meta as a tag, built in the given empty compound of the running version. */
    protected static <B extends Tag, C extends TagCompound<B, C, L>, L extends TagList<B, C, L>> C toTag(CraftMetaItem meta, C tag) {
        meta.unhandledTags.forEach((k, v) -> tag.set(k, (B) ((Tag) v).clone()));
        C display = tag.getCompound("display");
        if (!meta.hasDisplayName()) {
            display.remove("Name");
        } else if (!meta.getDisplayName().equals(legacy(display.getString("Name")))) {
            display.setString("Name", json(meta.getDisplayName()));
        }
        List<String> lore = texts(display.getList("Lore", 8)).stream().map(CraftItemStack::legacy).collect(Collectors.toList());
        if (!meta.hasLore()) {
            display.remove("Lore");
        } else if (!meta.getLore().equals(lore)) {
            L lines = tag.newList();
            meta.getLore().forEach(line -> lines.add(tag.newValue(8, json(line))));
            display.set("Lore", (B) lines);
        }
        if (!display.isEmpty()) {
            tag.set("display", (B) display);
        } else {
            tag.remove("display");
        }
        if (meta.hasCustomModelData()) {
            tag.setInt("CustomModelData", meta.getCustomModelData());
        }
        if (meta.hasEnchants()) {
            L enchants = tag.newList();
            meta.getEnchants().forEach((e, level) -> {
                C entry = tag.newCompound();
                entry.setString("id", e.getKey().toString());
                entry.setShort("lvl", (short) (int) level);
                enchants.add((B) entry);
            });
            tag.set("Enchantments", (B) enchants);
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

    /** The meta of an item of the type with the tag (empty for an item without one) and the base meta's other fields. */
    protected static <B extends Tag, C extends TagCompound<B, C, L>, L extends TagList<B, C, L>> CraftMetaItem toMeta(Material type, C t, CraftMetaItem base) {
        CraftMetaItem meta = base != null ? (CraftMetaItem) CraftItemFactory.instance().asMetaFor(base, type) : CraftItemFactory.instance().getItemMeta(type);
        if (meta == null) {
            return null;
        }
        C display = t.getCompound("display");
        meta.setDisplayName(display.hasKey("Name") ? legacy(display.getString("Name")) : null);
        meta.setLore(display.hasKey("Lore") ? texts(display.getList("Lore", 8)).stream().map(CraftItemStack::legacy).collect(Collectors.toList()) : null);
        meta.setCustomModelData(t.hasKey("CustomModelData") ? t.getInt("CustomModelData") : null);
        meta.getEnchants().keySet().forEach(meta::removeEnchant);
        for (B entry : t.getList("Enchantments", 10)) {
            String[] id = ((C) entry).getString("id").split(":");
            Enchantment e = Enchantment.getByKey(new NamespacedKey(id.length > 1 ? id[0] : "minecraft", id[id.length - 1]));
            if (e != null) {
                meta.addEnchant(e, ((C) entry).getShort("lvl"), true);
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
        C kept = (C) meta.unhandledTags.get("display");
        if (kept != null) {
            if (!meta.hasDisplayName() || kept.getString("Name").equals(json(meta.getDisplayName()))) {
                kept.remove("Name");
            }
            if (!meta.hasLore() || texts(kept.getList("Lore", 8)).equals(meta.getLore().stream().map(CraftItemStack::json).collect(Collectors.toList()))) {
                kept.remove("Lore");
            }
            if (kept.isEmpty()) {
                meta.unhandledTags.remove("display");
            }
        }
        return meta;
    }

    /** The texts of a list of string tags. */
    private static List<String> texts(List<? extends Tag> list) {
        List<String> texts = new ArrayList<>();
        list.forEach(line -> texts.add((String) ((TagValue) line).value));
        return texts;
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
