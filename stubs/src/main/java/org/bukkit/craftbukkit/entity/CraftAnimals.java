// Stand-in server: an animal (cow, pig, ...).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Animals;

public class CraftAnimals extends CraftLivingEntity implements Animals {
    public CraftAnimals(CraftServer server, EntityType type, UUID uuid, Location location) {
        super(server, type, uuid, location);
    }
}
