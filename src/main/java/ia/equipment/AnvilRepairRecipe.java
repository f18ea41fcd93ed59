/*
 * Repair recipe whose left input and result are the same stack, paired with a right-hand material;
 * tagged with recipe type 2.
 */
package ia.equipment;

import org.bukkit.inventory.ItemStack;

public class AnvilRepairRecipe extends CustomRecipe
{
	public ItemStack leftItem;
	public ItemStack rightItem;

	public AnvilRepairRecipe(ConfigFile configFile, String namespace, String id, ItemStack result, ItemStack rightItem)
	{
		super(configFile, namespace, id, result);
		this.leftItem = result;
		this.rightItem = rightItem;
		recipeType = 2;
	}

	public ItemStack getLeftItem()
	{
		return leftItem;
	}

	public ItemStack getRightItem()
	{
		return rightItem;
	}

	/**
	 * isSimilar ignores stack size, so any amount of the material matches.
	 */
	public boolean isRightItem(ItemStack compareItem)
	{
		return this.rightItem.isSimilar(compareItem);
	}

	@Override
	public boolean isValid()
	{
		return this.leftItem != null &&
			   this.rightItem != null;
	}
}
