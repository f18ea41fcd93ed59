package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** give_item: gives the player amount of the item; what does not fit is dropped at their feet. */
public class GiveItemAction extends ItemEffect
{
    final ItemStack give;
    final int amount;

    public GiveItemAction(ItemStack give, int amount)
    {
        this.give = give;
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // Cloned so setAmount never changes the configured stack.
        ItemStack given = give.clone();
        given.setAmount(amount);
        ItemUtils.giveItem(player, given);
    }
}
