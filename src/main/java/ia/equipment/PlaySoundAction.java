package ia.equipment;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * stop_sound: stops the named sound (MASTER category) for the players near the player.
 */
public class PlaySoundAction extends ItemEffect
{
    public final String sound;

    public PlaySoundAction( String sound)
    {
        this.sound = sound;
    }

    @Override
    public void apply( Event event, CustomItem item, ItemStack itemStack, Player player)
    {
        SoundUtils.stopSound( player.getLocation(), SoundCategory.MASTER, sound);
    }
}
