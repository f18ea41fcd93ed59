// Stand-in server: a shulker.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Shulker;

public class CraftShulker extends CraftLivingEntity implements Shulker {
    public CraftShulker(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.SHULKER, uuid, location);
    }
}
