// Stand-in server: a wither (300 health).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wither;

public class CraftWither extends CraftLivingEntity implements Wither {
    public CraftWither(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.WITHER, uuid, location);
        setMaxHealth(300);
        setHealth(300);
    }
}
