/*
 * Defines public int bounds LOW 77 and HIGH 98 as constants.
 */
package ia.nms.packet;

public final class ModeRangeB {
    public static final int LOW = 77;
    public static final int HIGH = 98;
}
