// Stand-in for MythicMobs' SkillResult: how a mechanic's cast went.
package io.lumine.mythic.api.skills;

public enum SkillResult {
    SUCCESS, CONDITION_FAILED, INVALID_TARGET, INVALID_CONFIG, ERROR
}
