/*
 * Holds the custom recipes of every kind in one list and answers lookups by scanning it: each
 * query keeps only recipes that are instances of the requested class, then matches the item
 * against the recipe's result or its ingredients. getRecipes puts the two searches together, with
 * recipes that make the item first. ingredientsOf turns each supported recipe kind into a flat
 * list of ingredient stacks for the ingredient search.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.inventory.ItemStack;

/** Every registered recipe (crafting, cooking, smithing), found by key, result or ingredient. */
public class RecipeRegistry
{
    /**
     * A copy-on-write list, so the lookup loops can iterate without a
     * ConcurrentModificationException even if register or clear runs at the same time.
     */
    final List<CustomRecipe> recipes = new CopyOnWriteArrayList<>();

    public void register(CustomRecipe recipe)
    {
        if (!recipes.contains(recipe))
            recipes.add(recipe);
    }

    public List<CustomRecipe> getRecipes()
    {
        // The live list is returned, not a copy, so a caller's changes reach the registry.
        return recipes;
    }

    public void clear()
    {
        recipes.clear();
    }

    /** By key, "namespace:key". */
    public CustomRecipe getRecipe(String key)
    {
        // Recipes without a key are skipped; the first recipe whose key string matches is
        // returned, otherwise null.
        for (CustomRecipe recipe : recipes)
            if (recipe.getKey() != null && recipe.getKey().toString().equals(key))
                return recipe;
        return null;
    }

    public LinkedList getRecipesByResult(Class type, CustomItem item)
    {
        LinkedList list = new LinkedList();
        for (CustomRecipe recipe : recipes)
            if (type.isInstance(recipe) && item.isSameItem(recipe.getCustomResult()))
                list.add(recipe);
        return list;
    }

    public LinkedList getRecipesByIngredient(Class type, CustomItem item)
    {
        LinkedList list = new LinkedList();
        for (CustomRecipe recipe : recipes)
            if (type.isInstance(recipe))
                for (ItemStack ingredient : ingredientsOf(recipe))
                    if (item.matchesItem(ingredient))
                    {
                        list.add(recipe);
                        // Stop at the first matching ingredient, so a recipe that uses the item in
                        // several slots is added only once.
                        break;
                    }
        return list;
    }

    /** The recipes that make or use the item. */
    public LinkedList<CustomRecipe> getRecipes(Class type, CustomItem item)
    {
        LinkedList<CustomRecipe> list = getRecipesByResult(type, item);
        // The contains check drops recipes that both make and use the item, so each appears once,
        // in its result position.
        for (Object recipe : getRecipesByIngredient(type, item))
            if (!list.contains(recipe))
                list.add((CustomRecipe) recipe);
        return list;
    }

    static List<ItemStack> ingredientsOf(CustomRecipe recipe)
    {
        List<ItemStack> list = new ArrayList<>();
        // Recipe kinds not listed here, and cooking recipes with no ingredient, give an empty list
        // and so never match by ingredient.
        if (recipe instanceof ShapedRecipe)
            for (Object ingredient : ((ShapedRecipe) recipe).getIngredients())
                list.add(((RecipeIngredient2) ingredient).getItem());
        else if (recipe instanceof CookingRecipeEntry && ((CookingRecipeEntry) recipe).getIngredient() != null)
            list.add(((CookingRecipeEntry) recipe).getIngredient().getItem());
        else if (recipe instanceof AnvilRepairRecipe)
            list.add(((AnvilRepairRecipe) recipe).getRightItem());
        else if (recipe instanceof SmithingRecipe)
        {
            list.add(((SmithingRecipe) recipe).base.getItem());
            list.add(((SmithingRecipe) recipe).addition.getItem());
        }
        return list;
    }
}
