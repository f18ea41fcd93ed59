/*
 * Furnace-style recipe that cooks one ingredient into a result, with experience, cooking time and
 * a furnace block type defaulting to FURNACE; tagged with recipe type 1.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;

public class CookingRecipeEntry extends CustomRecipe
{
	final RecipeIngredient ingredient;
	final float experience;
	final int cookingTime;
	Material furnaceType;

	public CookingRecipeEntry(ConfigFile configFile, String namespace, String id, ItemStack result, RecipeIngredient ingredient, float experience, int cookingTime)
	{
		super(configFile, namespace, id, result);
		this.ingredient = ingredient;
		this.experience = experience;
		this.cookingTime = cookingTime;
		this.furnaceType = Material.FURNACE;
		recipeType = 1;
	}

	/**
	 * Result-only entry: a null ingredient and -1 for experience and time mark it as carrying no
	 * cooking data, and isValid reports it as invalid.
	 */
	public CookingRecipeEntry(ItemStack result)
	{
		super(result);
		ingredient = null;
		experience = -1f;
		cookingTime = -1;
		recipeType = 1;
	}

	@Override
	public boolean isValid()
	{
		return this.ingredient != null &&
			   this.ingredient.item.getType() != Material.AIR;
	}

	/**
	 * Groups by the custom item's namespaced id when the result is custom, otherwise by the
	 * result's material name, e.g. IRON_INGOT.
	 */
	public void applyGroup(CookingRecipe r)
	{
		if (getCustomResult() != null)
			r.setGroup(getCustomResult().namespacedId);
		else
			r.setGroup(getResult().getType().toString());
	}

	public RecipeIngredient getIngredient()
	{
		return ingredient;
	}
	
	public float getExperience()
	{
		return experience;
	}

	public int getCookingTime()
	{
		return cookingTime;
	}

	/**
	 * A vanilla ingredient accepts only non-custom items of the same material; a custom ingredient
	 * accepts only the same custom item.
	 */
	public boolean matches(ItemStack item)
	{
		if (!CustomItem.isCustomItem(this.ingredient.getItem()))
		{
			try
			{
				if (CustomItem.isCustomItem(item)) return false;
				if (ingredient.getItem() != null || ingredient.getItem().getType() != Material.AIR) if (item == null)return false;
				if (ingredient.getItem().getType() == item.getType()) return true;
				else return false;
			}catch (Exception exception){return true;}
		} else if (CustomItem.isCustomItem(item))
		{
			boolean result = CustomItem.areSameItems(this.ingredient.getItem(),item);
			if (!result) return false;
			else return true;
		}else
		{
			return false;
		}
	}

	public Material getFurnaceType()
	{
		return furnaceType;
	}

	public void setFurnaceType(Material furnaceType)
	{
		this.furnaceType = furnaceType;
	}
}
