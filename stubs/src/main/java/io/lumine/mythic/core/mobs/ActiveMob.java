// Stand-in for MythicMobs' ActiveMob: a spawned mob of a MythicMob type.
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.skills.SkillCaster;

public class ActiveMob implements SkillCaster {
    private final AbstractEntity entity;
    private final MythicMob type;

    public ActiveMob(AbstractEntity entity, MythicMob type) {
        this.entity = entity;
        this.type = type;
    }

    @Override
    public AbstractEntity getEntity() {
        return entity;
    }

    public MythicMob getType() {
        return type;
    }
}
