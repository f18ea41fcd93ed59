package ia.equipment;

/**
 * Used to denote an effect that should be applied
 * in multiple scenarios, but more accurately denoted using a flag
 */
public abstract class FlaggedItemEffect extends ItemEffect {
    /**
     * Set once at construction; this class itself never reads the flag.
     */
    public final boolean enabled;

    public FlaggedItemEffect(boolean enabled) {
        this.enabled = enabled;
    }
}
