/*
 * Rolls a percent chance and, when it passes, spawns one experience orb of a random size at the
 * centre of the acted-on block, or at the player when there is no block.
 */
package ia.equipment;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** drop_exp: with chance (percent) drops an experience orb of min..max points at the block, or at the player. */
public class ExperienceAction extends ItemEffect
{
    final double chance;
    final int min;
    final int max;

    public ExperienceAction(double chance, int min, int max)
    {
        this.chance = chance;
        this.min = min;
        // Raising max to at least min keeps the upper bound of nextInt above its origin, so with
        // min 3 and max 1 every orb holds 3.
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
        // nextDouble(100) lies in [0, 100), so a chance of 25 passes about a quarter of rolls, 0
        // never passes and 100 always does.
        if (ThreadLocalRandom.current().nextDouble(100.0D) >= chance)
            return;
        int amount = ThreadLocalRandom.current().nextInt(min, max + 1);
        // A zero or negative amount, possible when min is below 1, spawns nothing.
        if (amount > 0)
            location.getWorld().spawn(location, ExperienceOrb.class).setExperience(amount);
    }
}
