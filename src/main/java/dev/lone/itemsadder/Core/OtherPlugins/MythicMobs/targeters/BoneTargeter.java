/*
 * Location targeter that turns a bone's model position into a world location. The bone's offset in
 * the model is scaled to blocks, turned by the caster's yaw and added to the entity's location.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters;

import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;
import ia.equipment.Vector3;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.skills.targeters.ILocationSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;

/** @bone{id=bone}: where that bone of the caster's custom entity is (in the model's rest pose). */
public class BoneTargeter extends ILocationSelector
{
    final String bone;

    public BoneTargeter(MythicLineConfig config)
    {
        super(config);
        this.bone = config.getString("id", config.getString("bone"));
    }

    @Override
    public Collection<AbstractLocation> getLocations(SkillMetadata data)
    {
        List<AbstractLocation> locations = new ArrayList<>();
        EntityInstance instance = EntityManager.getInstance().getInstanceOf(data.getCaster().getEntity().getBukkitEntity());
        // A caster that is not a custom entity, an unset bone name or an unknown bone gives an
        // empty list, so the skill gets no targets.
        EntityInstance.BonePart part = instance == null || bone == null ? null : instance.bones.get(bone);
        if (part == null)
            return locations;
        Location base = instance.getLocation();
        Vector3 position = part.definition.getPosition();
        double yaw = Math.toRadians(base.getYaw());
        // Model units are sixteenths of a block; for example, a position of (16, 8, 0) becomes 1,
        // 0.5 and 0 blocks.
        double x = position.x / 16, y = position.y / 16, z = position.z / 16;
        // The offset turns about the vertical axis only. With a yaw of 90 degrees, the (1, 0.5, 0)
        // offset becomes (0, 0.5, 1). The base is cloned so the entity's own location is left
        // unchanged.
        locations.add(BukkitAdapter.adapt(base.clone().add(x * Math.cos(yaw) - z * Math.sin(yaw), y, x * Math.sin(yaw) + z * Math.cos(yaw))));
        return locations;
    }
}
