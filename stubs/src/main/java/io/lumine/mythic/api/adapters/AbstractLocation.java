// Stand-in for MythicMobs' AbstractLocation: a platform location (BukkitAdapter converts).
package io.lumine.mythic.api.adapters;

import org.bukkit.Location;

public class AbstractLocation {
    private final Location location;

    public AbstractLocation(Location location) {
        this.location = location;
    }

    public Location toBukkit() {
        return location;
    }
}
