package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** decrement_durability: uses durability of the used item, which may break. */
public class GiveStackAction extends ItemEffect
{
    final int amount;

    public GiveStackAction(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // The used stack itself is damaged, in place. The player is passed along with it.
        ItemUtils.applyDamage(stack, amount, player);
    }
}
