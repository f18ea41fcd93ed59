// Stand-in for MythicMobs' SkillMechanic: the base of a mechanic built from a skill line; it also implements one of
// ITargetedEntitySkill, ITargetedLocationSkill or INoTargetSkill, which SkillExecutor casts.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;

public abstract class SkillMechanic {
    protected final SkillExecutor manager;
    protected final String line;
    protected final MythicLineConfig config;

    public SkillMechanic(SkillExecutor manager, String line, MythicLineConfig config) {
        this.manager = manager;
        this.line = line;
        this.config = config;
    }

    public MythicLineConfig getConfig() {
        return config;
    }
}
