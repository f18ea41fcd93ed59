package ia.equipment;

import org.bukkit.Keyed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;

/**
 * Custom items only look like their vanilla material: a vanilla recipe gives nothing when one of
 * its ingredients is a custom item that is not craftable. The plugin's own recipes are left alone.
 */
public class CraftListener implements Module {
    final PluginCore core;

    public CraftListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * LOW priority runs before NORMAL and later handlers, which then see the cleared result.
     */
    @EventHandler(priority = EventPriority.LOW)
    void onPrepareCraft(PrepareItemCraftEvent event) {
        Recipe recipe = event.getRecipe();
        // The plugin's own recipes are recognised by their key. With no recipe registry, every
        // keyed recipe goes through the ingredient check.
        if (recipe == null || (recipe instanceof Keyed && core.recipeRegistry != null
                && core.recipeRegistry.getRecipe(((Keyed) recipe).getKey().toString()) != null))
            return;
        // A single non-craftable custom ingredient is enough to clear the result.
        for (ItemStack ingredient : event.getInventory().getMatrix()) {
            CustomItem item = core.getCustomItem(ingredient);
            if (item != null && !item.isCraftable()) {
                event.getInventory().setResult(null);
                return;
            }
        }
    }
}
