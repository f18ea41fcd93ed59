// Stand-in for MythicMobs' MythicDropLoadEvent: fired while MythicMobs loads a drop line whose item it does not know;
// a plugin supplies the drop with register(). getContainer() is the drop line.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.drops.Drop;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicDropLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final MythicLineConfig config;
    private Drop drop;

    public MythicDropLoadEvent(MythicLineConfig config) {
        this.config = config;
    }

    public String getDropName() {
        return config.getKey();
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public MythicLineConfig getContainer() {
        return config;
    }

    public void register(Drop drop) {
        this.drop = drop;
    }

    public Drop getRegisteredDrop() {
        return drop;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
