/*
 * Common contract for recipe stores that can be queried by custom item. register gives a recipe
 * its namespaced key and adds it to the core registry before the provider's hook runs.
 * collectRecipes gathers matches from the crafting, cooking, anvil and optional extra stores, adds
 * recipes from an item holder's recipe groups, and can put a default recipe first when no recipe
 * produces the item.
 */
package ia.equipment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public interface RecipeProvider<T extends CustomRecipe>
{
    CustomRecipe getRecipe(CustomItem item);

    List<? extends CustomRecipe> getRecipesByResult(CustomItem item);

    List<? extends CustomRecipe> getRecipesByIngredient(CustomItem item);

    Set<? extends CustomRecipe> getAllRecipesFor(CustomItem item);

    /**
     * Called last in register, after the key is set, so implementations can rely on getKey.
     */
    default void onRecipeRegistered(T recipe, String namespace, String id)
    {

    }

    /** Registers a recipe read from a file under "namespace:id" (also in the core's registry of all recipes). */
    default void register(T recipe, String namespace, String id)
    {
        // Only the id is lowercased; the namespace is used as given.
        recipe.setKey(new NamespacedKey(namespace, id.toLowerCase()));
        PluginCore.getInstance().recipeRegistry.register(recipe);
        onRecipeRegistered(recipe, namespace, id);
    }

    default CustomRecipe getRecipe(Recipe recipe)
    {
        return null;
    }

    default CustomRecipe getRecipe(Recipe recipe, ItemStack[] matrix, RecipeSlots slots)
    {
        return null;
    }

    /**
     * Gathers recipes for every enabled item in the holder's recipe groups; no groups gives an
     * empty set.
     */
    default Set<? extends CustomRecipe> collectPlayerRecipes(ItemHolder player)
    {
        Set<CustomRecipe> recs = new LinkedHashSet<>();
        List<RecipeGroup> groups = (List<RecipeGroup>) PluginCore.getInstance().recipeGroups.byHolder.get(player);

        if (groups == null) return recs;

        for (RecipeGroup group : groups)
            for (ItemEffect2 effect : (List<ItemEffect2>) group.getEntries())
                if (!effect.isEnabled()) continue;
                else if (player.isSameItem(effect.getItem())) continue;
                else recs.addAll(RecipeProvider.collectRecipes(effect.getItem(), true));

        return recs;
    }

    /**
     * Set order follows the query order below, and duplicates found by several providers are kept
     * once.
     */
    static Set<? extends CustomRecipe> collectRecipes(CustomItem item, boolean addVanillaRecipe)
    {
        Set<CustomRecipe> recipes = new LinkedHashSet<CustomRecipe>();

        recipes.addAll(PluginCore.getInstance().craftingRecipes.getAllRecipesFor(item));
        recipes.addAll(PluginCore.getInstance().cookingRecipes.getAllRecipesFor(item));
        recipes.addAll(PluginCore.getInstance().anvilRecipes.getAllRecipesFor(item));
        // extraRecipes is optional and is queried only when present.
        if (PluginCore.getInstance().extraRecipes != null)
            recipes.addAll(PluginCore.getInstance().extraRecipes.getAllRecipesFor(item));

        if (item instanceof ItemHolder) {
            recipes.addAll(PluginCore.getInstance().craftingRecipes.collectPlayerRecipes((ItemHolder) item));
            recipes.addAll(PluginCore.getInstance().cookingRecipes.collectPlayerRecipes((ItemHolder) item));
            recipes.addAll(PluginCore.getInstance().anvilRecipes.collectPlayerRecipes((ItemHolder) item));
            if (PluginCore.getInstance().extraRecipes != null)
                recipes.addAll(PluginCore.getInstance().extraRecipes.collectPlayerRecipes((ItemHolder) item));
        }

        // The default recipe is put at the front only when no collected recipe has this item as
        // its custom result.
        if (addVanillaRecipe) {
            boolean hasRecipe = false;
            for (CustomRecipe recipe : recipes)
                if (item.isSameItem(recipe.getCustomResult())) {
                    hasRecipe = true;
                    break;
                }
            // No recipe produces this item: put the default recipe first
            if (!hasRecipe || recipes.size() == 0) {
                CraftManager manager = PluginCore.getInstance().craftManager;
                var vanillaResult = new LinkedHashSet<CustomRecipe>();
                DefaultRecipe defaultRecipe = manager.getDefaultRecipe(item);
                // A default recipe already in the set is not added twice.
                if (!recipes.contains(defaultRecipe))
                    vanillaResult.add(defaultRecipe);
                vanillaResult.addAll(recipes);
                return vanillaResult;
            }
        }

        return recipes;
    }
}
