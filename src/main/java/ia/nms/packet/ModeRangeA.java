/*
 * Defines public int bounds LOW 77 and HIGH 97 as constants.
 */
package ia.nms.packet;

public final class ModeRangeA {
    public static final int LOW = 77;
    public static final int HIGH = 97;
}
