// Stand-in for Bukkit's EntityPortalExitEvent: an entity comes out of a portal, with its speed before and after.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public class EntityPortalExitEvent extends EntityTeleportEvent {
    private static final HandlerList handlers = new HandlerList();

    /**
     * before and after are dropped, unlike in Bukkit.
     */
    public EntityPortalExitEvent(Entity entity, Location from, Location to, Vector before, Vector after) {
        super(entity, from, to);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
