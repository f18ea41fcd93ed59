package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired when a resource pack is sent to a player; isOwnPack tells whether it is this
 * plugin's pack or another plugin's.
 */
public class ResourcePackSendEvent extends PlayerEvent
{
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    final String url;
    final String hash;
    /**
     * False when the pack belongs to another plugin; url and hash then describe that pack.
     */
    final boolean isOwnPack;

    /**
     * The event is not cancellable, so listeners can only observe the send. The values are stored
     * as given.
     */
    public ResourcePackSendEvent(Player who, String url, String hash, boolean isOwnPack)
    {
        super(who);
        this.url = url;
        this.hash = hash;
        this.isOwnPack = isOwnPack;
    }

    public String getUrl()
    {
        return url;
    }

    public String getHash()
    {
        return hash;
    }

    public boolean isOwnPack()
    {
        return isOwnPack;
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
