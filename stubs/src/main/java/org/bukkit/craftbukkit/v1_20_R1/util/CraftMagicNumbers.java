// Stand-in server: the v1_20_R1 mapping of Bukkit materials to the server's blocks and items.
package org.bukkit.craftbukkit.v1_20_R1.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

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
