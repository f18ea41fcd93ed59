package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * Custom items whose model number changed since they were made (e.g. after the ids cache was
 * cleaned) get the current one back when their holder joins, so they show the right model again.
 */
public class ItemRecoveryListener implements Module {
    final PluginCore core;

    public ItemRecoveryListener(Plugin plugin, PluginCore core) {
        this.core = core;
        register(plugin);
    }

    @EventHandler
    void onJoin(PlayerJoinEvent event) {
        PlayerInventory inventory = event.getPlayer().getInventory();
        ItemStack[] contents = inventory.getContents();
        // Indices of getContents match those of setItem, so each rewritten stack goes back to the
        // slot it came from.
        for (int slot = 0; slot < contents.length; slot++) {
            CustomItem item = core.getCustomItem(contents[slot]);
            // Non-custom stacks, items without model data and stacks already holding the current
            // number are left alone, so only stale stacks are rewritten.
            if (item == null || !item.hasCustomModelData() || CustomItem.readCustomModelData(contents[slot]) == item.getCustomModelData())
                continue;
            inventory.setItem(slot, CustomItem.withCustomModelData(contents[slot], item.getCustomModelData()));
        }
    }
}
