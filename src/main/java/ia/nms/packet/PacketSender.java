/*
 * Defines how packets reach a player on a given server version, with a per-player cache of encoder
 * contexts that forget and forgetAll clear.
 */
package ia.nms.packet;

import java.util.Collection;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public interface PacketSender {

    // Cached encoder contexts per player
    WeakHashMap contextCache = new WeakHashMap();

    void sendSerialized(Player player, Object analized);

    default void forget(Player player) {
        contextCache.remove(player);
    }

    default void forgetAll() {
        // Only players currently online are cleared.
        for (Player player : Bukkit.getOnlinePlayers())
            forget(player);
    }

    void sendPacket(Player player, Object analized);

    Object createDestroyPacket(int entityId);
}
