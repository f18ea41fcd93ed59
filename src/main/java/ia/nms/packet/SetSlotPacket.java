package ia.nms.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The item a client shows in one slot of a window (window id, slot, item); the server's
 * inventory does not change.
 */
public class SetSlotPacket {
    protected final PacketContainer packet = new PacketContainer(PacketType.Play.Server.SET_SLOT);

    public void setWindowId(int windowId) {
        // Int field 0 is the window id and field 1 the slot. SetSlotPacket_v1_17 moves the slot to
        // field 2.
        packet.getIntegers().write(0, windowId);
    }

    public void setSlot(int slot) {
        packet.getIntegers().write(1, slot);
    }

    public void setItem(ItemStack item) {
        // Null is sent as air, which empties the slot on the client.
        packet.getItemModifier().write(0, EquipmentPacket.orAir(item));
    }

    public void send(Player player) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }
}
