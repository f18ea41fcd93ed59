/*
 * Unlocks recipes when a player clicks a custom item in an inventory. The constructor registers
 * onInventoryClick with the item event manager, which supplies the clicked custom item, and also
 * registers the listener with the plugin. Each player's known items live in the shared ItemCache,
 * so only the first click on a given item triggers unlocking.
 */
package ia.equipment;

import ia.nms.recipes.ItemCache;
import ia.nms.recipes.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ClickCacheListener implements Listener
{
    private final ItemCache cache;

    public ClickCacheListener(Plugin plugin, ItemCache cache)
    {
        this.cache = cache;
        // The binding casts the generic event back to InventoryClickEvent and forwards the
        // resolved custom item and stack.
        PluginCore.getInstance().itemEventManager.register(new EventBinding(InventoryClickEvent.class, (target, item, stack) -> onInventoryClick((InventoryClickEvent) target, item, stack)));
        EventRegistrar.register(this, plugin);
    }

    /**
     * Remembers a custom item clicked by a {@link Player} and unlocks its
     * recipes the first time.
     *
     * @param event The called event.
     */
    @ItemEventHandler
    private void onInventoryClick(InventoryClickEvent event, CustomItem item, ItemStack stack)
    {
        // Only players have recipe books, so other clicking entities are ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        // An item already in the player's known list ends here, so recipes are unlocked at most
        // once per item per cache entry.
        if (cache.knownItems.containsKey(player)) {
            List<CustomItem> list = (List<CustomItem>) cache.knownItems.get(player);
            if (list != null && list.contains(item)) return;
        }

        ((List<CustomItem>) cache.knownItems.computeIfAbsent(player,
            (p) -> new ArrayList<>())).add(item);

        // Result recipes and ingredient recipes are unlocked independently, each when its
        // option is enabled.
        if (Config.clickUnlockResultRecipes)
            PlayerUtils.unlockRecipes(player, PluginCore.getInstance().craftManager.getResultRecipes(item));
        if (Config.clickUnlockIngredientRecipes)
            PlayerUtils.unlockRecipes(player, PluginCore.getInstance().craftManager.getIngredientRecipes(item));
    }


}
