/*
 * Turns each crafting table recipe, as it is registered, into a Bukkit shapeless or shaped recipe
 * added to the server, then records it in this manager's list and in the plugin's recipe registry.
 * While a player crafts, the server's matched recipe is mapped back to its ShapedRecipe, and the
 * result slot is emptied when the player lacks that recipe's permission.
 */
package ia.equipment;

import dev.lone.itemsadder.RecipePermissions;

import java.util.List;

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
public class CraftingRecipeManager extends RegistryRecipeManager<ShapedRecipe>
{
    public CraftingRecipeManager(Plugin plugin, PluginCore registry)
    {
        super(plugin, registry, ShapedRecipe.class);
    }

    @Override
    public void onRecipeRegistered(ShapedRecipe recipe, String namespace, String id)
    {
        // The id is lower-cased because Bukkit keys accept only lower-case characters; the
        // namespace is used as given, so it must already be valid.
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
            // The shape must be set before any ingredient, and setIngredient rejects a symbol
            // absent from the pattern, hence the check against the joined rows, e.g. rows "AB" and
            // "BA" give "ABBA".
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

    @EventHandler
    void onPrepareCraft(PrepareItemCraftEvent event)
    {
        ShapedRecipe recipe = getRecipe(event.getRecipe());
        // getRecipe gives null for recipes not made here, so vanilla crafting is left untouched.
        if (recipe != null && !RecipePermissions.hasPermission(event.getView().getPlayer(), recipe))
            event.getInventory().setResult(null);
    }
}
