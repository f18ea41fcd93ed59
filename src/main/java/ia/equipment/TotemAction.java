/*
 * Item effect that puts a replacement item in the player's off hand, plays the totem sound and
 * animation through SoundTasks, and then puts the previous off-hand item back.
 */
package ia.equipment;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class TotemAction extends ItemEffect
{
    public final CustomItem replacementItem;

    public TotemAction(CustomItem replacementItem)
    {
        this.replacementItem = replacementItem;
    }

    @Override
    public void apply(Event event, CustomItem customItem, ItemStack heldItem,
                      Player player)
    {
        // A clone of the current off-hand item is kept so it can be restored afterwards.
        ItemStack toPutBack = player.getInventory().getItemInOffHand().clone();
        player.getInventory().setItemInOffHand(this.replacementItem);
        SoundTasks.runWithSound(Sound.ITEM_TOTEM_USE, player,
                SoundCategory.PLAYERS, 20L,
                () -> PacketUtils.playTotemAnimation(player));
        // The previous off-hand item is restored in this same call, so the replacement stays in
        // the off hand only while this method runs.
        player.getInventory().setItemInOffHand(toPutBack);
    }
}
