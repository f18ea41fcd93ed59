// Stand-in for AdvancedEnchantments' API: its enchants by name (those of the enabled plugin). An enchant on an item is
// kept in the item's persistent data, under advancedenchantments:<name>, with its level.
package net.advancedplugins.ae.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.advancedplugins.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class AEAPI {
    private AEAPI() {
    }

    private static Core plugin() {
        return (Core) Bukkit.getPluginManager().getPlugin("AdvancedEnchantments");
    }

    public static boolean isAnEnchantment(String name) {
        return plugin().highestLevels.containsKey(name);
    }

    /** A copy of the item with the enchant at the level; a level the enchant does not have is refused. */
    public static ItemStack applyEnchant(String name, int level, ItemStack item) {
        int highest = plugin().highestLevels.getOrDefault(name, 0);
        if (level < 1 || level > highest) {
            throw new IllegalArgumentException("level " + level + " of " + name + " is not between 1 and " + highest);
        }
        ItemStack copy = new ItemStack(item);
        ItemMeta meta = copy.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin(), name), PersistentDataType.INTEGER, level);
        copy.setItemMeta(meta);
        return copy;
    }

    /** The enchants on the item, with their levels. */
    public static Map<String, Integer> getEnchantmentsOnItem(ItemStack item) {
        Map<String, Integer> enchants = new LinkedHashMap<>();
        for (String name : plugin().highestLevels.keySet()) {
            Integer level = item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin(), name), PersistentDataType.INTEGER);
            if (level != null) {
                enchants.put(name, level);
            }
        }
        return enchants;
    }
}
