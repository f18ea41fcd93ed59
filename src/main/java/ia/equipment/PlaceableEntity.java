/*
 * Base component for custom items shown through an armor stand or item frame. tagEntity writes the
 * item's namespaced id into the entity's persistent data under ENTITY_ITEM_KEY. isPlaceableEntity
 * and getBehaviour read that tag back to recognise the entity and find its CustomItem and
 * component, and getTargetedEntity uses it to pick such an entity in the player's line of sight.
 * placeBarriers and removeBarriers fill or clear barrier blocks inside the entity's shrunk
 * bounding box, all at once or over timer runs for large boxes.
 */
package ia.equipment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ia.nms.blocks.BlockHelper;
import ia.nms.entity.ItemFrameChecker;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;

public abstract class PlaceableEntity extends MobComponent {
    /**
     * Written by tagEntity and read back by isPlaceableEntity and getBehaviour; the value is the
     * CustomItem's namespaced id stored as STRING.
     */
    public static final NamespacedKey ENTITY_ITEM_KEY = new NamespacedKey("itemsadder", "placeable_entity_item");
    public static final NamespacedKey BEHAVIOUR_TYPE_KEY = new NamespacedKey("itemsadder", "placeable_behaviour_type");
    public final EntityType entityType;
    boolean rotatable = true;
    boolean flippable = false;
    public PlacedBlockSound placementData;
    /**
     * Scale defaults to 1 on every axis and offsets to 0, so an unconfigured component keeps the
     * entity's normal size and position.
     */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scaleZ = 1.0F;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    protected boolean lockX;
    protected boolean lockY;
    protected boolean lockZ;

    /**
     * placementData is built from the same item the component belongs to.
     */
    public PlaceableEntity(CustomItem item, EntityType entityType, boolean rotatable, boolean flippable) {
        super(item);
        this.entityType = entityType;
        this.rotatable = rotatable;
        this.flippable = flippable;
        this.placementData = new PlacedBlockSound(item);
    }

    public boolean isRotatable() {
        return this.rotatable;
    }

    public boolean isFlippable() {
        return this.flippable;
    }

    public void setScale(float x, float y, float z) {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }

    public void setOffset(float x, float y, float z) {
        this.offsetX = x;
        this.offsetY = y;
        this.offsetZ = z;
    }

    public void setLocks(boolean lockX, boolean lockY, boolean lockZ) {
        this.lockX = lockX;
        this.lockY = lockY;
        this.lockZ = lockZ;
    }

    /**
     * Without this tag the entity is not recognised by isPlaceableEntity, and getBehaviour cannot
     * find its item.
     */
    public void tagEntity(Entity entity, CustomItem item) {
        entity.getPersistentDataContainer().set(ENTITY_ITEM_KEY, PersistentDataType.STRING, item.getNamespacedID());
    }

    /**
     * Only armor stands and item frames count; any other entity type returns false even if it
     * carries the tag.
     */
    public static boolean isPlaceableEntity(Entity entity) {
        if (!(entity instanceof ArmorStand) && !(entity instanceof ItemFrame))
            return false;
        return entity.getPersistentDataContainer().has(ENTITY_ITEM_KEY, PersistentDataType.STRING);
    }

    /**
     * Meant for entities that passed isPlaceableEntity. Returns null when the stored id matches no
     * CustomItem. The cast throws ClassCastException if the component under behaviourId is of
     * another type.
     */
    public static PlaceableEntity getBehaviour(Entity entity, String behaviourId) {
        CustomItem customItem = PluginCore.getInstance().getCustomItem(entity.getPersistentDataContainer().get(ENTITY_ITEM_KEY, PersistentDataType.STRING));
        if (customItem == null)
            return null;
        return (PlaceableEntity) customItem.copier.get(behaviourId);
    }

    /**
     * An armor stand shows its helmet and anything else is cast to ItemFrame, so a non-frame,
     * non-stand entity throws ClassCastException here.
     */
    public static ItemStack getDisplayedItem(Entity entity) {
        ItemStack ret;
        if (entity instanceof ArmorStand) {
            ret = ((ArmorStand) entity).getHelmet();
        } else {
            ret = ((ItemFrame) entity).getItem();
        }
        return ret;
    }

