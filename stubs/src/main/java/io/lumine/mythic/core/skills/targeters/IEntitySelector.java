// Stand-in for MythicMobs' IEntitySelector: a targeter that picks entities.
package io.lumine.mythic.core.skills.targeters;

import java.util.Collection;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.core.skills.SkillTargeter;

public abstract class IEntitySelector extends SkillTargeter {
    public IEntitySelector(MythicLineConfig config) {
        super(config);
    }

    public abstract Collection<AbstractEntity> getEntities(SkillMetadata data);
}
