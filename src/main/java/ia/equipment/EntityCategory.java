/*
 * Sorts entities into three groups by their Bukkit type for area damage.
 */
package ia.equipment;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

/**
 * Entity groups of the damage_near_entities action.
 */
public enum EntityCategory {
    HOSTILE,
    PLAYERS,
    PASSIVE;

    /**
     * Matches names ignoring case, e.g. "hostile"; unknown names give null.
     */
    public static EntityCategory fromName(String name) {
        for (EntityCategory category : values()) {
            if (category.name().equalsIgnoreCase(name)) return category;
        }
        return null;
    }

    public boolean matches(Entity entity) {
        switch (this) {
            case HOSTILE: return entity instanceof Monster;
            case PLAYERS: return entity instanceof Player;
            // PASSIVE counts only Animals, so other non-hostile entities match no group.
            default: return entity instanceof Animals;
        }
    }
}
