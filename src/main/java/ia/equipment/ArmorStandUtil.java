/*
 * Places, recognises and refreshes furniture entities. place checks build rights and spawns the
 * entity showing a single copy of the item. It then tags it with the item and the "furniture"
 * type, scales it, adds barriers, uses up the item and plays the placement effect, then fires
 * FurniturePlaceSuccessEvent. isFurniture and restore later read those same tags on entities
 * already in the world. getLocationsInBox turns a box into block positions.
 */
package ia.equipment;

import dev.lone.itemsadder.api.Events.FurniturePlaceSuccessEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Item behaviour "furniture": the item is placed as an invisible armor stand wearing it, or as an
 * item frame showing it, tagged with the item id. Solid furniture fills its box with barriers.
 */
public class ArmorStandUtil extends PlaceableEntity {
    public static final String TYPE_ID = "furniture";
    public final Definition definition;
    private final boolean small;
    private final boolean solid;
    private final boolean suppressDrop;

    public ArmorStandUtil(CustomItem item, EntityType entityType, boolean rotatable, boolean flippable, boolean small, boolean solid, boolean suppressDrop) {
        super(item, entityType, rotatable, flippable);
        this.definition = new Definition(item.getNamespacedID());
        this.small = small;
        this.solid = solid;
        this.suppressDrop = suppressDrop;
    }

    public Entity place(ItemStack stack, Block block, EquipmentSlot hand, Player player, FurnitureListener listener, BlockFace face) {
        return place(stack, block.getLocation(), block, hand, player, listener, face);
    }

    /**
     * Spawns the furniture in the block; the player (if any) must be allowed to build there and
     * uses up one item outside creative. Returns null when nothing was placed.
     */
    public Entity place(ItemStack stack, Location location, Block block, EquipmentSlot hand, Player player, FurnitureListener listener, BlockFace face) {
        // With a null player, placement goes ahead with no build check, no rotation and no item
        // used up.
        if (player != null && !EntityUtils.canBuild(block, player)) return null;
        // The copy shows amount 1, while the caller's stack keeps its count until the decrement
        // below.
        ItemStack shown = stack.clone();
        shown.setAmount(1);
        // Centres on the block: a block at (10, 64, -3) with zero offsets gives (10.5, 64, -2.5).
        Location at = location.clone().add(0.5D + offsetX, offsetY, 0.5D + offsetZ);
        at.setYaw(yawFor(player));
        Entity entity;
        if (entityType == EntityType.ITEM_FRAME) {
            BlockFace facing = face != null ? face : BlockFace.UP;
            // Item frames spawn at the block location itself, not at the offset position, so the
            // offsets and yaw apply only to armor stands.
            entity = block.getWorld().spawn(block.getLocation(), ItemFrame.class, frame -> {
                frame.setFacingDirection(facing, true);
                frame.setItem(shown);
            });
        } else {
            // Bukkit runs this consumer before the entity is added to the world, so it never
            // appears unconfigured.
            entity = block.getWorld().spawn(at, ArmorStand.class, stand -> {
                stand.setVisible(false);
                stand.setGravity(false);
                stand.setSmall(small);
                stand.setBasePlate(false);
                stand.setHelmet(shown);
            });
        }
        // These tags are what isFurniture and restore read back later.
        tagEntity(entity, item);
        entity.getPersistentDataContainer().set(BEHAVIOUR_TYPE_KEY, PersistentDataType.STRING, TYPE_ID);
        entity.setCustomName(item.getNamespacedID());
        entity.setCustomNameVisible(false);
        if (scaleX != 1 || scaleY != 1 || scaleZ != 1) applyScale(entity);
        if (solid) {
            placeBarriers(entity, player);
            // Records the item id in the chunk data of the block the entity stands in.
            PluginCore.getInstance().getChunkData(entity.getLocation().getBlock()).setLinkedBlockId(entity.getLocation().getBlock(), item.getNamespacedID());
        }
        // Creative players keep the item; in other modes a stack of 1 drops to 0.
        if (player != null && player.getGameMode() != GameMode.CREATIVE) stack.setAmount(stack.getAmount() - 1);
        placementData.play(entity.getLocation());
        EventCaller.callEvent(new FurniturePlaceSuccessEvent(player, entity, this));
        return entity;
    }

