package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A held custom item thrown out of the hand (dropped with nothing of it left in the hand) leaves
 * the hand without a slot change: it fires an ItemSpawnEvent2, which the item event manager hands
 * to its unheld callbacks.
 */
public class ItemChangeListener implements Module {
    final PluginCore core;

    public ItemChangeListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    /**
     * MONITOR with ignoreCancelled sees only drops that really happen, after every other plugin.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onDrop(PlayerDropItemEvent event) {
        ItemStack dropped = event.getItemDrop().getItemStack();
        CustomItem item = core.getCustomItem(dropped);
        ItemEventManager manager = ItemEventManager.getInstance();
        // Fires only when the main hand is empty afterwards, so a partial drop or a missing item
        // event manager fires nothing.
        if (item == null || manager == null || !ItemUtils.isEmpty(event.getPlayer().getInventory().getItemInMainHand()))
            return;
        // The event carries the dropped stack, not the hand.
        EventCaller.callEvent(new ItemSpawnEvent2(event.getPlayer(), dropped));
    }
}
