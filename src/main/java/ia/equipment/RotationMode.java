package ia.equipment;

/**
 * How bone rotations of a model are sent: exactly, or rounded to steps.
 */
public enum RotationMode {
    PRECISE,
    SMOOTH,
    STEPPED;

    public static RotationMode fromString(String name) {
        for (RotationMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) return mode;
        }
        // Unknown or null names fall back to PRECISE instead of throwing.
        return PRECISE;
    }
}
