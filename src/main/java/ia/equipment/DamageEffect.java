/*
 * Deals a fixed amount of damage. Each handler picks a damage source and a target from its event
 * and passes them to dealDamage. dealDamage hurts the target only when it is a LivingEntity.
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

public class DamageEffect extends ItemEffect{
    public final float damage;
    public DamageEffect(float damage) {
        this.damage = damage;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack itemStack, Player player) {
        // Without a target from the event, the player holding the item is both the source and the
        // one damaged.
        dealDamage(player, player);
    }

    @Override
    public void handle(EntityDamageByEntityEvent event, CustomItem item, ItemStack itemStack) {
        // The attacker is credited as the source, and the entity being hit takes this extra damage
        // on top of the event's own.
        dealDamage(event.getDamager(), event.getEntity());
    }

    @Override
    public void handle(PlayerInteractEntityEvent event, CustomItem item, ItemStack itemStack) {
        dealDamage(event.getPlayer(), event.getRightClicked());
    }

    @Override
    public void handle(ProjectileHitEvent event, CustomItem item, ItemStack itemStack) {
        // The projectile itself, not its shooter, is credited as the damage source.
        dealDamage(event.getEntity(), event.getHitEntity());
    }

    private void dealDamage(Entity source, Entity target) {
        // A null target, or one that is not a LivingEntity, does nothing.
        if(!(target instanceof LivingEntity)) return;
        ((LivingEntity)target).damage(this.damage, source);
    }
}
