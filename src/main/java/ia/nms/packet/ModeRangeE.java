/*
 * Defines public int bounds LOW 80 and HIGH 102 as constants.
 */
package ia.nms.packet;

public final class ModeRangeE {
    public static final int LOW = 80;
    public static final int HIGH = 102;
}
