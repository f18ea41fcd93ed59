/*
 * Damages the first entity a player aims at within the effect's range. A ray trace for entities
 * and blocks starts from the player. The target is damaged only when EntityUtils.canDamage allows
 * the player to harm it.
 */
package ia.equipment;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class RangeDamageEffect extends ItemEffect {
    public final float damage;
    public final int range;

    public RangeDamageEffect(float damage, int range) {
        this.damage = damage;
        this.range = range;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack itemStack, Player player) {
        RayTrace rayTrace = new RayTrace(player, this.range);
        if (rayTrace.trace(TraceTarget.ENTITY_AND_BLOCK)) {
            // When the trace reports a block hit, nothing is damaged, even if an entity was also
            // hit.
            if (rayTrace.hasHitBlock()) return;

            if (rayTrace.hasHitEntity()) {                                                  // Are we aiming at an enemy?
                // Damage is applied without a source entity, unlike DamageEffect, so the player is
                // not credited with it.
                if (EntityUtils.canDamage(player, rayTrace.getHitEntity())) {          // Do we have permission to harm them here?
                    ((LivingEntity)rayTrace.getHitEntity()).damage(this.damage);
                }
            }
        }
    }
}
