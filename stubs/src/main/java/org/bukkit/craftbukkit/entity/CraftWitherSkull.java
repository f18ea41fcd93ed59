// Stand-in server: a wither skull (a projectile).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkull;

public class CraftWitherSkull extends CraftProjectile implements WitherSkull {
    public CraftWitherSkull(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.WITHER_SKULL, uuid, location);
    }
}
