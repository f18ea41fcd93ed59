/*
 * Defines public int bounds LOW 78 and HIGH 100 as constants.
 */
package ia.nms.packet;

public final class ModeRangeG {
    public static final int LOW = 78;
    public static final int HIGH = 100;
}
