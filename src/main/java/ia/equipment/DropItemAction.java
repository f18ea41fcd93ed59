/*
 * Drops a random amount of a fixed item after a percentage roll, either at the acting player or at
 * the centre of the affected block.
 */
package ia.equipment;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** drop_item: with chance (percent) drops min..max of the item at the block, or at the player. */
public class DropItemAction extends ItemEffect
{
    final ItemStack drop;
    final double chance;
    final int min;
    final int max;

    public DropItemAction(ItemStack drop, double chance, int min, int max)
    {
        this.drop = drop;
        this.chance = chance;
        this.min = min;
        // Raising max to min keeps nextInt's bound above its origin, e.g. min 3 and max 1 always
        // drop 3.
        this.max = Math.max(min, max);
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        drop(player.getLocation());
    }

    @Override
    public void apply(Event event, Block block, CustomItem item, ItemStack stack, Player player)
    {
        drop(block == null ? player.getLocation() : block.getLocation().add(0.5D, 0.5D, 0.5D));
    }

    void drop(Location location)
    {
        // nextDouble(100) lies in [0, 100), so chance 25 drops a quarter of the time, 100 or more
        // always and 0 or less never.
        if (ThreadLocalRandom.current().nextDouble(100.0D) >= chance)
            return;
        int amount = ThreadLocalRandom.current().nextInt(min, max + 1);
        // A min of 0 or below can roll no items, and then nothing drops.
        if (amount <= 0)
            return;
        ItemStack stack = drop.clone();
        stack.setAmount(amount);
        location.getWorld().dropItemNaturally(location, stack);
    }
}
