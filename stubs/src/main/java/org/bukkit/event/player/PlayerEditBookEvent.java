// Stand-in for Bukkit's PlayerEditBookEvent: a player edits or signs a book and quill.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final int slot;
    private BookMeta newBookMeta;
    private boolean cancel;

    /**
     * The previousBookMeta and isSigning arguments are dropped, whereas Bukkit keeps them for
     * getPreviousBookMeta and isSigning.
     */
    public PlayerEditBookEvent(Player who, int slot, BookMeta previousBookMeta, BookMeta newBookMeta, boolean isSigning) {
        super(who);
        this.slot = slot;
        this.newBookMeta = newBookMeta;
    }

    public BookMeta getNewBookMeta() {
        return (BookMeta) newBookMeta.clone();
    }

    public int getSlot() {
        return slot;
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = (BookMeta) newBookMeta.clone();
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
