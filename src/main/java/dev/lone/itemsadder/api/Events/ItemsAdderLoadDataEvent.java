package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired on the main thread when the items data is ready, after the first load or a reload.
 */
public class ItemsAdderLoadDataEvent extends Event
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private final Cause cause;

    public ItemsAdderLoadDataEvent(boolean isFirstLoad)
    {
        // false marks the event synchronous, so it has to be called from the main thread.
        super(false);
        // There are only two causes, so any load that is not the first one counts as a reload.
        this.cause = isFirstLoad ? Cause.FIRST_LOAD : Cause.RELOAD;
    }

    public Cause getCause()
    {
        return cause;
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

    public enum Cause
    {
        FIRST_LOAD,
        RELOAD
    }
}
