/*
 * Keeps one registry instance whose sender comes from Reflection.createVersionImpl when init
 * builds it; the static helpers forward to that sender.
 */
package ia.nms.packet;

import ia.nms.reflection.Reflection;

import org.bukkit.entity.Player;

public final class PacketSenderRegistry {
    PacketSenderRegistry() {
    }

    /**
     * Runs on construction, so each init call creates a new sender.
     */
    public PacketSender sender = (PacketSender) Reflection.createVersionImpl(PacketSender.class,this, false);

    static PacketSenderRegistry instance;

    /**
     * Calling this or the forwarding methods before init throws NullPointerException, because
     * instance is still null.
     */
    public static PacketSender getSender() {return instance.sender;}

    public static boolean isInitialized() {return instance != null && instance.sender != null;}

    public static void init() {
        instance = new PacketSenderRegistry();
    }

    public static void sendSerialized(Player player, Object analized) {
        instance.sender.sendSerialized(player, analized);
    }

    public static void forget(Player player) {
        instance.sender.forget(player);
    }
}
