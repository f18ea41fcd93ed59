// Stand-in server: an arrow (damage, critical flag, pickup status; a player's arrows can be picked up).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.projectiles.ProjectileSource;

public class CraftArrow extends CraftProjectile implements Arrow {
    private PickupStatus pickupStatus = PickupStatus.DISALLOWED;

    public CraftArrow(CraftServer server, EntityType type, UUID uuid, Location location) {
        super(server, type, uuid, location);
    }

    @Override
    public void setShooter(ProjectileSource shooter) {
        super.setShooter(shooter);
        if (shooter instanceof Player && pickupStatus == PickupStatus.DISALLOWED) {
            pickupStatus = PickupStatus.ALLOWED;
        }
    }

    @Override
    public PickupStatus getPickupStatus() {
        return pickupStatus;
    }

    @Override
    public void setPickupStatus(PickupStatus status) {
        pickupStatus = status;
    }
}
