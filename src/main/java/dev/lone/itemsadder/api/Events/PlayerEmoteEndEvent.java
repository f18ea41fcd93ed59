/*
 * Reports the end of a player's emote. The firing code supplies the player, the emote name and a
 * Cause, and listeners read them back through the getters. It has no cancel flag.
 */
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a player's emote ends, either stopped or played to the end.
 */
public class PlayerEmoteEndEvent extends PlayerEvent
{
    /**
     * One list is shared by every instance, because Bukkit registers listeners through the static
     * getHandlerList.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final String emoteName;
    final Cause cause;

    public PlayerEmoteEndEvent(Player who, String emoteName, Cause cause)
    {
        super(who);
        this.emoteName = emoteName;
        this.cause = cause;
    }

    public String getEmoteName()
    {
        return emoteName;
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
        STOP,
        FINISHED
    }
}
