// Stand-in for MythicMobs' AbstractItemStack: a platform item stack (BukkitAdapter converts).
package io.lumine.mythic.api.adapters;

import org.bukkit.inventory.ItemStack;

public class AbstractItemStack {
    private final ItemStack item;

    public AbstractItemStack(ItemStack item) {
        this.item = item;
    }

    public ItemStack toBukkit() {
        return item;
    }
}
