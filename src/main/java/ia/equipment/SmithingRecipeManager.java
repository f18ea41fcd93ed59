package ia.equipment;

import dev.lone.itemsadder.RecipePermissions;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;

/** Registers the smithing recipes (1.16+) and builds their results at the smithing table. */
public class SmithingRecipeManager implements Module, RecipeProvider<SmithingRecipe>
{
    public final List<SmithingRecipe> recipes = new CopyOnWriteArrayList<>();
    final PluginCore registry;

    public SmithingRecipeManager(Plugin plugin, PluginCore registry)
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
    public void onRecipeRegistered(SmithingRecipe recipe, String namespace, String id)
    {
        NamespacedKey key = new NamespacedKey(namespace, id.toLowerCase());
        recipe.setKey(key);
        recipe.applyGroup(new org.bukkit.inventory.SmithingRecipe(key, recipe.getResult(), recipe.base.getChoice(), recipe.addition.getChoice()));
        recipes.add(recipe);
        registry.recipeRegistry.register(recipe);
    }

    @Override
    public SmithingRecipe getRecipe(CustomItem item)
    {
        List list = getRecipesByResult(item);
        return list.isEmpty() ? null : (SmithingRecipe) list.get(0);
    }

    @Override
    public List getRecipesByResult(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByResult(SmithingRecipe.class, item);
    }

    @Override
    public List getRecipesByIngredient(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByIngredient(SmithingRecipe.class, item);
    }

    @Override
    public Set getAllRecipesFor(CustomItem item)
    {
        Set set = new LinkedHashSet(getRecipesByResult(item));
        set.addAll(getRecipesByIngredient(item));
        return set;
    }

    @Override
    public SmithingRecipe getRecipe(Recipe recipe)
    {
        if (!(recipe instanceof Keyed))
            return null;
        CustomRecipe found = registry.recipeRegistry.getRecipe(((Keyed) recipe).getKey().toString());
        return found instanceof SmithingRecipe ? (SmithingRecipe) found : null;
    }

    @EventHandler
    void onPrepareSmithing(PrepareSmithingEvent event)
    {
        SmithingRecipe recipe = getRecipe(event.getInventory().getRecipe());
        if (recipe == null || event.getInventory().getInputEquipment() == null)
            return;
        if (!RecipePermissions.hasPermission(event.getView().getPlayer(), recipe))
            event.setResult(null);
        else
            event.setResult(recipe.craft(event.getInventory().getInputEquipment()));
    }
}
