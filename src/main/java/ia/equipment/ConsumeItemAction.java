package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** decrement_usages: uses usages of the used item; when none are left one item of the stack is used up. */
public class ConsumeItemAction extends ItemEffect
{
    final int amount;

    public ConsumeItemAction(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // Empty stacks and items without usages are left untouched.
        if (ItemUtils.isEmpty(stack) || !CustomItem.hasUsages(stack))
            return;
        CustomItem.consumeUsage(stack, amount);
        // At zero usages, one item of the stack is used up.
        if (CustomItem.getUsagesOf(stack) <= 0)
        {
            stack.setAmount(stack.getAmount() - 1);
            // Usages are restored only when an item is left to carry them.
            if (stack.getAmount() > 0)
                CustomItem.restoreUsages(stack);
        }
        // An emptied stack gets no lore update.
        if (stack.getAmount() > 0)
            CustomItem.updateUsageLore(stack);
    }
}
