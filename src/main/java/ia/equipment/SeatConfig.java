package ia.equipment;

/**
 * Item property "furniture_sit": the seat height above the furniture and whether the rider faces
 * the furniture's own direction.
 */
public class SeatConfig {
    private final double offset;
    /**
     * Both values are stored as given; nothing here bounds the offset.
     */
    private final boolean lockZ;

    public SeatConfig(double offset, boolean lockZ) {
        this.offset = offset;
        this.lockZ = lockZ;
    }

    public double getOffset() {
        return offset;
    }

    public boolean isLockZ() {
        return lockZ;
    }
}
