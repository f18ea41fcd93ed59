/*
 * Removes a potion effect from the entity that was hit, right-clicked or struck by a projectile.
 * The general apply does nothing, so only these three events have an effect.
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
import org.bukkit.potion.PotionEffectType;

public class RemovePotionOnEntityAction extends ItemEffect
{
    public final PotionEffectType effect;

    public RemovePotionOnEntityAction( PotionEffectType effectType)
    {
        this.effect = effectType;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack stack, Player player)
    {

    }

    @Override
    public void handle( EntityDamageByEntityEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        removeEffect( event.getEntity());
    }

    @Override
    public void handle( PlayerInteractEntityEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        removeEffect( event.getRightClicked());
    }

    @Override
    public void handle( ProjectileHitEvent event, CustomItem item, ItemStack stack)
    {
        if( effect == null) return;
        // The hit entity is null when a block was hit, and removeEffect then returns.
        removeEffect( event.getHitEntity());
    }

    private void removeEffect( Entity entity)
    {
        // Entities that are not living are ignored.
        if( !( entity instanceof LivingEntity))
            return;
        LivingEntity entityLiving = ( LivingEntity) entity;
        entityLiving.removePotionEffect( effect);
    }
}
