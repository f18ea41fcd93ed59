package ia.nms.entity;

import ia.nms.packet.PacketSender;
import ia.nms.packet.PacketSenderRegistry;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Entity checks and changes for furniture (item frames, armor stands) and the entities the plugin
 * shows through packets.
 */
public final class ItemFrameChecker {
    private static final ItemFrameChecker instance = new ItemFrameChecker();

    private final Set<UUID> viewing = ConcurrentHashMap.newKeySet();

    private ItemFrameChecker() {
    }

    public static ItemFrameChecker getInstance() {
        return instance;
    }

    public static boolean isItemFrame(EntityType type) {
        // GLOW_ITEM_FRAME is compared by name, so this works on versions whose EntityType lacks
        // that constant.
        return type == EntityType.ITEM_FRAME || "GLOW_ITEM_FRAME".equals(type.name());
    }

    public static boolean isSupported(EntityType type) {
        return isItemFrame(type);
    }

    public static boolean isValid(Entity entity) {
        // null counts as invalid.
        return entity != null && entity.isValid();
    }

    /**
     * Arrows stick in the block they hit.
     */
    public static boolean isApplicable(Entity projectile) {
        return projectile instanceof AbstractArrow;
    }

    /**
     * Removes the projectile, so nothing sticks in the block.
     */
    public static void apply(Entity projectile) {
        projectile.remove();
    }

    public static void setNameVisibility(Entity entity, boolean visible) {
        entity.setCustomNameVisible(visible);
    }

    /**
     * Armor stands can only be full size or small: small when no side is more than half size.
     */
    public static void applyScale(Entity entity, float x, float z, float y) {
        if (entity instanceof ArmorStand)
            ((ArmorStand) entity).setSmall(Math.max(x, Math.max(y, z)) <= 0.5f);
    }

    /**
     * Syncs the entity to the players that see it before it is checked.
     */
    public void prepare(Entity entity) {
        refreshEntity(entity, false);
    }

    /**
     * Sends the entity's position to the players that see it again (always when forced, else only
     * while it is valid).
     */
    public void refreshEntity(Entity entity, boolean force) {
        if (entity != null && (force || entity.isValid()))
            entity.teleport(entity.getLocation());
    }

    /**
     * Removes the entities from the player's client; the server keeps them.
     */
    public void removeEntities(Player player, int[] ids) {
        // Nothing is sent before the packet sender is set up.
        if (!PacketSenderRegistry.isInitialized())
            return;
        PacketSender sender = PacketSenderRegistry.getSender();
        for (int id : ids)
            sender.sendPacket(player, sender.createDestroyPacket(id));
    }

    /**
     * Marks the player as in a view session (watching through a model's camera).
     */
    public void setViewing(Player player, boolean viewing) {
        if (viewing)
            this.viewing.add(player.getUniqueId());
        else
            this.viewing.remove(player.getUniqueId());
    }
}
