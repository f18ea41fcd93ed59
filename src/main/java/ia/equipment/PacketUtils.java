package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import org.bukkit.entity.Player;

public final class PacketUtils {
    /**
     * The entity status that plays the totem of undying animation.
     */
    private static final byte TOTEM_STATUS = 35;

    private PacketUtils() {
    }

    public static void addListener(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * Plays the totem animation (with the item in the off hand) to the player only.
     */
    public static void playTotemAnimation(Player player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_STATUS);
        // The entity id is the player's own, so the player sees its own totem.
        packet.getIntegers().write(0, player.getEntityId());
        packet.getBytes().write(0, TOTEM_STATUS);
        // Sent to this player only; others see nothing.
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }
}
