// Stand-in for MythicMobs' MythicMechanicLoadEvent: fired while MythicMobs loads a skill line whose mechanic it does
// not know; a plugin supplies the mechanic with register().
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMechanicLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final SkillExecutor container;
    private final String mechanicName;
    private final MythicLineConfig config;
    private SkillMechanic mechanic;

    public MythicMechanicLoadEvent(SkillExecutor container, String mechanicName, MythicLineConfig config) {
        this.container = container;
        this.mechanicName = mechanicName;
        this.config = config;
    }

    public SkillExecutor getContainer() {
        return container;
    }

    public String getMechanicName() {
        return mechanicName;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public boolean register(SkillMechanic mechanic) {
        this.mechanic = mechanic;
        return true;
    }

    public SkillMechanic getRegisteredMechanic() {
        return mechanic;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
