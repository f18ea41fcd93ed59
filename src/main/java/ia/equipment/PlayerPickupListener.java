/*
 * Unlocks recipes when a player picks up a custom item. The constructor binds onPlayerPickup
 * through the item event manager, which resolves the picked-up custom item, and registers the
 * listener with the plugin. Known items per player are kept in the shared ItemCache, so a given
 * item only unlocks recipes on its first pickup.
 */
package ia.equipment;

import ia.nms.recipes.ItemCache;
import ia.nms.recipes.PlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class PlayerPickupListener implements Listener
{
    private final ItemCache cache;

    public PlayerPickupListener(Plugin plugin, ItemCache cache)
    {
        this.cache = cache;
        // The binding casts the generic event to PlayerPickupItemEvent and passes along the
        // resolved custom item and stack.
        PluginCore.getInstance().itemEventManager.register(new EventBinding(PlayerPickupItemEvent.class, (target, item, stack) -> onPlayerPickup((PlayerPickupItemEvent) target, item, stack)));
        EventRegistrar.register(this, plugin);
    }

    /**
     * Remembers a picked up custom item and unlocks its recipes the first time.
     *
     * @param event The called event.
     */
    @ItemEventHandler
    private void onPlayerPickup(PlayerPickupItemEvent event, CustomItem item, ItemStack stack)
    {
        Player player = event.getPlayer();
        // Repeat pickups of an item the player already knows return here without unlocking again.
        if (cache.knownItems.containsKey(player)) {
            List<CustomItem> list = (List<CustomItem>) cache.knownItems.get(player);
            if (list != null && list.contains(item)) return;
        }

        ((List<CustomItem>) cache.knownItems.computeIfAbsent(player,
            (p) -> new ArrayList<>())).add(item);

        // Result recipes and ingredient recipes are unlocked independently, each when its
        // option is enabled.
        if (Config.pickupUnlockResultRecipes)
            PlayerUtils.unlockRecipes(player, PluginCore.getInstance().craftManager.getResultRecipes(item));
        if (Config.pickupUnlockIngredientRecipes)
            PlayerUtils.unlockRecipes(player, PluginCore.getInstance().craftManager.getIngredientRecipes(item));
    }

}
