// Stand-in for MythicMobs' INoTargetSkill: a mechanic cast once, without targets.
package io.lumine.mythic.api.skills;

public interface INoTargetSkill {
    SkillResult cast(SkillMetadata data);
}
