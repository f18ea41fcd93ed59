package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/** Fired when a player makes an item entity of a stack appear (drops it, or an action spawns it). */
public class ItemSpawnEvent2 extends Event
{
    /**
     * Bukkit needs one static HandlerList per event class, returned by both getHandlers and the
     * static getHandlerList; without the static one the event cannot be listened to.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final ItemStack itemStack;

    public ItemSpawnEvent2(Player player, ItemStack itemStack)
    {
        this.player = player;
        this.itemStack = itemStack;
    }

    public Player getPlayer()
    {
        return player;
    }

    public ItemStack getItemStack()
    {
        return itemStack;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
