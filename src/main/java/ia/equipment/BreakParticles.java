package ia.equipment;

/** Which particles a custom block shows when broken: its vanilla ones, or those of break_particles_material. */
public enum BreakParticles
{
    VANILLA,
    /**
     * Uses the block's break particles material or item instead of the vanilla particles.
     */
    ITEM
}
