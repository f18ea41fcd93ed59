/*
 * Cancels the event it runs for. apply cancels any Cancellable event, while the
 * PlayerInteractEvent handler cancels only when a block was clicked, so clicks in air still go
 * through.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class CancelEffect extends ItemEffect {
    public CancelEffect() {
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack itemStack, Player player) {
        if(event instanceof Cancellable) ((Cancellable)event).setCancelled(true);
    }

    @Override
    public ItemStack handle(PlayerInteractEvent event, CustomItem item, ItemStack itemStack) {
        if(event.getClickedBlock() != null) event.setCancelled(true);
        return itemStack;
    }
}