    /** Rotatable furniture faces the player, in steps of 90 degrees (45 when flippable). */
    private float yawFor(Player player) {
        if (player == null || !rotatable) return 0f;
        float step = flippable ? 45f : 90f;
        // Adds 180 so the furniture faces back toward the player, then snaps to the step: a yaw of
        // 100 gives 280/90 = 3.11, which rounds to 3, giving 270.
        return Math.round((player.getLocation().getYaw() + 180f) / step) * step;
    }

    public boolean isLockX() {
        return lockX;
    }

    public boolean isLockY() {
        return lockY;
    }

    public boolean hasBarriers() {
        return solid;
    }

    public int getBarrierCount() {
        return solid ? 1 : 0;
    }

    public boolean suppressesDrop() {
        return suppressDrop;
    }

    public static boolean isFurniture(Entity entity) {
        // Both tags are required, so other placeable entities are not taken for furniture.
        return PlaceableEntity.isPlaceableEntity(entity)
                && TYPE_ID.equals(entity.getPersistentDataContainer().get(BEHAVIOUR_TYPE_KEY, PersistentDataType.STRING));
    }

    /**
     * Puts the furniture's current item (as configured now) back on a loaded furniture entity.
     */
    public static void restore(Entity entity) {
        if (!isFurniture(entity)) return;
        PlaceableEntity behaviour = PlaceableEntity.getBehaviour(entity, TYPE_ID);
        if (behaviour == null) return;
        ItemStack shown = getDisplayedItem(entity);
        ItemStack fresh = behaviour.item.clone();
        fresh.setAmount(1);
        // Only a display name is carried over from the shown item; the rest of the meta comes from
        // the item as configured now.
        if (shown != null && shown.hasItemMeta() && shown.getItemMeta().hasDisplayName()) {
            ItemMeta meta = fresh.getItemMeta();
            meta.setDisplayName(shown.getItemMeta().getDisplayName());
            fresh.setItemMeta(meta);
        }
        setDisplayedItem(entity, fresh);
        if (behaviour.scaleX != 1 || behaviour.scaleY != 1 || behaviour.scaleZ != 1) behaviour.applyScale(entity);
    }

    public static void setDisplayedItem(Entity entity, ItemStack item) {
        // Entities that are neither armor stands nor item frames are left unchanged.
        if (item == null) return;
        if (entity instanceof ArmorStand) ((ArmorStand) entity).setHelmet(item);
        else if (entity instanceof ItemFrame) ((ItemFrame) entity).setItem(item);
    }

    /**
     * The block locations the box covers; a box thinner than a block still covers the block it is in.
     */
    public static List<Location> getLocationsInBox(World world, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        List<Location> list = new ArrayList<>();
        // Orders each pair of bounds and floors them, so swapped bounds work: X from 0.2 to 1.7
        // gives blocks 0 and 1, and 0.2 to 0.8 gives block 0 only.
        for (int x = (int) Math.floor(Math.min(minX, maxX)); x <= Math.floor(Math.max(minX, maxX)); x++)
            for (int y = (int) Math.floor(Math.min(minY, maxY)); y <= Math.floor(Math.max(minY, maxY)); y++)
                for (int z = (int) Math.floor(Math.min(minZ, maxZ)); z <= Math.floor(Math.max(minZ, maxZ)); z++)
                    list.add(new Location(world, x, y, z));
        return list;
    }

    public static class Definition {
        public final String namespacedId;

        Definition(String namespacedId) {
            this.namespacedId = namespacedId;
        }
    }
}
