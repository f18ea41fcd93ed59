package ia.equipment;

import java.util.WeakHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;

/**
 * Block state checks of the block and crop listeners.
 */
public class InteractionGuard {
    /**
     * A WeakHashMap lets a player object that is no longer referenced elsewhere drop out of the
     * map.
     */
    private final WeakHashMap<Player, Long> lastClicks = new WeakHashMap<>();

    /**
     * True when the player's click was already handled in this tick (both hands fire an
     * interaction), so it is handled once.
     */
    public boolean isHolding(Player player) {
        long now = System.currentTimeMillis();
        // put records this click and returns the previous click's time.
        Long last = lastClicks.put(player, now);
        // 50 ms is one tick at 20 ticks per second. A second click within it counts as already
        // handled.
        return last != null && now - last < 50;
    }

    /**
     * Blocks a right click uses (doors, containers, note blocks...), so nothing is placed against
     * them unless the player sneaks.
     */
    public static boolean isInteractable(Block block) {
        // Bukkit's Material.isInteractable, which is decided by the block type alone.
        return block.getType().isInteractable();
    }

    /**
     * True for a crop at its last growth stage.
     */
    public static boolean isRealBlock(Block block) {
        // Blocks that are not ageable are always false.
        return block.getBlockData() instanceof Ageable
                && ((Ageable) block.getBlockData()).getAge() >= ((Ageable) block.getBlockData()).getMaximumAge();
    }

    /**
     * A sweet berry bush gives berries from age 2.
     */
    public static void setAge(Block block, int age) {
        if (!(block.getBlockData() instanceof Ageable)) return;
        Ageable data = (Ageable) block.getBlockData();
        // Capped at the maximum age, so a larger age sets the last stage.
        data.setAge(Math.min(age, data.getMaximumAge()));
        // getBlockData gives a copy. The change only takes effect once it is set back on the
        // block.
        block.setBlockData(data);
    }
}
