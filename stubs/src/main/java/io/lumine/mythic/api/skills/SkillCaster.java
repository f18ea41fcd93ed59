// Stand-in for MythicMobs' SkillCaster: what casts a skill (an ActiveMob).
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public interface SkillCaster {
    AbstractEntity getEntity();
}