    /**
     * Both traces reach 5 blocks. A hit on an untagged entity gives null. If the block trace hits
     * nothing, the entity is returned unchecked.
     */
    public static Entity getTargetedEntity(Player player) {
        RayTrace entityRaytrace = new RayTrace(player, 5.0D);
        if (entityRaytrace.trace(TraceTarget.ENTITY)) {
            if (entityRaytrace.hasHitEntity()) {
                Entity target = entityRaytrace.getHitEntity();
                if (!isPlaceableEntity(target))
                    return null;
                RayTrace blockRayTrace = new RayTrace(player, 5.0D);
                if (blockRayTrace.trace(TraceTarget.BLOCK) && blockRayTrace.hasHitBlock()) {
                    Block hitBlock = blockRayTrace.getHitBlock();
                    // A non-barrier block closer than the entity hides it, unless it lies inside the entity's box
                    if (hitBlock.getType() != Material.BARRIER && hitBlock.getLocation().distance(player.getEyeLocation()) < target.getLocation().distance(player.getEyeLocation())
                            && !hitBlock.getBoundingBox().contains(target.getBoundingBox()))
                        return null;
                    // Scheduled whenever the block trace hit a block, before the barrier check, so
                    // it also runs when null is returned just below.
                    Scheduler.runLater(() -> ArmorStandUtil.restore(target), 2L, (target.getType() != EntityType.ARMOR_STAND));
                    // The block box shrunk by 0.5 on each side is the block's centre point, so a
                    // barrier at block 10,64,10 counts only if the entity box covers
                    // 10.5,64.5,10.5.
                    if (hitBlock.getType() == Material.BARRIER &&
                            !target.getBoundingBox().contains(hitBlock.getBoundingBox().expand(-0.5D)))
                        return null;
                }
                return target;
            }
            return null;
        }
        return null;
    }

    /**
     * Arguments go to ItemFrameChecker in x, z, y order.
     */
    public void applyScale(Entity entity) {
        ItemFrameChecker.applyScale(entity, this.scaleX, this.scaleZ, this.scaleY);
    }

    /**
     * Shrinking by 0.5 per side keeps only locations well inside the entity: an x span of 0 to 2
     * becomes 0.5 to 1.5.
     */
    public void placeBarriers(Entity entity, Player player) {
        BoundingBox box = entity.getBoundingBox().expand(-0.5D);
        List<Location> toPlace = ArmorStandUtil.getLocationsInBox(entity.getWorld(), box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY(), box.getMinZ(),
                box.getMaxZ());
        if (toPlace.size() > 15) {
            // Large areas are filled five blocks per tick
            AtomicInteger i = new AtomicInteger();
            // The timer starts at once and repeats every period of 1, handling five locations per
            // run. The run stops when toPlace.get throws past the end. With 17 locations, runs
            // handle 0–4, 5–9 and 10–14; the fourth places 15 and 16, then get(17) throws and the
            // task is cancelled.
            Scheduler.runTimer(r -> {
                try {
                    int j;
                    // i.get() stays fixed during the loop because i is only updated after it.
                    for (j = i.get(); j < i.get() + 5; j++) {
                        Location loc = toPlace.get(j);
                        Block block = loc.getBlock();
                        // Only replaceable blocks are filled, and a null player skips the
                        // build-permission check; passing false to setType skips physics updates.
                        if (BlockHelper.isReplaceable(block) && (player == null || EntityUtils.canBuild(block, player)))
                            block.setType(Material.BARRIER, false);
                    }
                    i.set(j);
                } catch (IndexOutOfBoundsException exception) {
                    r.cancel();
                }
            },0L, 1L);
        } else {
            for (Location loc : toPlace) {
                Block block = loc.getBlock();
                if (BlockHelper.isReplaceable(block) && (player == null || EntityUtils.canBuild(block, player)))
                    block.setType(Material.BARRIER, false);
            }
        }
    }

    /**
     * Passing a null player removes every barrier in the box without build checks.
     */
    public void clearBarriers(Entity entity) {
        removeBarriers(entity, null);
    }

    /**
     * Uses the same shrunk box and five-per-run timer as placeBarriers, so it clears exactly the
     * locations placeBarriers fills.
     */
    public void removeBarriers(Entity entity, Player player) {
        BoundingBox box = entity.getBoundingBox().expand(-0.5D);
        List<Location> toRemove = ArmorStandUtil.getLocationsInBox(entity.getWorld(), box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY(), box.getMinZ(),
                box.getMaxZ());
        if (toRemove.size() > 15) {
            // Large areas are cleared five blocks per tick
            AtomicInteger i = new AtomicInteger();
            Scheduler.runTimer(r -> {
                try {
                    int j;
                    for (j = i.get(); j < i.get() + 5; j++) {
                        Location loc = toRemove.get(j);
                        Block block = loc.getBlock();
                        // Only barrier blocks become air, so any other block now at the location
                        // is left alone.
                        if (block.getType() == Material.BARRIER && (player == null || EntityUtils.canBuild(block, player)))
                            block.setType(Material.AIR, false);
                    }
                    i.set(j);
                } catch (IndexOutOfBoundsException exception) {
                    r.cancel();
                }
            }, 0L, 1L);
        } else {
            for (Location loc : toRemove) {
                Block block = loc.getBlock();
                if (block.getType() == Material.BARRIER && (player == null || EntityUtils.canBuild(block, player)))
                    block.setType(Material.AIR, false);
            }
        }
    }
}
