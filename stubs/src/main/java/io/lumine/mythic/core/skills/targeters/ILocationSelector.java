// Stand-in for MythicMobs' ILocationSelector: a targeter that picks locations.
package io.lumine.mythic.core.skills.targeters;

import java.util.Collection;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.core.skills.SkillTargeter;

public abstract class ILocationSelector extends SkillTargeter {
    public ILocationSelector(MythicLineConfig config) {
        super(config);
    }

    public abstract Collection<AbstractLocation> getLocations(SkillMetadata data);
}
