// Stand-in server: the v1_17_R1 item conversions, the same as those of v1_20_R1.
package org.bukkit.craftbukkit.v1_17_R1.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack.asNMSCopy(item);
    }
}
