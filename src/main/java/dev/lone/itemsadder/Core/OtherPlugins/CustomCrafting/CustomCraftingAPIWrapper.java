package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import org.bukkit.event.Event;

/**
 * Asks CustomCrafting whether an anvil or furnace event belongs to one of its recipes.
 */
public class CustomCraftingAPIWrapper
{
    private static final CustomCraftingAPIWrapper instance = new CustomCraftingAPIWrapper();

    public static CustomCraftingAPIWrapper inst()
    {
        return instance;
    }

    /**
     * CustomCrafting's API is not on this server's classpath, so no event is one of its recipes.
     */
    public boolean isCustomCraftingRecipe(Event event)
    {
        return false;
    }
}
