/*
 * Records, per player, the time of each item drop, right-click and entity interaction, and reports
 * the player busy for 100 ms afterwards, so callers can tell those arm swings apart from attacks.
 * The handlers run at MONITOR priority without ignoreCancelled, so cancelled events mark the
 * player too.
 */
package ia.equipment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Whether a player's arm swing comes from something else than an attack: dropping an item or right-clicking also
 * swing the arm. Main registers the instance.
 */
public class PlayerState implements Listener
{
    public static final PlayerState instance = new PlayerState();
    static final long BUSY_MILLIS = 100L;

    private final Map<UUID, Long> lastAction = new ConcurrentHashMap<>();

    public boolean isBusy(Player player)
    {
        Long at = lastAction.get(player.getUniqueId());
        // Example: a right-click at t = 1000 ms keeps isBusy true through t = 1099 and false from
        // t = 1100.
        return at != null && System.currentTimeMillis() - at < BUSY_MILLIS;
    }

    private void mark(Player player)
    {
        lastAction.put(player.getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onDrop(PlayerDropItemEvent event)
    {
        mark(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteract(PlayerInteractEvent event)
    {
        // Left clicks are not marked, since those are the swings that need telling apart.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
            mark(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractEntity(PlayerInteractEntityEvent event)
    {
        mark(event.getPlayer());
    }
}
