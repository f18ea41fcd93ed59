// Stand-in for MythicMobs' BukkitAdapter: converts between Bukkit objects and MythicMobs' platform wrappers.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.adapters.AbstractLocation;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    /**
     * A Player also goes through this overload in this stub, while MythicMobs' adapter has a
     * separate Player overload that returns an AbstractPlayer.
     */
    public static AbstractEntity adapt(Entity entity) {
        return entity == null ? null : new AbstractEntity(entity);
    }

    public static Entity adapt(AbstractEntity entity) {
        return entity == null ? null : entity.getBukkitEntity();
    }

    public static AbstractLocation adapt(Location location) {
        return location == null ? null : new AbstractLocation(location);
    }

    public static Location adapt(AbstractLocation location) {
        return location == null ? null : location.toBukkit();
    }

    public static AbstractItemStack adapt(ItemStack item) {
        return item == null ? null : new AbstractItemStack(item);
    }

    public static ItemStack adapt(AbstractItemStack item) {
        return item == null ? null : item.toBukkit();
    }
}
