/*
 * Adds a fixed amount to one player stat each time the action runs.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** increment_player_stat: adds amount to the player's stat. */
public class IncrementStatAction extends ItemEffect
{
    final String stat;
    final float amount;

    public IncrementStatAction(String stat, float amount)
    {
        this.stat = stat;
        this.amount = amount;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        PlayerStats stats = PluginCore.getInstance().playerStats;
        // A stat with no value yet counts as 0, so the first run with amount 2.5 stores 2.5; a
        // negative amount subtracts.
        stats.setStatValue(player, stat, stats.getStatValue(player, stat, 0.0F) + amount);
    }
}
