/*
 * Skill mechanic that seats the skill's target on a named mount bone of the caster's custom
 * entity. It looks up the caster's entity instance, then the bone part, then its seat, and maps
 * each failure to its own skill result.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;
import ia.equipment.MountSeat;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.LivingEntity;

/** bone{id=bone}: the target rides the caster's custom entity on that mount bone. */
public class BoneMechanic extends SkillMechanic implements ITargetedEntitySkill
{
    final String bone;

    public BoneMechanic(SkillExecutor manager, String line, MythicLineConfig config)
    {
        super(manager, line, config);
        // The bone name is read from id, falling back to bone. With neither set it stays null, and
        // every cast ends as INVALID_CONFIG.
        this.bone = config.getString("id", config.getString("bone"));
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
    {
        EntityInstance vehicle = EntityManager.getInstance().getInstanceOf(data.getCaster().getEntity().getBukkitEntity());
        // A caster that is not a custom entity, or a target that is not living, is a bad target.
        if (vehicle == null || !(target.getBukkitEntity() instanceof LivingEntity))
            return SkillResult.INVALID_TARGET;
        EntityInstance.BonePart part = bone == null ? null : vehicle.bones.get(bone);
        MountSeat seat = part == null ? null : part.getSeat();
        // An unset or unknown bone, or a bone without a seat, is a configuration error rather than
        // a target error.
        if (seat == null)
            return SkillResult.INVALID_CONFIG;
        // A mount the manager refuses (it returns false) gives CONDITION_FAILED.
        return EntityManager.getInstance().mountPassenger((LivingEntity) target.getBukkitEntity(), seat) ? SkillResult.SUCCESS : SkillResult.CONDITION_FAILED;
    }
}
