/*
 * Removes one potion effect type from the acting player, if the player has it.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class RemovePotionAction extends ItemEffect
{
    public final PotionEffectType effect;

    public RemovePotionAction( PotionEffectType effectType)
    {
        this.effect = effectType;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack stack, Player player)
    {
        // A null effect type turns the action into a no-op.
        if( effect == null) return;
        if( !player.hasPotionEffect( effect)) return;
        player.removePotionEffect( effect);
    }
}
