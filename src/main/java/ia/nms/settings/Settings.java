package ia.nms.settings;

import ia.nms.reflection.Reflection;

/**
 * What the running server and its version support; read once when the class loads.
 */
public final class Settings {
    /**
     * Must stay above the fields that read Reflection.MINOR. Loading Reflection from here makes it
     * read paperAvailable, which is already set by then.
     */
    public static final boolean paperAvailable = isPaper();
    /**
     * Smithing tables take recipes from 1.16 on.
     */
    public static final boolean smithingSupported = Reflection.MINOR >= 16;
    /**
     * ENTITY_EFFECT carries the effect as an object from 1.19 on, as an int id in 1.18 and as a
     * byte before.
     */
    public static final boolean effectAsObject = Reflection.MINOR >= 19;
    /**
     * Also true on 1.19 and later, so effectAsObject has to be checked first.
     */
    public static final boolean effectIdAsInt = Reflection.MINOR >= 18;
    /**
     * Packet listeners run on the network threads, so their world work is deferred to the main
     * thread.
     */
    public static final boolean asyncPackets = true;
    /**
     * From 1.17 entities load after their chunk, so a chunk's entities are scanned later.
     */
    public static final boolean delayedChunkScan = Reflection.MINOR >= 17;
    /**
     * The block bridges resolve their material constants by name (none binds directly).
     */
    public static final boolean useDirectBinding = false;
    public static final boolean namedLists = false;
    public static final boolean checkTntProtection = true;
    /**
     * Tripwire neighbours can be updated by hand; Paper can do it by itself.
     */
    public static final boolean tripwireUpdatesSupported = true;
    public static final boolean tripwireUpdatesNative = paperAvailable;

    private Settings() {
    }

    /**
     * Checked without Reflection, which reads paperAvailable while it loads.
     */
    private static boolean isPaper() {
        try {
            // Only the class name is looked up; Reflection is not touched.
            Class.forName("com.destroystokyo.paper.PaperConfig");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
