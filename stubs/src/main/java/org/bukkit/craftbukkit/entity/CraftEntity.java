// Stand-in server: an entity in a world (location, velocity, riding, flags, tags, metadata, persistent data).
package org.bukkit.craftbukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.metadata.MetadataStore;
import org.bukkit.craftbukkit.persistence.CraftPersistentDataContainer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;

public class CraftEntity implements Entity {
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger(1);

    protected final CraftServer server;
    private final int entityId = ENTITY_IDS.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private final List<Entity> passengers = new CopyOnWriteArrayList<>();
    private CraftEntity vehicle;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean silent;
    private boolean invulnerable;
    private boolean gravity = true;
    private boolean persistent = true;
    private int fireTicks;
    private float fallDistance;
    private EntityDamageEvent lastDamageCause;
    private final Set<String> tags = new LinkedHashSet<>();
    private final MetadataStore metadata = new MetadataStore();
    private final CraftPersistentDataContainer persistentData = new CraftPersistentDataContainer();

    public CraftEntity(CraftServer server, EntityType type, UUID uuid, Location location) {
        this.server = server;
        this.type = type;
        this.uuid = uuid;
        this.location = location == null ? null : location.clone();
    }

    /** Makes an entity of the class or type at the location, not yet in the world (CraftWorld.spawn). */
    public static CraftEntity create(CraftServer server, Location location, Class<? extends Entity> clazz, EntityType type) {
        for (int pass = 0; type == null && pass < 2; pass++) {
            for (EntityType t : EntityType.values()) {
                if (type == null && t.getEntityClass() != null
                        && (pass == 0 ? t.getEntityClass() == clazz : clazz.isAssignableFrom(t.getEntityClass()))) {
                    type = t;
                }
            }
        }
        type = type == null ? EntityType.UNKNOWN : type;
        UUID uuid = UUID.randomUUID();
        switch (type) {
            case ARMOR_STAND:
                return new CraftArmorStand(server, uuid, location);
            case ITEM_FRAME:
                return new CraftItemFrame(server, uuid, location);
            case DROPPED_ITEM:
                return new CraftItem(server, uuid, location);
            case ARROW:
                return new CraftArrow(server, type, uuid, location);
            case WITHER_SKULL:
                return new CraftWitherSkull(server, uuid, location);
            case PRIMED_TNT:
                return new CraftTNTPrimed(server, uuid, location);
            case WITHER:
                return new CraftWither(server, uuid, location);
            case SHULKER:
                return new CraftShulker(server, uuid, location);
            case EXPERIENCE_ORB:
                return new CraftExperienceOrb(server, uuid, location);
            case PLAYER:
            case UNKNOWN:
                throw new IllegalArgumentException("Cannot spawn an entity for " + (clazz != null ? clazz.getName() : type));
            default:
                // Any type not listed, living or not (a boat or a minecart too), becomes a
                // monster, an animal or a plain living entity, where CraftBukkit makes that type's
                // own entity class.
                return type.getEntityClass() == Monster.class ? new CraftMonster(server, type, uuid, location)
                        : type.getEntityClass() == Animals.class ? new CraftAnimals(server, type, uuid, location)
                        : new CraftLivingEntity(server, type, uuid, location);
        }
    }

    /** The spawn event of a new entity (creature, item, projectile launch or other); false when it was cancelled. */
    /** The next entity id: the server's entities (also those only sent as packets) share one counter. */
    public static int nextEntityId() {
        return ENTITY_IDS.getAndIncrement();
    }

