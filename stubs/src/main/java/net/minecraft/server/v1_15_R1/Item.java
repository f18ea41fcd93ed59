// Stand-in for the 1.15 server's Item: one per Bukkit item type; its id is the type's index in the registry.
package net.minecraft.server.v1_15_R1;

import java.util.EnumMap;
import java.util.Map;

public class Item {
    private static final Map<org.bukkit.Material, Item> ITEMS = new EnumMap<>(org.bukkit.Material.class);

    final org.bukkit.Material type;

    Item(org.bukkit.Material type) {
        this.type = type;
    }

    public static synchronized Item of(org.bukkit.Material type) {
        return ITEMS.computeIfAbsent(type, Item::new);
    }

    public static int getId(Item item) {
        // Gives the Bukkit ordinal, not the server's registry id.
        return item == null ? 0 : item.type.ordinal();
    }

    public org.bukkit.Material getType() {
        return type;
    }
}
