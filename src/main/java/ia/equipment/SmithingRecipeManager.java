/*
 * Registers each smithing recipe with Bukkit under namespace and lower-cased id. At the smithing
 * table it replaces the result with SmithingRecipe.craft of the base item, or clears the result
 * when the player lacks the recipe's permission.
 */
package ia.equipment;

import dev.lone.itemsadder.RecipePermissions;

import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.plugin.Plugin;

/** Registers the smithing recipes (1.16+) and builds their results at the smithing table. */
public class SmithingRecipeManager extends RegistryRecipeManager<SmithingRecipe>
{
    public SmithingRecipeManager(Plugin plugin, PluginCore registry)
    {
        super(plugin, registry, SmithingRecipe.class);
    }

    @Override
    public void onRecipeRegistered(SmithingRecipe recipe, String namespace, String id)
    {
        // Bukkit's NamespacedKey rejects upper-case keys, so an id like Ruby_Sword becomes
        // ruby_sword.
        NamespacedKey key = new NamespacedKey(namespace, id.toLowerCase());
        recipe.setKey(key);
        recipe.applyGroup(new org.bukkit.inventory.SmithingRecipe(key, recipe.getResult(), recipe.base.getChoice(), recipe.addition.getChoice()));
        recipes.add(recipe);
        // The recipe is kept both in this manager's list and in the shared recipe registry.
        registry.recipeRegistry.register(recipe);
    }

    @EventHandler
    void onPrepareSmithing(PrepareSmithingEvent event)
    {
        SmithingRecipe recipe = getRecipe(event.getInventory().getRecipe());
        // Vanilla recipes (getRecipe gives null) and an empty base slot leave the event's result
        // untouched.
        if (recipe == null || event.getInventory().getInputEquipment() == null)
            return;
        if (!RecipePermissions.hasPermission(event.getView().getPlayer(), recipe))
            event.setResult(null);
        else
            event.setResult(recipe.craft(event.getInventory().getInputEquipment()));
    }
}
