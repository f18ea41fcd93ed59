/*
 * Lets listeners veto an emote before it starts. It carries the player and the emote name, and the
 * firing code reads isCancelled after all listeners have run.
 */
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a player starts an emote; cancelling it stops the emote from playing.
 */
public class PlayerEmotePlayEvent extends PlayerEvent implements Cancellable
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final String emoteName;
    /**
     * Starts false by Java's default, so the emote plays unless a listener calls
     * setCancelled(true); a later listener can set it back to false.
     */
    private boolean isCancelled;

    public PlayerEmotePlayEvent(Player who, String emoteName)
    {
        super(who);
        this.emoteName = emoteName;
    }

    public String getEmoteName()
    {
        return emoteName;
    }

    @Override
    public boolean isCancelled()
    {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean b)
    {
        this.isCancelled = b;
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
