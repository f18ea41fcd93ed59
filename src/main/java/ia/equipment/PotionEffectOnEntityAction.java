/*
 * Gives a potion effect to another entity rather than to the player: the entity that was hit,
 * right-clicked or struck by a projectile. Only these three event overloads do anything. The
 * general apply is empty, so the action has no effect when it arrives through any other route.
 */
package ia.equipment;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionEffectOnEntityAction extends ItemEffect
{
    public final PotionEffectType effect;
    public final int amplifier;
    public final int duration;

    public PotionEffectOnEntityAction( PotionEffectType effectType, int amplifier, int duration)
    {
        this.effect = effectType;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    /**
     * Left empty so that events without a target entity have no effect.
     */
    @Override
    public void apply( Event event, CustomItem item, ItemStack stack, Player player)
    {

    }

    @Override
    public void handle( EntityDamageByEntityEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        // getEntity is the entity that took the damage, not the damager.
        apply( event.getEntity());
    }

    @Override
    public void handle( PlayerInteractEntityEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        apply( event.getRightClicked());
    }

    @Override
    public void handle( ProjectileHitEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        // getHitEntity is null when the projectile hit a block. The instanceof check in apply then
        // returns.
        apply( event.getHitEntity());
    }

    private void apply( Entity entity)
    {
        // Entities that are not living, such as item frames, cannot hold potion effects and are
        // skipped.
        if( !( entity instanceof LivingEntity))
            return;
        LivingEntity entityLiving = ( LivingEntity) entity;
        entityLiving.addPotionEffect( new PotionEffect( effect, duration, amplifier));
    }
}
