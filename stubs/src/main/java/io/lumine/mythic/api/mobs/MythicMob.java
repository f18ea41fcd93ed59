// Stand-in for MythicMobs' MythicMob: a mob type from the config (plugins/MythicMobs/Mobs/*.yml): its internal name,
// entity type, skill lines and drop lines.
package io.lumine.mythic.api.mobs;

import java.util.List;

import org.bukkit.entity.EntityType;

public class MythicMob {
    private final String internalName;
    private final EntityType entityType;
    private final List<String> skills;
    private final List<String> drops;

    public MythicMob(String internalName, EntityType entityType, List<String> skills, List<String> drops) {
        this.internalName = internalName;
        this.entityType = entityType;
        this.skills = skills;
        this.drops = drops;
    }

    public String getInternalName() {
        return internalName;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public List<String> getSkills() {
        return skills;
    }

    public List<String> getDrops() {
        return drops;
    }
}
