// Stand-in for Bukkit's LivingEntity: health, damage, potion effects, equipment, AI and line of sight.
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    void setHealth(double health);

    @Deprecated
    double getMaxHealth();

    @Deprecated
    void setMaxHealth(double health);

    void swingMainHand();

    void damage(double amount);

    void damage(double amount, Entity source);

    Player getKiller();

    double getEyeHeight();

    Location getEyeLocation();

    List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    Block getTargetBlockExact(int maxDistance);

    boolean hasLineOfSight(Entity other);

    int getRemainingAir();

    void setRemainingAir(int ticks);

    int getMaximumAir();

    boolean addPotionEffect(PotionEffect effect);

    boolean hasPotionEffect(PotionEffectType type);

    PotionEffect getPotionEffect(PotionEffectType type);

    void removePotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    EntityEquipment getEquipment();

    boolean hasAI();

    void setAI(boolean ai);

    void setCollidable(boolean collidable);

    void setRemoveWhenFarAway(boolean remove);

    void setCanPickupItems(boolean pickup);

    boolean isInvisible();

    void setInvisible(boolean invisible);

    boolean isGliding();

    void setGliding(boolean gliding);
}
