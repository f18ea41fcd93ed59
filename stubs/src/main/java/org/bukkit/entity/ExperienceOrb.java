// Stand-in for Bukkit's ExperienceOrb: an orb worth some experience.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    int getExperience();

    void setExperience(int value);
}
