/*
 * Pairs an InteractionResult with an ItemStack in two public final fields, set once by the
 * constructor.
 */
package item;

import org.bukkit.inventory.ItemStack;

public class InteractionOutcome
{
	public final InteractionResult result;
	public final ItemStack item;

	public InteractionOutcome( InteractionResult _result, ItemStack _item )
	{
		result = _result;
		item = _item;
	}
}
