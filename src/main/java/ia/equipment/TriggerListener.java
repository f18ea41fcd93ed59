package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/** Changes a HUD element's value when something happens to its player. */
public interface TriggerListener
{
    /**
     * Empty defaults: an implementation overrides only the events it reacts to.
     */
    default void onFoodLevelChange(ElementBase element, Player player, FoodLevelChangeEvent event)
    {
    }

    default void onRespawn(ElementBase element, Player player, PlayerRespawnEvent event)
    {
    }
}
