/*
 * Answers, for an anvil preparation or a furnace smelt, whether one of CustomCrafting's recipes
 * claims the items, by looping over the recipes of the matching type in CustomCrafting's recipe
 * registry. Callers reach it through the one shared instance.
 */
package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import me.wolfyscript.customcrafting.CustomCrafting;
import me.wolfyscript.customcrafting.recipes.CustomRecipeAnvil;
import me.wolfyscript.customcrafting.recipes.CustomRecipeFurnace;
import me.wolfyscript.customcrafting.recipes.RecipeType;
import me.wolfyscript.customcrafting.registry.RegistryRecipes;

import org.bukkit.event.Event;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;

/**
 * Asks CustomCrafting whether an anvil or furnace event belongs to one of its recipes.
 */
public class CustomCraftingAPIWrapper
{
    /**
     * Created eagerly, once. The class has no other fields, so every caller shares this one
     * object.
     */
    private static final CustomCraftingAPIWrapper instance = new CustomCraftingAPIWrapper();

    public static CustomCraftingAPIWrapper inst()
    {
        return instance;
    }

    /**
     * The anvil's two inputs, or the furnace's source, are those of one of CustomCrafting's anvil or furnace recipes.
     */
    public boolean isCustomCraftingRecipe(Event event)
    {
        RegistryRecipes recipes = CustomCrafting.inst().getRegistries().getRecipes();
        if (event instanceof PrepareAnvilEvent)
        {
            AnvilInventory inventory = ((PrepareAnvilEvent) event).getInventory();
            // Slot 0 is checked against the left input and slot 1 against the right. Both must
            // match in the same recipe, and the first recipe that matches ends the search.
            for (CustomRecipeAnvil recipe : recipes.get(RecipeType.ANVIL))
                if (recipe.getInputLeft().check(inventory.getItem(0), true).isPresent()
                    && recipe.getInputRight().check(inventory.getItem(1), true).isPresent())
                    return true;
            return false;
        }
        // Any event that is not an anvil preparation is cast to FurnaceSmeltEvent, so callers pass
        // only those two kinds. With no furnace recipes the loop is skipped and the answer is
        // false.
        for (CustomRecipeFurnace recipe : recipes.get(RecipeType.FURNACE))
            if (recipe.getSource().check(((FurnaceSmeltEvent) event).getSource(), true).isPresent())
                return true;
        return false;
    }
}
