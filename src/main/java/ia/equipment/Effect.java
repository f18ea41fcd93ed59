package ia.equipment;

import org.bukkit.Location;

/**
 * An effect of an animation keyframe (sound or particle), played at a location of the model.
 */
public abstract class Effect {
    /**
     * Subclasses play their sound or particle at location.
     */
    public abstract void play(Location location);
}
