package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** increment_amount: adds items to the used stack, up to a full stack. */
public class AddStackAmountAction extends ItemEffect
{
    final int amount;

    public AddStackAmountAction(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // Empty stacks are skipped. The amount is capped at a full stack: 60 + 10 on a 64 stack
        // gives 64.
        if (ItemUtils.isNotEmpty(stack))
            stack.setAmount(Math.min(stack.getMaxStackSize(), stack.getAmount() + amount));
    }
}
