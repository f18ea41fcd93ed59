package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** decrement_amount: removes items from the used stack (all of them empty it). */
public class DurabilityAction extends ItemEffect
{
    final int amount;

    public DurabilityAction(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        if (ItemUtils.isNotEmpty(stack))
            stack.setAmount(Math.max(0, stack.getAmount() - amount));
    }
}
