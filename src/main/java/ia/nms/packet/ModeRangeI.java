/*
 * Public int constants giving LOW as 82 and HIGH as 104.
 */
package ia.nms.packet;

public final class ModeRangeI {
    public static final int LOW = 82;
    public static final int HIGH = 104;
}
