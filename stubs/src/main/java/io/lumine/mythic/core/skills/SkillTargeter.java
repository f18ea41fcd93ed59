// Stand-in for MythicMobs' SkillTargeter: the base of a targeter ("@name{...}" of a skill line).
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;

public abstract class SkillTargeter {
    protected final MythicLineConfig config;

    public SkillTargeter(MythicLineConfig config) {
        this.config = config;
    }

    public MythicLineConfig getConfig() {
        return config;
    }
}
