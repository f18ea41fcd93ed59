// Stand-in server: a mob of the monster kind.
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

public class CraftMonster extends CraftLivingEntity implements Monster {
    public CraftMonster(CraftServer server, EntityType type, UUID uuid, Location location) {
        super(server, type, uuid, location);
    }
}
