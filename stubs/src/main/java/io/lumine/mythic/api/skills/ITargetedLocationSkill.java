// Stand-in for MythicMobs' ITargetedLocationSkill: a mechanic cast at each target location.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractLocation;

public interface ITargetedLocationSkill {
    SkillResult castAtLocation(SkillMetadata data, AbstractLocation target);
}
