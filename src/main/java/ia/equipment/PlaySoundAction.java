package ia.equipment;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Plays the named sound at the player's position in the MASTER category.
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
        SoundPlayer.play( player.getLocation(), SoundCategory.MASTER, sound);
    }
}
