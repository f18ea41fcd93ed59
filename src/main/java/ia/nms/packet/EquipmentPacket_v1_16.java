/*
 * Fills the inherited equipment packet through its slot-item pair list instead of the single slot
 * and item fields of the base class.
 */
package ia.nms.packet;

import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.Pair;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * The 1.16+ layout: a list of slot-item pairs.
 */
public class EquipmentPacket_v1_16 extends EquipmentPacket {
    public void setSlotItem(EnumWrappers.ItemSlot slot, ItemStack item) {
        List<Pair<EnumWrappers.ItemSlot, ItemStack>> slots = new ArrayList<>();
        slots.add(new Pair<>(slot, orAir(item)));
        // Each call writes a new one-pair list, replacing any earlier pair, so one packet shows
        // one slot.
        packet.getSlotStackPairLists().write(0, slots);
    }
}
