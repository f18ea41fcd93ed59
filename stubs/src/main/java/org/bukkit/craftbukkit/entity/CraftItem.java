// Stand-in server: a dropped item (its stack and pickup delay).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack = new ItemStack(Material.STONE);
    private int pickupDelay = 10;

    public CraftItem(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.DROPPED_ITEM, uuid, location);
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = new ItemStack(stack);
    }

    @Override
    public int getPickupDelay() {
        return pickupDelay;
    }

    @Override
    public void setPickupDelay(int delay) {
        pickupDelay = Math.min(delay, Short.MAX_VALUE);
    }
}
