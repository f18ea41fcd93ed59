package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * What a player did a moment ago (started mining, interacted, dropped an item), so an arm swing
 * caused by one of those is not taken for an attack or a furniture break.
 */
public class ActionRestrictions implements Listener
{
    /**
     * The only instance. The constructor registers it as a listener, so a second instance would
     * register a second listener.
     */
    public static final ActionRestrictions instance = new ActionRestrictions();

    /**
     * Windows in milliseconds: 150 for interactions and drops, 500 for mining.
     */
    static final long RECENT_MS = 150L;
    static final long MINING_MS = 500L;

    /**
     * Each new action overwrites the player's last time. Entries are never removed here.
     */
    final Map<UUID, Long> lastMining = new ConcurrentHashMap<>();
    final Map<UUID, Long> lastInteract = new ConcurrentHashMap<>();
    final Map<UUID, Long> lastDrop = new ConcurrentHashMap<>();

    private ActionRestrictions()
    {
        EventCaller.register(this, Main.getInstance());
    }

    static boolean within(Map<UUID, Long> times, Player player, long ms)
    {
        Long time = times.get(player.getUniqueId());
        // Example: an action at t=1000 counts until t=1149. At t=1150 the difference is 150, which
        // is not below 150.
        return time != null && System.currentTimeMillis() - time < ms;
    }

    public boolean isBreakingBlock(Player player)
    {
        return within(lastMining, player, MINING_MS);
    }

    public boolean hasRecentlyInteracted(Player player)
    {
        return within(lastInteract, player, RECENT_MS);
    }

    public boolean hasRecentlyDropped(Player player)
    {
        return within(lastDrop, player, RECENT_MS);
    }

    /** Dead and spectating players cannot use anything. */
    public boolean isInteractionBlocked(Player player)
    {
        return player.isDead() || player.getGameMode() == GameMode.SPECTATOR;
    }

    /** A swing that came from dropping an item. */
    public boolean isActionBlocked(Player player)
    {
        return hasRecentlyDropped(player);
    }

    public boolean isRestricted(Player player)
    {
        // This is the same as isInteractionBlocked or isActionBlocked.
        return isInteractionBlocked(player) || hasRecentlyDropped(player);
    }

    /** Players cannot act on the entity they ride or that rides them. */
    public boolean isEntityBlocked(Player player, Entity entity)
    {
        // Entities are compared by identity, and riding counts in either direction.
        return player.getVehicle() == entity || entity.getPassengers().contains(player) || player.getPassengers().contains(entity);
    }

    /** An interaction arrived after the swing, so the swing belongs to it. */
    public boolean isPendingAction(Player player)
    {
        return hasRecentlyInteracted(player);
    }

    /** The face of the block the player looks at (up when looking at none). */
    public BlockFace forPlayer(Player player)
    {
        RayTrace trace = new RayTrace(player, 6.0D);
        // The trace reaches 6 blocks. A miss gives UP.
        return trace.trace(TraceTarget.BLOCK) ? trace.getHitBlockFace() : BlockFace.UP;
    }

    /**
     * With MONITOR priority the time is recorded after other listeners have run. Cancelled events
     * are recorded too, since ignoreCancelled is not set.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onBlockDamage(BlockDamageEvent event)
    {
        lastMining.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteract(PlayerInteractEvent event)
    {
        // A left click in air is only a swing. Recording it would make every swing count as a
        // recent interaction.
        if (event.getAction() != org.bukkit.event.block.Action.LEFT_CLICK_AIR)
            lastInteract.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractEntity(PlayerInteractEntityEvent event)
    {
        lastInteract.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onDrop(PlayerDropItemEvent event)
    {
        lastDrop.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
