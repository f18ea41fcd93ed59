package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A custom item left the player's main hand without a slot change (e.g. it was dropped). Handed to
 * the item callbacks, never fired through Bukkit.
 */
public class PlayerItemUnheldEvent extends Event
{
    final Player player;
    final ItemStack item;

    public PlayerItemUnheldEvent(Player player, ItemStack item)
    {
        this.player = player;
        this.item = item;
    }

    public Player getPlayer()
    {
        return player;
    }

    public ItemStack getItem()
    {
        return item;
    }

    public @NotNull HandlerList getHandlers()
    {
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
