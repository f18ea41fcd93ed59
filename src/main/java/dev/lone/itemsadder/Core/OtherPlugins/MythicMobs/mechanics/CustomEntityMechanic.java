/*
 * Skill mechanic that attaches the configured custom entity model to the living target through the
 * entity manager, reporting the outcome as a skill result.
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

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/** customentity{type=namespace:id}: the target mob takes the look of the custom entity model. */
public class CustomEntityMechanic extends SkillMechanic implements ITargetedEntitySkill
{
    final String type;

    public CustomEntityMechanic(SkillExecutor manager, String line, MythicLineConfig config)
    {
        super(manager, line, config);
        // The model id is read from type, falling back to t. With neither set, every cast fails.
        this.type = config.getString("type", config.getString("t"));
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
    {
        Entity entity = target.getBukkitEntity();
        // The configuration is checked before the target, so a missing type reports INVALID_CONFIG
        // even for a target that is not living.
        if (type == null)
            return SkillResult.INVALID_CONFIG;
        if (!(entity instanceof LivingEntity))
            return SkillResult.INVALID_TARGET;
        EntityManager manager = EntityManager.getInstance();
        // attachEntity is called only for a model the manager knows. An unknown model id and a
        // null from attachEntity both end as INVALID_CONFIG.
        EntityInstance instance = manager.getModel(type) == null ? null : manager.attachEntity(type, (LivingEntity) entity, false);
        return instance == null ? SkillResult.INVALID_CONFIG : SkillResult.SUCCESS;
    }
}
