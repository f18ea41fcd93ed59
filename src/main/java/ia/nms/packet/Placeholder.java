package ia.nms.packet;

/**
 * Has no members and holds no state.
 */
public final class Placeholder {
}
