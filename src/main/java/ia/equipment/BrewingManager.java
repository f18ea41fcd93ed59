package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.plugin.Plugin;

/** Custom items are no brewing ingredients: a brew with one is cancelled. */
public class BrewingManager implements Module
{
    public BrewingManager(Plugin plugin)
    {
        register(plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onBrew(BrewEvent event)
    {
        // Only the ingredient slot is checked. Custom items in the bottle slots do not stop a
        // brew.
        if (CustomItem.isCustomItem(event.getContents().getIngredient()))
            event.setCancelled(true);
    }
}
