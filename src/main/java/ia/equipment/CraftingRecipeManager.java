package ia.equipment;

import dev.lone.itemsadder.RecipePermissions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;

/**
 * Registers the crafting table recipes with the server and the recipe registry, and empties the
 * result for players lacking a recipe's permission.
 */
public class CraftingRecipeManager implements Module, RecipeProvider<ShapedRecipe>
{
    public final List<ShapedRecipe> recipes = new CopyOnWriteArrayList<>();
    final PluginCore registry;

    public CraftingRecipeManager(Plugin plugin, PluginCore registry)
    {
        this.registry = registry;
        register(plugin);
    }

    @Override
    public void unregister()
    {
        Module.super.unregister();
        recipes.clear();
    }

    @Override
    public void onRecipeRegistered(ShapedRecipe recipe, String namespace, String id)
    {
        NamespacedKey key = new NamespacedKey(namespace, id.toLowerCase());
        recipe.setKey(key);
        List<RecipeIngredient2> ingredients = recipe.getIngredients();
        if (recipe.shapeless)
        {
            ShapelessRecipe bukkitRecipe = new ShapelessRecipe(key, recipe.getResult());
            for (RecipeIngredient2 ingredient : ingredients)
                bukkitRecipe.addIngredient(ingredient.getChoice());
            recipe.applyGroup(bukkitRecipe);
            recipe.applyGroup((Recipe) bukkitRecipe);
        } else
        {
            org.bukkit.inventory.ShapedRecipe bukkitRecipe = new org.bukkit.inventory.ShapedRecipe(key, recipe.getResult());
            bukkitRecipe.shape(recipe.getPattern());
            String symbols = String.join("", recipe.getPattern());
            for (RecipeIngredient2 ingredient : ingredients)
                if (symbols.indexOf(ingredient.getSymbol()) >= 0)
                    bukkitRecipe.setIngredient(ingredient.getSymbol(), ingredient.getChoice());
            recipe.applyGroup(bukkitRecipe);
            recipe.applyGroup((Recipe) bukkitRecipe);
        }
        recipes.add(recipe);
        registry.recipeRegistry.register(recipe);
    }

    @Override
    public ShapedRecipe getRecipe(CustomItem item)
    {
        List list = getRecipesByResult(item);
        return list.isEmpty() ? null : (ShapedRecipe) list.get(0);
    }

    @Override
    public List getRecipesByResult(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByResult(ShapedRecipe.class, item);
    }

    @Override
    public List getRecipesByIngredient(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByIngredient(ShapedRecipe.class, item);
    }

    @Override
    public Set getAllRecipesFor(CustomItem item)
    {
        Set set = new LinkedHashSet(getRecipesByResult(item));
        set.addAll(getRecipesByIngredient(item));
        return set;
    }

    @Override
    public ShapedRecipe getRecipe(Recipe recipe)
    {
        if (!(recipe instanceof Keyed))
            return null;
        CustomRecipe found = registry.recipeRegistry.getRecipe(((Keyed) recipe).getKey().toString());
        return found instanceof ShapedRecipe ? (ShapedRecipe) found : null;
    }

    @EventHandler
    void onPrepareCraft(PrepareItemCraftEvent event)
    {
        ShapedRecipe recipe = getRecipe(event.getRecipe());
        if (recipe != null && !RecipePermissions.hasPermission(event.getView().getPlayer(), recipe))
            event.getInventory().setResult(null);
    }
}
