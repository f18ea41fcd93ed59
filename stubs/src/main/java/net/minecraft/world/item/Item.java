// Stand-in for the 1.17+ servers' Item: one per Bukkit item type; a(item) is its id, the type's index in the registry.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class Item {
    private static final Map<Material, Item> ITEMS = new EnumMap<>(Material.class);

    final Material type;

    Item(Material type) {
        this.type = type;
    }

    public static synchronized Item of(Material type) {
        return ITEMS.computeIfAbsent(type, Item::new);
    }

    public static int a(Item item) {
        return item == null ? 0 : item.type.ordinal();
    }

    public Material getType() {
        return type;
    }
}
