/*
 * Item effect that plays a Bukkit Effect. On use it plays at the player's eyes with a data value
 * chosen from the player's facing. On a projectile hit it plays at the hit entity, or at the hit
 * block when no entity was hit, with data 0.
 */
package ia.equipment;

import org.bukkit.Effect;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayEffectAction extends ItemEffect
{
    public final Effect effect;

    public PlayEffectAction(Effect effect)
    {
        this.effect = effect;
    }

    @Override
    public void apply(Event event, CustomItem customItem, ItemStack heldItem,
                      Player player)
    {
        // Yaw is reduced to a face: north variants give 2, south variants give 3, west gives 4 and
        // east gives 5, while any other face leaves 0. A yaw mapped to NORTH_EAST therefore gives
        // 2.
        int x = 0;
        switch(EntityUtils.yawToFace((int)player.getLocation().getYaw(), false))
        {
            case NORTH:
            case NORTH_EAST:
            case NORTH_WEST:
                x = 2;
                break;
            case SOUTH:
            case SOUTH_EAST:
            case SOUTH_WEST:
                x = 3;
                break;
            case WEST:
                x = 4;
                break;
            case EAST:
                x = 5;
        }
        // Player.playEffect plays the effect for this player only.
        player.playEffect(player.getEyeLocation(), this.effect, x);
    }

    @Override
    public void handle(ProjectileHitEvent projectileEvent,
                                    CustomItem customItem, ItemStack heldItem)
    {
        // A hit entity takes precedence; otherwise the hit block's location is used.
        if(projectileEvent.getHitEntity() != null)
        {
            projectileEvent.getHitEntity().getWorld()
                    .playEffect(projectileEvent.getHitEntity().getLocation(),
                            this.effect, 0);
        }
        else
        {
            projectileEvent.getHitBlock().getWorld()
                    .playEffect(projectileEvent.getHitBlock().getLocation(),
                            this.effect, 0);
        }

    }
}
