/*
 * Item effect that adds amount to the durability of the used stack, for non-empty repairable
 * stacks only.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** increment_durability: gives the used item back durability, up to its maximum. */
public class SetStackAmountAction extends ItemEffect
{
    final int amount;

    public SetStackAmountAction(int amount)
    {
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // The new value is the current durability plus amount, e.g. 50 + 10 passes 60 to
        // setDurability.
        if (ItemUtils.isNotEmpty(stack) && ItemUtils.isRepairable(stack))
            ItemUtils.setDurability(stack, ItemUtils.getDurability(stack) + amount);
    }
}
