// Stand-in for Bukkit's Entity interface (implemented by the stand-in server's org.bukkit.craftbukkit.entity classes).
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender, Metadatable, PersistentDataHolder {
    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    BoundingBox getBoundingBox();

    BlockFace getFacing();

    boolean isOnGround();

    float getFallDistance();

    void setFallDistance(float distance);

    void remove();

    boolean isDead();

    boolean isValid();

    boolean isPersistent();

    void setPersistent(boolean persistent);

    List<Entity> getPassengers();

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);

    @Deprecated
    boolean setPassenger(Entity passenger);

    boolean isEmpty();

    boolean eject();

    Entity getVehicle();

    boolean isInsideVehicle();

    boolean leaveVehicle();

    String getCustomName();

    void setCustomName(String name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean flag);

    boolean isGlowing();

    void setGlowing(boolean flag);

    boolean isSilent();

    void setSilent(boolean flag);

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    boolean hasGravity();

    void setGravity(boolean gravity);

    int getFireTicks();

    void setFireTicks(int ticks);

    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);

    Set<String> getScoreboardTags();

    boolean addScoreboardTag(String tag);

    boolean removeScoreboardTag(String tag);
}