    public static boolean callSpawnEvent(Entity entity) {
        Event event = entity instanceof Item ? new ItemSpawnEvent((Item) entity)
                : entity instanceof LivingEntity ? new CreatureSpawnEvent((LivingEntity) entity, SpawnReason.CUSTOM)
                : entity instanceof Projectile ? new ProjectileLaunchEvent(entity) : new EntitySpawnEvent(entity);
        entity.getServer().getPluginManager().callEvent(event);
        if (((Cancellable) event).isCancelled()) {
            entity.remove();
            return false;
        }
        return true;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    @Override
    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    /** Moves the entity without events or checks (the server's own moves; the world's entity list follows). */
    public void setLocation(Location to) {
        World from = getWorld();
        location = to.clone();
        if (from != to.getWorld()) {
            if (from != null) {
                ((org.bukkit.craftbukkit.CraftWorld) from).removeEntity(this);
            }
            if (!dead && to.getWorld() != null) {
                ((org.bukkit.craftbukkit.CraftWorld) to.getWorld()).addEntity(this);
            }
        }
        for (Entity passenger : passengers) {
            ((CraftEntity) passenger).setLocation(to);
        }
    }

    @Override
    public boolean teleport(Location to) {
        if (dead || !passengers.isEmpty()) {
            return false;
        }
        leaveVehicle();
        setLocation(to);
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        // There is no check that the vector is finite, unlike CraftBukkit, which throws for NaN or
        // infinite parts.
        this.velocity = velocity.clone();
    }

    /** Width and height of this kind of entity. */
    protected double[] getSize() {
        switch (type) {
            case DROPPED_ITEM:
                return new double[] {0.25, 0.25};
            case ARROW:
            case PRIMED_TNT:
            case WITHER_SKULL:
                return new double[] {0.5, 0.5};
            case ITEM_FRAME:
                return new double[] {0.75, 0.75};
            case SHULKER:
                return new double[] {1, 1};
            case WITHER:
                return new double[] {0.9, 3.5};
            default:
                // Each type not listed, a cow or a slime of any size included, gets 0.6 by 1.8,
                // where the game uses each kind's own size.
                return new double[] {0.6, 1.8};
        }
    }

    @Override
    public BoundingBox getBoundingBox() {
        double[] size = getSize();
        double r = size[0] / 2;
        return new BoundingBox(location.getX() - r, location.getY(), location.getZ() - r, location.getX() + r,
                location.getY() + size[1], location.getZ() + r);
    }

    @Override
    public BlockFace getFacing() {
        BlockFace[] faces = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};
        return faces[Math.floorMod(Math.round(location.getYaw() / 90f), 4)];
    }

    /** Standing on the top face of a solid block. */
    @Override
    public boolean isOnGround() {
        double y = location.getY();
        return vehicle == null && y - Math.floor(y) < 1e-3
                && location.clone().subtract(0, 1, 0).getBlock().getType().isSolid();
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    @Override
    public void remove() {
        if (dead) {
            return;
        }
        dead = true; // the passengers' dismount handlers see it gone
        eject();
        leaveVehicle();
        if (getWorld() != null) {
            ((org.bukkit.craftbukkit.CraftWorld) getWorld()).removeEntity(this);
        }
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead && getWorld() != null;
    }

    @Override
    public boolean isPersistent() {
        return persistent;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger) || dead || passenger.isDead()) {
            return false;
        }
        passenger.leaveVehicle();
        // No mount event is called, unlike Spigot, where an EntityMountEvent is fired and
        // cancelling it keeps the passenger off.
        passengers.add(passenger);
        ((CraftEntity) passenger).vehicle = this;
        ((CraftEntity) passenger).setLocation(getLocation());
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.contains(passenger)) {
            return false;
        }
        EntityDismountEvent event = new EntityDismountEvent(passenger, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        passengers.remove(passenger);
        ((CraftEntity) passenger).vehicle = null;
        return true;
    }

    @Override
    @Deprecated
    public boolean setPassenger(Entity passenger) {
        eject();
        return passenger == null || addPassenger(passenger);
    }

    @Override
    public boolean isEmpty() {
        return passengers.isEmpty();
    }

    @Override
    public boolean eject() {
        boolean any = false;
        for (Entity passenger : passengers) {
            any |= removePassenger(passenger);
        }
        return any;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    @Override
    public boolean isGlowing() {
        return glowing;
    }

    @Override
    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public void setSilent(boolean flag) {
        silent = flag;
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public boolean hasGravity() {
        return gravity;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public void setLastDamageCause(EntityDamageEvent event) {
        lastDamageCause = event;
    }

    @Override
    public Set<String> getScoreboardTags() {
        return tags;
    }

    @Override
    public boolean addScoreboardTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    @Override
    public boolean removeScoreboardTag(String tag) {
        return tags.remove(tag);
    }

    @Override
    public CraftPersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        metadata.setMetadata(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return metadata.getMetadata(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.hasMetadata(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.removeMetadata(key, owningPlugin);
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String... messages) {
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        String name = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change the op status of an entity");
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        return server.hasPermission(java.util.Collections.emptyMap(), false, name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftEntity && ((CraftEntity) o).entityId == entityId;
    }

    @Override
    public int hashCode() {
        return entityId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + entityId + ", type=" + type + "}";
    }
}
