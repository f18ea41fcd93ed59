/*
 * Public int constants giving LOW as 80 and HIGH as 102.
 */
package ia.nms.packet;

public final class ModeRangeF {
    public static final int LOW = 80;
    public static final int HIGH = 102;
}
