package ia.nms.packet;

/**
 * From 1.17 a state id comes between the window id and the slot.
 */
public class SetSlotPacket_v1_17 extends SetSlotPacket {
    @Override
    public void setSlot(int slot) {
        // Field 1 now holds the state id, which this class never writes.
        packet.getIntegers().write(2, slot);
    }
}
