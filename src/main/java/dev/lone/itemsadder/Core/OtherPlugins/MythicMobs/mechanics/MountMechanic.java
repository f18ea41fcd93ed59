/*
 * Skill mechanic that puts the target on the caster's custom entity. The choice of seat is left to
 * the entity manager's mountEntity.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.LivingEntity;

/** mountentity: the target rides the caster's custom entity, on its first free seat. */
public class MountMechanic extends SkillMechanic implements ITargetedEntitySkill
{
    public MountMechanic(SkillExecutor manager, String line, MythicLineConfig config)
    {
        super(manager, line, config);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
    {
        // The caster must itself be a custom entity instance and the target must be living;
        // otherwise the result is INVALID_TARGET.
        EntityInstance vehicle = EntityManager.getInstance().getInstanceOf(data.getCaster().getEntity().getBukkitEntity());
        if (vehicle == null || !(target.getBukkitEntity() instanceof LivingEntity))
            return SkillResult.INVALID_TARGET;
        // If mountEntity returns false, the manager refused the mount, and the result is
        // CONDITION_FAILED rather than an error.
        return EntityManager.getInstance().mountEntity((LivingEntity) target.getBukkitEntity(), vehicle) ? SkillResult.SUCCESS : SkillResult.CONDITION_FAILED;
    }
}
