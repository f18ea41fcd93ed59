/*
 * Gives the acting player one potion effect with the configured type, duration in ticks and
 * amplifier.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionEffectAction extends ItemEffect
{
    public final PotionEffectType effect;
    public final int amplifier;
    public final int duration;

    public PotionEffectAction( PotionEffectType effectType, int amplifier, int duration)
    {
        this.effect = effectType;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack stack, Player player)
    {
        // A null effect type turns the action into a no-op.
        if( effect == null) return;
        // Amplifier 0 is level I, so an amplifier of 1 gives level II.
        player.addPotionEffect( new PotionEffect( effect, duration, amplifier));
    }
}
