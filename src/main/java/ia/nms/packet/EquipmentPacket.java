package ia.nms.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import ia.equipment.Scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The equipment an entity shows in one slot (1.14-1.15 layout: one slot, one item); the
 * subclasses carry a slot-item list.
 */
public class EquipmentPacket {
    /**
     * One packet per object, and each setter overwrites its field, so reusing an object sends the
     * last values written.
     */
    protected final PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_EQUIPMENT);

    public void setEntityId(int entityId) {
        // Int field 0 is the entity id.
        packet.getIntegers().write(0, entityId);
    }

    public void setSlot(EnumWrappers.ItemSlot slot) {
        packet.getItemSlots().write(0, slot);
    }

    /**
     * A null item shows the slot empty.
     */
    public void setItem(ItemStack item) {
        packet.getItemModifier().write(0, orAir(item));
    }

    static ItemStack orAir(ItemStack item) {
        // Null is sent as a new air stack.
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void send(Player player) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    /**
     * Next tick, to every online player.
     */
    public void sendDelayed() {
        // The same packet object goes to every player. Setter calls made before the tick change
        // what they receive.
        Scheduler.runLater(() -> Bukkit.getOnlinePlayers().forEach(this::send), 1L);
    }
}
