/*
 * Item effect that plays a named sound at the player's location in the MASTER category, with fixed
 * volume and pitch. It first stops any sound with the same name there, so repeated uses restart
 * the sound instead of layering it.
 */
package ia.equipment;

import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class SoundAction extends ItemEffect
{
    public final String soundName;
    public final float volume;
    public final float pitch;

    public SoundAction(String soundName, float volume, float pitch)
    {
        this.soundName = soundName;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void apply(Event event, CustomItem customItem, ItemStack heldItem,
                      Player player)
    {
        SoundUtils.stopSound(player.getLocation(), SoundCategory.MASTER, this.soundName);
        SoundUtils.playSound(player.getLocation(), this.soundName, SoundCategory.MASTER,
                this.volume, this.pitch);
    }
}
