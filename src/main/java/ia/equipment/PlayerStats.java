package ia.equipment;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Numeric stats per player that item events may require ("events_needed_player_stats") and actions change. */
public class PlayerStats
{
    final HashMap<UUID, HashMap<String, Float>> stats = new HashMap<>();

    public float getStatValue(Player player, String stat, float def)
    {
        HashMap<String, Float> values = stats.get(player.getUniqueId());
        // Returns def for an unknown player and for a stat never set. Values live only in memory.
        return values == null ? def : values.getOrDefault(stat, def);
    }

    public void setStatValue(Player player, String stat, float value)
    {
        // Creates the player's map on the first set.
        stats.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(stat, value);
    }
}
