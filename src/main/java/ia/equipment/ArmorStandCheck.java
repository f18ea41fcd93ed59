package ia.equipment;

import org.bukkit.entity.Entity;

/**
 * Per player: a swing removes a piece of furniture only while it is still there, even when several
 * swings reach it before it is gone.
 */
public class ArmorStandCheck {
    public ArmorStandCheck(Entity entity) {
    }

    public boolean check(Entity entity) {
        // Becomes false once the entity is removed, so a later swing at the same furniture finds
        // it invalid.
        return entity.isValid();
    }
}
