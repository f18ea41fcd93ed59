// Stand-in for MythicMobs' MythicMobSpawnEvent: a mob of a MythicMob type was spawned (cancelling removes it).
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.mobs.MythicMob;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Unlike MythicMobs' event, this stub has no accessors for the mob level or the spawn location.
 */
public class MythicMobSpawnEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Entity entity;
    private final MythicMob mobType;
    private boolean cancelled;

    public MythicMobSpawnEvent(Entity entity, MythicMob mobType) {
        this.entity = entity;
        this.mobType = mobType;
    }

    public Entity getEntity() {
        return entity;
    }

    public MythicMob getMobType() {
        return mobType;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
