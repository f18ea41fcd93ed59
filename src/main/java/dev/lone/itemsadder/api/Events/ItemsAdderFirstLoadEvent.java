package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired after every load of the items, on the main thread (its listeners touch the world and dispatch commands).
 */
public class ItemsAdderFirstLoadEvent extends Event
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();

    public ItemsAdderFirstLoadEvent()
    {
        // false marks the event synchronous, so it has to be called from the main thread.
        super(false);
    }

    @Override
    @NotNull
    public HandlerList getHandlers()
    {
        return HANDLERS_LIST;
    }

    @NotNull
    public static HandlerList getHandlerList()
    {
        return HANDLERS_LIST;
    }
}
