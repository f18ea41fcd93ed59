package ia.nms.protocol;

import ia.nms.reflection.Reflection;

/**
 * Version checks for packets, fixed once when the class loads.
 */
public final class ProtocolUtil {
    /**
     * The system chat packet exists from 1.19 on.
     */
    public static final boolean hasSystemChatPacket = Reflection.MINOR >= 19;

    private ProtocolUtil() {
    }
}
