/*
 * Subclasses fix a recipe type, and every lookup is passed to the core's recipeRegistry filtered
 * by that type. The local recipes list is only emptied on unregister. The constructor registers
 * the manager as a module once its fields are set.
 */
package ia.equipment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Keyed;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;

/**
 * A recipe manager whose recipes are looked up in the core's recipe registry by their type: what the
 * crafting-table and smithing managers share.
 */
public abstract class RegistryRecipeManager<T extends CustomRecipe> implements Module, RecipeProvider<T>
{
    public final List<T> recipes = new CopyOnWriteArrayList<>();
    final PluginCore registry;
    private final Class<T> type;

    RegistryRecipeManager(Plugin plugin, PluginCore registry, Class<T> type)
    {
        this.registry = registry;
        this.type = type;
        register(plugin);
    }

    @Override
    public void unregister()
    {
        Module.super.unregister();
        recipes.clear();
    }

    @Override
    public T getRecipe(CustomItem item)
    {
        // The first by-result match in registry order, or null when none exists.
        List list = getRecipesByResult(item);
        return list.isEmpty() ? null : type.cast(list.get(0));
    }

    @Override
    public List getRecipesByResult(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByResult(type, item);
    }

    @Override
    public List getRecipesByIngredient(CustomItem item)
    {
        return registry.recipeRegistry.getRecipesByIngredient(type, item);
    }

    @Override
    public Set getAllRecipesFor(CustomItem item)
    {
        // LinkedHashSet keeps recipes that make the item first and drops those found by both
        // searches.
        Set set = new LinkedHashSet(getRecipesByResult(item));
        set.addAll(getRecipesByIngredient(item));
        return set;
    }

    @Override
    public T getRecipe(Recipe recipe)
    {
        // Only keyed recipes can be found, because the registry is searched by key.
        if (!(recipe instanceof Keyed))
            return null;
        CustomRecipe found = registry.recipeRegistry.getRecipe(((Keyed) recipe).getKey().toString());
        // A key that belongs to a recipe of another type gives null rather than a failed cast.
        return type.isInstance(found) ? type.cast(found) : null;
    }
}
