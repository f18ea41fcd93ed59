/*
 * Creates one explosion with the configured power, fire and block breaking, placed by whichever
 * entry point runs: the player for a plain use, the block centre for a block use, the damaged
 * entity for a hit, and the projectile's own position when it lands.
 */
package ia.equipment;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

/** explosion: an explosion of power at the hit entity, the block, the landed projectile or else the player. */
public class ExplosionAction extends ItemEffect
{
    final int power;
    final boolean fire;
    final boolean breakBlocks;

    public ExplosionAction(int power, boolean fire, boolean breakBlocks)
    {
        this.power = power;
        this.fire = fire;
        this.breakBlocks = breakBlocks;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        explode(player.getLocation());
    }

    @Override
    public void apply(Event event, Block block, CustomItem item, ItemStack stack, Player player)
    {
        // A null block falls back to the player's position; otherwise the 0.5 offsets move from
        // the block's corner to its centre.
        explode(block == null ? player.getLocation() : block.getLocation().add(0.5D, 0.5D, 0.5D));
    }

    @Override
    public void handle(EntityDamageByEntityEvent event, CustomItem item, ItemStack stack)
    {
        explode(event.getEntity().getLocation());
    }

    @Override
    public void handle(ProjectileHitEvent event, CustomItem item, ItemStack stack)
    {
        explode(event.getEntity().getLocation());
    }

    void explode(Location location)
    {
        // The int power widens to the float that createExplosion takes.
        location.getWorld().createExplosion(location, power, fire, breakBlocks);
    }
}
