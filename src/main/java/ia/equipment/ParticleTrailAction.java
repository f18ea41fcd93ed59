/*
 * Draws a line of particles from beside the player's eyes toward a ray-trace hit, or to a point
 * distance blocks ahead when nothing is hit. An asynchronous repeating task moves one step along
 * the line on each run and stops after maxSteps. Each particle is sent only to players within 32
 * blocks.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ParticleTrailAction extends ItemEffect
{
    public final Particle particle;
    public final int distance;

    public ParticleTrailAction( Particle particle, int distance)
    {
        this.particle = particle;
        this.distance = distance;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack itemStack, Player player)
    {
        int maxSteps = 10;
        Location eyeLocation = player.getEyeLocation();
        Location projectileOrigin;
        Location projectileTarget = null;
        // The origin is shifted half a block sideways, with the side chosen by whether this stack
        // matches the main-hand item.
        if( CustomItem.isSameNamespacedItem( itemStack, player.getInventory().getItemInMainHand()))
            projectileOrigin = eyeLocation.add( leftVector( player).multiply( 0.5f));
        else
            projectileOrigin = eyeLocation.add( rightVector( player).multiply( 0.5f));
        RayTrace rayTrace = new RayTrace( player, distance);
        if( rayTrace.trace( TraceTarget.ENTITY_AND_BLOCK))
            if( rayTrace.hasHit())
                projectileTarget = rayTrace.getHitLocation();
        if( projectileTarget == null)
        {
            // With no hit, the end point is distance blocks along the player's view direction from
            // the eyes.
            projectileTarget = player.getEyeLocation().add( player.getLocation().getDirection().multiply( distance));
        }
        // For example, an origin 10 blocks from the target gives a step of 1 block per run.
        final double step = projectileOrigin.distance( projectileTarget) / maxSteps;
        // A one-element array lets the lambda change the counter.
        int[] count = {0};
        final Location target = projectileTarget;
        Bukkit.getScheduler().runTaskTimerAsynchronously( Main.getInstance(), task ->
        {
            // cancel does not return. The run that cancels still draws the point at count 10,
            // which is the target itself, so 11 points are drawn in all.
            if( count[0] >= maxSteps)
            {
                task.cancel();
            }
            Location l = projectileOrigin.clone();
            // The direction is recomputed on every run from the fixed origin and target.
            Vector direction = target.toVector().subtract( projectileOrigin.toVector()).normalize();
            Vector offset = direction.multiply( count[0] * step);
            l.add( offset.getX(), offset.getY(), offset.getZ());
            spawnParticle( particle, l, 1, 0, 0, 0, 0);
            count[0]++;
        }, 0, 0);
    }

    private static Vector leftVector( Player player)
    {
        Vector dir = player.getLocation().getDirection().normalize();
        // Rotates the horizontal view direction a quarter turn, mapping (x, z) to (-z, x). Facing
        // +z, this gives (-1, 0, 0). rightVector gives the opposite vector.
        return new Vector( -dir.getZ(), 0, dir.getX()).normalize();
    }
    public static Vector rightVector( Player player)
    {
        Vector dir = player.getLocation().getDirection().normalize();
        return new Vector( dir.getZ(), 0, -dir.getX()).normalize();
    }

    public static void spawnParticle( Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra)
    {
        // getNearbyPlayers has its result cast to List<Player>, with a radius of 32 blocks.
        for( Player player : ( List<Player>) EntityUtils.getNearbyPlayers( location, 32))
        {
            player.spawnParticle( particle, location, count, offsetX, offsetY, offsetZ, extra);
        }
    }
}
