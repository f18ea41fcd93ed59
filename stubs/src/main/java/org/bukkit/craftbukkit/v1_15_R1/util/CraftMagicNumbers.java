// Stand-in server: the 1.15 mapping of Bukkit materials to the server's blocks and items.
package org.bukkit.craftbukkit.v1_15_R1.util;

import net.minecraft.server.v1_15_R1.Block;
import net.minecraft.server.v1_15_R1.Item;

import org.bukkit.Material;

public final class CraftMagicNumbers {
    private CraftMagicNumbers() {
    }

    public static Block getBlock(Material material) {
        return material == null || !material.isBlock() ? null : Block.of(material);
    }

    public static Item getItem(Material material) {
        return material == null || !material.isItem() ? null : Item.of(material);
    }
}
