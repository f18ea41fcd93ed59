package ia.nms.packet;

/**
 * The 1.18 packet keeps the slot-item list of 1.17, so it is filled the same way.
 */
public class EquipmentPacket_v1_18 extends EquipmentPacket_v1_17 {
}
