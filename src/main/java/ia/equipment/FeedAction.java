package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** feed: adds food points and saturation to the player (food up to 20, saturation up to the food level). */
public class FeedAction extends ItemEffect
{
    final int amount;
    final float saturation;

    public FeedAction(int amount, float saturation)
    {
        this.amount = amount;
        this.saturation = saturation;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // Clamped to 0..20. A negative amount takes food away, but never below 0.
        player.setFoodLevel(Math.max(0, Math.min(20, player.getFoodLevel() + amount)));
        // This reads the food level just set, so saturation is capped by the new level. For
        // example, food 6 caps saturation at 6.
        player.setSaturation(Math.max(0.0F, Math.min(player.getFoodLevel(), player.getSaturation() + saturation)));
    }
}
