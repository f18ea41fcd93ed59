/*
 * Defines public int bounds LOW 82 and HIGH 104 as constants.
 */
package ia.nms.packet;

public final class ModeRangeH {
    public static final int LOW = 82;
    public static final int HIGH = 104;
}
