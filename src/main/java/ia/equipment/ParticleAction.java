/*
 * Item effect that spawns 40 particles of a fixed type. On use it shows them to the player at eye
 * level. On a projectile hit it shows them in the world at the hit entity, or at the hit block
 * when no entity was hit.
 */
package ia.equipment;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class ParticleAction extends ItemEffect
{
    public final Particle particle;

    public ParticleAction(Particle particle)
    {
        this.particle = particle;
    }

    @Override
    public void apply(Event event, CustomItem customItem, ItemStack heldItem,
                      Player player)
    {
        // Player.spawnParticle shows the particles only to this player.
        player.spawnParticle(this.particle, player.getEyeLocation(), 40);
    }

    @Override
    public void handle(ProjectileHitEvent projectileHitEvent,
                                    CustomItem customItem, ItemStack heldItem)
    {
        // A hit entity takes precedence; otherwise the hit block's location is used.
        if(projectileHitEvent.getHitEntity() != null)
        {
            projectileHitEvent.getHitEntity().getWorld().spawnParticle(this.particle,
                    projectileHitEvent.getHitEntity().getLocation(),
                    40);
        }
        else
        {
            projectileHitEvent.getHitBlock().getWorld().spawnParticle(this.particle,
                    projectileHitEvent.getHitBlock().getLocation(),
                    40);
        }

    }
}
