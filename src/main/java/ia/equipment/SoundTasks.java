package ia.equipment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

/** Runs a task together with a sound heard by the player. */
public class SoundTasks
{
    /**
     * Keyed by player UUID; only the time of the last sound is kept.
     */
    private static final Map<UUID, Long> lastPlayed = new ConcurrentHashMap<>();

    /** The task always runs; the sound plays at most once every ticks for the player, so quick repeats do not stack it. */
    public static void runWithSound(Sound sound, Player player, SoundCategory category, long ticks, Runnable task)
    {
        long now = System.currentTimeMillis();
        Long last = lastPlayed.get(player.getUniqueId());
        // Ticks are converted to milliseconds at 50 ms each, so 10 ticks means 500 ms between
        // sounds.
        if (last == null || now - last >= ticks * 50L)
        {
            lastPlayed.put(player.getUniqueId(), now);
            player.playSound(player.getLocation(), sound, category, 1.0F, 1.0F);
        }
        task.run();
    }
}
