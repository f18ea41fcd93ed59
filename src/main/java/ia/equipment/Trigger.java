package ia.equipment;

import org.bukkit.entity.Player;

/**
 * A periodic action on an element, where ticks is the time since the previous call.
 */
public interface Trigger {
    /**
     * Action performed for the player triggering it
     *
     * @param element an information element
     * @param player  the player that "executes" this
     * @param ticks   elapsed ticks
     */
    void apply(ElementBase element, Player player, int ticks);
}
