// Stand-in for MythicMobs' SkillMetadata: one cast of a skill line: its caster and the entity that triggered it.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public class SkillMetadata {
    private final SkillCaster caster;
    private final AbstractEntity trigger;

    public SkillMetadata(SkillCaster caster, AbstractEntity trigger) {
        this.caster = caster;
        this.trigger = trigger;
    }

    public SkillCaster getCaster() {
        return caster;
    }

    public AbstractEntity getTrigger() {
        return trigger;
    }
}
