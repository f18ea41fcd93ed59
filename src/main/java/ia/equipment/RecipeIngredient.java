package ia.equipment;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * Pairs a Bukkit RecipeChoice with the ItemStack it was built from, so matching code can read the
 * material or custom item directly.
 */
public class RecipeIngredient
{
	final RecipeChoice choice;
	final ItemStack item;

	public RecipeIngredient(CustomItem item)
	{
		this.choice = new RecipeChoice.ExactChoice(item);
		this.item = item;
	}

	/**
	 * MaterialChoice matches any stack of the material, custom or not.
	 */
	public RecipeIngredient(Material material)
	{
		this.choice = new RecipeChoice.MaterialChoice(material);
		this.item = new ItemStack(material);
	}
	
	public RecipeIngredient(Object item)
	{
		// Any non-Material argument is cast to CustomItem, so other types throw
		// ClassCastException.
		if(item instanceof Material)
		{
			this.choice = new RecipeChoice.MaterialChoice((Material)item);
			this.item = new ItemStack((Material)item);
		}else
		{
			this.choice = new RecipeChoice.ExactChoice((CustomItem)item);
			this.item = (ItemStack)item;
		}
	}

	public RecipeChoice getChoice()
	{
		return choice;
	}
	
	public ItemStack getItem()
	{
		return item;
	}
}
