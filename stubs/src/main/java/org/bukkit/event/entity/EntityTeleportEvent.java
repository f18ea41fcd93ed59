// Stand-in for Bukkit's EntityTeleportEvent: a non-player entity moves from one place to another at once.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTeleportEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Location to;
    private boolean cancel;

    /**
     * from is dropped and to cannot be changed in this stub; Bukkit offers getFrom, setFrom and
     * setTo.
     */
    public EntityTeleportEvent(Entity what, Location from, Location to) {
        super(what);
        this.to = to;
    }

    public Location getTo() {
        return to;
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
