/*
 * Lets custom items with a sapling behaviour plant through that behaviour instead of the vanilla
 * handling. Both handlers are reached through item event registrations that pass the event, the
 * matching custom item and its stack. Each handler returns on a cancelled event, and otherwise
 * cancels the event and calls plant.
 */
package ia.equipment;

import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class SaplingPlaceListener implements Module {
    private final Plugin plugin;
    private final PluginCore core;

    public SaplingPlaceListener(Plugin plugin, PluginCore core) {
        this.plugin = plugin;
        this.core = core;
        EventCaller.register(this, plugin);
        core.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class, (l, i, is) -> this.onInteract((PlayerInteractEvent) l, i, is)));
        core.itemEventManager.register(new EventRegistration(BlockPlaceEvent.class, (l, i, is) -> this.onBlockPlace((BlockPlaceEvent) l, i, is)));
    }

    @ItemEventHandler
    private void onInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack item) {

        if (event.isCancelled())
            return;

        // Interactions that AnvilCosts reports as ignored are skipped.
        if (AnvilCosts.isIgnored(event))
            return;

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        if (!customItem.copier.hasBehaviour("sapling"))
            return;

        SaplingBehaviour sapling = (SaplingBehaviour) customItem.copier.getBehaviour("sapling");
        event.setCancelled(true);
        // The target is the block directly above the clicked block, whichever face was clicked.
        sapling.plant(item, event.getPlayer(), event.getClickedBlock().getRelative(BlockFace.UP));
    }

    @ItemEventHandler
    private void onBlockPlace(BlockPlaceEvent event, CustomItem customItem, ItemStack item) {

        if (event.isCancelled())
            return;

        if (!customItem.copier.hasBehaviour("sapling"))
            return;

        SaplingBehaviour sapling = (SaplingBehaviour) customItem.copier.getBehaviour("sapling");
        event.setCancelled(true);
        // Here the target is the block being placed, whose vanilla placement was just cancelled.
        sapling.plant(item, event.getPlayer(), event.getBlockPlaced().getLocation().getBlock());
    }
}
