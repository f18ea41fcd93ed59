// Stand-in for MythicMobs' SkillExecutor: runs the loaded skill lines of mobs (mechanic, targeter, trigger);
// MythicBukkit fills it on (re)load from what the load events registered.
package io.lumine.mythic.core.skills;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.ITargetedLocationSkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.core.skills.targeters.IEntitySelector;
import io.lumine.mythic.core.skills.targeters.ILocationSelector;

public class SkillExecutor {
    /** A loaded skill line: its mechanic, its targeter (null for @self, or a built-in name), its trigger. */
    public static class Skill {
        public final SkillMechanic mechanic;
        public final Object targeter;
        public final String trigger;

        public Skill(SkillMechanic mechanic, Object targeter, String trigger) {
            this.mechanic = mechanic;
            this.targeter = targeter;
            this.trigger = trigger;
        }
    }

    private final Map<String, List<Skill>> skillsByMob = new ConcurrentHashMap<>();

    public void setSkills(String mob, List<Skill> skills) {
        skillsByMob.put(mob, skills);
    }

    public void clear() {
        skillsByMob.clear();
    }

    /** Casts the mob's skills of the trigger (e.g. "onSpawn") with the caster; returns how many were cast. */
    public int runSkills(String mob, String trigger, SkillCaster caster, AbstractEntity triggerEntity) {
        int cast = 0;
        for (Skill skill : skillsByMob.getOrDefault(mob, List.of())) {
            if (!skill.trigger.equalsIgnoreCase(trigger)) {
                continue;
            }
            SkillMetadata data = new SkillMetadata(caster, triggerEntity);
            if (skill.targeter instanceof ILocationSelector) {
                if (skill.mechanic instanceof ITargetedLocationSkill) {
                    for (AbstractLocation l : ((ILocationSelector) skill.targeter).getLocations(data)) {
                        ((ITargetedLocationSkill) skill.mechanic).castAtLocation(data, l);
                    }
                }
            } else if (skill.mechanic instanceof ITargetedEntitySkill) {
                for (AbstractEntity e : targets(skill.targeter, data)) {
                    ((ITargetedEntitySkill) skill.mechanic).castAtEntity(data, e);
                }
            } else if (skill.mechanic instanceof INoTargetSkill) {
                ((INoTargetSkill) skill.mechanic).cast(data);
            } else {
                continue;
            }
            cast++;
        }
        return cast;
    }

    private static Collection<AbstractEntity> targets(Object targeter, SkillMetadata data) {
        if (targeter instanceof IEntitySelector) {
            return ((IEntitySelector) targeter).getEntities(data);
        }
        List<AbstractEntity> list = new ArrayList<>();
        AbstractEntity e = "trigger".equals(targeter) ? data.getTrigger() : data.getCaster().getEntity();
        if (e != null) {
            list.add(e);
        }
        return list;
    }
}
