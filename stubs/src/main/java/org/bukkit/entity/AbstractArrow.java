// Stand-in for Bukkit's AbstractArrow: damage, critical flag and who may pick the arrow up.
package org.bukkit.entity;

public interface AbstractArrow extends Projectile {
    enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }

    PickupStatus getPickupStatus();

    void setPickupStatus(PickupStatus status);
}
