/*
 * Item effect that deals a fixed damage, credited to the player, to the living entities near that
 * player.
 */
package ia.equipment;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** damage_near_entities: damages the living entities within range of the player that are in one of the groups (any with no group). */
public class NearbyEntityAction extends ItemEffect
{
    final float damage;
    final int range;
    final List<EntityCategory> categories;

    public NearbyEntityAction(float damage, int range, List<EntityCategory> categories)
    {
        this.damage = damage;
        this.range = range;
        this.categories = categories;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // getNearbyEntities searches a box reaching range in each direction; the distance check
        // then keeps only a sphere, so an entity at offset (range, range, 0) is left out.
        for (Entity entity : player.getWorld().getNearbyEntities(player.getLocation(), range, range, range))
        {
            if (!(entity instanceof LivingEntity) || entity == player || entity.getLocation().distance(player.getLocation()) > range)
                continue;
            // An empty category list means every living entity in range except the player is hit.
            if (categories.isEmpty() || categories.stream().anyMatch(c -> c.matches(entity)))
                ((LivingEntity) entity).damage(damage, player);
        }
    }
}
