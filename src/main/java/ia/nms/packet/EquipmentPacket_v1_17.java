package ia.nms.packet;

/**
 * The 1.17 packet keeps the slot-item list of 1.16, so it is filled the same way.
 */
public class EquipmentPacket_v1_17 extends EquipmentPacket_v1_16 {
}
