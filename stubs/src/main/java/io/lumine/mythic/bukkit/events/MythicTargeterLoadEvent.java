// Stand-in for MythicMobs' MythicTargeterLoadEvent: fired while MythicMobs loads a skill line whose targeter
// ("@name{...}") it does not know; a plugin supplies the targeter with register().
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillTargeter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicTargeterLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final String targeterName;
    private final MythicLineConfig config;
    private SkillTargeter targeter;

    public MythicTargeterLoadEvent(String targeterName, MythicLineConfig config) {
        this.targeterName = targeterName;
        this.config = config;
    }

    public String getTargeterName() {
        return targeterName;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public void register(SkillTargeter targeter) {
        this.targeter = targeter;
    }

    public SkillTargeter getRegisteredTargeter() {
        return targeter;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
