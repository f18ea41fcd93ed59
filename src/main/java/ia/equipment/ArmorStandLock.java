package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/**
 * Furniture a player placed is locked (tagged) so it keeps its item; the player is locked for a
 * moment after placing, so the same click does not also sit on or use the new furniture.
 */
public class ArmorStandLock {
    private static NamespacedKey key;
    /**
     * Weak keys, so players who are gone do not keep their entries.
     */
    private final WeakHashMap<Player, Long> lockedPlayers = new WeakHashMap<>();

    public void lock(Player player, Entity entity) {
        entity.getPersistentDataContainer().set(key(), PersistentDataType.BYTE, (byte) 1);
        lockedPlayers.put(player, System.currentTimeMillis());
    }

    public boolean isLocked(Player player) {
        Long time = lockedPlayers.get(player);
        // The lock lasts 300 ms: after placing at t=0 the player stays locked through t=299.
        return time != null && System.currentTimeMillis() - time < 300;
    }

    /**
     * Only the tag's presence counts; its byte value is not read.
     */
    public static boolean isLocked(Entity entity) {
        return entity.getPersistentDataContainer().has(key(), PersistentDataType.BYTE);
    }

    public static void unlock(Entity entity) {
        entity.getPersistentDataContainer().remove(key());
    }

    private static NamespacedKey key() {
        // Created on first use, because it needs Main.getInstance().
        if (key == null) key = new NamespacedKey(Main.getInstance(), "furniture_lock");
        return key;
    }
}
