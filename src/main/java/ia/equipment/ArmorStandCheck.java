package ia.equipment;

import org.bukkit.entity.Entity;

/**
 * Per player: a swing removes a piece of furniture once, even when several swings reach it before
 * it is gone.
 */
public class ArmorStandCheck {
    private Entity last;

    public ArmorStandCheck(Entity entity) {
    }

    public boolean check(Entity entity) {
        if (entity == last || !entity.isValid()) return false;
        last = entity;
        return true;
    }
}
