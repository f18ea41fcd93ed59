/*
 * Skill mechanic that takes the target off the custom entity it rides, using the entity manager's
 * passenger tracking.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import ia.equipment.EntityManager;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.LivingEntity;

/** dismountentity: the target gets off the custom entity it rides. */
public class DismountMechanic extends SkillMechanic implements ITargetedEntitySkill
{
    public DismountMechanic(SkillExecutor manager, String line, MythicLineConfig config)
    {
        super(manager, line, config);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
    {
        // A target that is not living, or a living one the manager does not track as a passenger,
        // gives INVALID_TARGET. So removePassenger is reached only for a tracked passenger.
        if (!(target.getBukkitEntity() instanceof LivingEntity) || !EntityManager.getInstance().isPassenger((LivingEntity) target.getBukkitEntity()))
            return SkillResult.INVALID_TARGET;
        EntityManager.getInstance().removePassenger((LivingEntity) target.getBukkitEntity());
        return SkillResult.SUCCESS;
    }
}
