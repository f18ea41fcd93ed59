package ia.equipment;

import java.util.HashMap;
import java.util.List;

/** Recipe lookups across the recipe types, and the empty default recipe of items no recipe makes. */
public class CraftManager
{
    final HashMap<String, DefaultRecipe> defaultRecipes = new HashMap<>();

    public DefaultRecipe getDefaultRecipe(CustomItem item)
    {
        // One DefaultRecipe per namespaced id, built on the first request and reused after that. A
        // later item with the same id gets the recipe built for the first one.
        return defaultRecipes.computeIfAbsent(item.getNamespacedID(), id -> new DefaultRecipe(item));
    }

    /** The registered recipes that make the item. */
    public List getResultRecipes(CustomItem item)
    {
        return PluginCore.getInstance().recipeRegistry.getRecipesByResult(CustomRecipe.class, item);
    }

    /** The registered recipes that use the item. */
    public List getIngredientRecipes(CustomItem item)
    {
        return PluginCore.getInstance().recipeRegistry.getRecipesByIngredient(CustomRecipe.class, item);
    }
}
