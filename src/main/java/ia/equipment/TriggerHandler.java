package ia.equipment;

import org.bukkit.entity.Player;

/**
 * Same contract as Trigger, declared as a separate type.
 */
public interface TriggerHandler {
    /**
     * Action performed for the player triggering it
     *
     * @param element an information element
     * @param player  the player that "executes" this
     * @param ticks   elapsed ticks
     */
    void apply(ElementBase element, Player player, int ticks);
}
