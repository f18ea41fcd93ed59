/*
 * Public int constants giving LOW as 77 and HIGH as 98.
 */
package ia.nms.packet;

public final class ModeRangeC {
    public static final int LOW = 77;
    public static final int HIGH = 98;
}
