/*
 * Tracks which block each player is mining and runs custom-block break sessions from dig packets,
 * arm swings and interactions. DigPacketListener calls startMining or stopMining. startMining
 * records the target block, stops any running session, and creates and starts a BlockBreakSession
 * only when the chunk data marks the block as custom and a definition exists for its id. On each
 * arm swing the player's session is ticked, and the session is dropped once tick returns true.
 * Per-player state lives in maps weak-keyed by Player, while locationSessions is a synchronized
 * map keyed by Location. A repeating task prunes pendingLocations.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class BlockMiningTracker implements Module
{
    /**
     * Singleton field, assigned by the constructor and created on demand by getInstance from
     * Main's plugin instance.
     */
    static BlockMiningTracker instance;
    Plugin plugin;
    /**
     * Static, so unregister can remove whichever listener registerPacketListener last created.
     */
    private static PacketListener digListener;
    /**
     * Maps each Player to the BlockBreakSession they are running; weak keys let an entry go once
     * nothing else references the Player object.
     */
    public WeakHashMap sessions = new WeakHashMap();
    /**
     * Maps a Player to a Location; the timer in register and the unregister method read it, and
     * the timer drops players who moved away.
     */
    public WeakHashMap pendingLocations = new WeakHashMap();
    public WeakHashMap pendingBreaks = new WeakHashMap();
    /**
     * Maps a Location to a BlockBreakSession; besides the synchronized wrapper, every accessor
     * below is also synchronized on this tracker.
     */
    private final Map locationSessions =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Last block each player targeted, written by every startMining call (null included) and read
     * by getTargetBlock.
     */
    private WeakHashMap targetBlocks = new WeakHashMap();

    /**
     * Creates the tracker on the first call; later calls return the same object, which the
     * constructor also stores in instance.
     */
    public static BlockMiningTracker getInstance()
    {
        if(instance == null)
        {
            instance = new BlockMiningTracker(Main.getInstance());
        }

        return instance;
    }

    private BlockMiningTracker(Plugin plugin)
    {
        instance = this;
        this.plugin = plugin;
    }

    /**
     * Returns null when no block is recorded or when the block's chunk is unloaded. Chunk
     * coordinates are block coordinates shifted right by 4, so x = 37 gives chunk 2 and x = -1
     * gives chunk -1.
     */
    public Block getTargetBlock(Player player)
    {
        Block targetBlock = (Block)this.targetBlocks.get(player);

        if(targetBlock == null)
        {
            return null;
        }
        else
        {
            if(!targetBlock.getWorld().isChunkLoaded(
                    targetBlock.getX() >> 4, targetBlock.getZ() >> 4))
            {
                return null;
            }

            return targetBlock;
        }
    }


    public void register()
    {
        EventUtils.registerListener(this, this.plugin);
        this.registerPacketListener();
        // Periodically drop players that changed world or moved too far from their pending location
        Scheduler.runTimer((Consumer<BukkitRunnable>) r -> {
            // The timer first runs after 100 ticks and then every 60 ticks.
            Iterator iterator = this.pendingLocations.entrySet().iterator();

            while(true)
            {
                while(iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry)iterator.next();

                    // A player counts as gone when their world differs or they are more than 7
                    // blocks from the stored location; stored (0,64,0) against current (5,64,5) is
                    // about 7.07 away, so that entry is dropped.
                    if(((Location)entry.getValue()).getWorld() !=
                            ((Player)entry.getKey()).getLocation().getWorld()
                            || ((Location)entry.getValue()).distance(
                            ((Player)entry.getKey()).getLocation()) > 7.0D)
                    {
                        if(!((Player)entry.getKey()).hasPotionEffect(
                                PotionEffectType.SLOW_DIGGING))
                        {
                            BlockBreakSession.removeSlowDigging((Player)entry.getKey());
                        }

                        // Removing through the iterator lets entries leave the map during the scan
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }

                // The outer loop body runs once, and this return ends the current run after the
                // full scan.
                return;
            }
        }, 100L, 60L);
    }

    @Override
    public void unregister()
    {
        // Module's default unregister runs first, then the static dig listener is removed from
        // ProtocolLib if one was created.
        Module.super.unregister();
        if(digListener != null)
        {
            ProtocolLibrary.getProtocolManager().removePacketListener(digListener);
        }

        // Players still within 7 blocks of their stored location and without the slow digging
        // effect get removeSlowDigging; the entries themselves stay in the map.
        Iterator iterator = this.pendingLocations.entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();

            if(EntityUtils.isWithinDistance((Location)entry.getValue(),
                    ((Player)entry.getKey()).getLocation(), 7.0D) &&
                    !((Player)entry.getKey()).hasPotionEffect(PotionEffectType.SLOW_DIGGING))
            {
                BlockBreakSession.removeSlowDigging((Player)entry.getKey());
            }
        }
    }

    private void registerPacketListener()
    {
        // Creates a listener for client BLOCK_DIG packets only, replacing the static field each
        // time register runs.
        digListener = new DigPacketListener(this, this.plugin,
                ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Client.BLOCK_DIG});
        PacketUtils.addListener(digListener);
    }

    /**
     * hasSlowDigging is whether the player had the potion effect when the caller checked it. The
     * block is stored before anything else, so getTargetBlock reflects this call even when no
     * session starts.
     */
    final void startMining(Player player, boolean hasSlowDigging, Block block)
    {
        this.targetBlocks.put(player, block);

        // An existing session is stopped before the new block is examined, even if the new block
        // is null or not custom.
        if(this.sessions.containsKey(player))
        {
            this.stopMining(player);
        }

        if(block == null)
        {
            // Null or non-custom blocks start no session, and slow digging is cleared only for
            // players who did not already have the effect themselves.
            if(!hasSlowDigging)
            {
                BlockBreakSession.removeSlowDigging(player);
            }

        }
        else
        {
            ChunkFluidData chunkFluidData = ContentManager.getInstance().getChunkData(block);

            if(!chunkFluidData.isCustomBlock(block))
            {
                if(!hasSlowDigging)
                {
                    BlockBreakSession.removeSlowDigging(player);
                }

            }
            else
            {
                ItemHolder def =
                        ContentManager.getInstance().getBlockDefinition(chunkFluidData.getBlockIdOf(block));

                // When the chunk data holds an id with no definition, the block is refreshed
                // through updateBlock on the main thread and a warning is logged; no session
                // starts.
                if(def == null)
                {
                    Scheduler.runSync(() -> chunkFluidData.updateBlock(block, true));
                    Log.warn(player.getName() + " mined unknown block " +
                            chunkFluidData.getBlockIdOf(block) + " " +
                            LocationUtils.format(block.getLocation()));
                }
                else
                {
                    // The session is stored before startBreaking runs, so it is already in
                    // sessions while it starts.
                    BlockBreakSession blockBreakSession =
                            new BlockBreakSession(block, player, def, chunkFluidData,
                                    hasSlowDigging);
                    this.sessions.put(player, blockBreakSession);
                    blockBreakSession.startBreaking();
                }
            }
        }
    }

    /**
     * Does nothing without a session. The stopped session stays in sessions until the next
     * startMining replaces it or clearPlayer or onArmSwing removes it.
     */
    final void stopMining(Player player)
    {
        BlockBreakSession blockBreakSession =
                (BlockBreakSession)this.sessions.get(player);

        if(blockBreakSession == null)
        {
            return;
        }

        // Slow digging is removed only when the session's hadMiningFatigue flag is false.
        if(!blockBreakSession.hadMiningFatigue)
        {
            BlockBreakSession.removeSlowDigging(player);
        }

        blockBreakSession.stopBreaking(false);
    }

    public static boolean isHoldingBreakingTool(Player player)
    {
        // Checks the material of the item returned by getItemInHand.
        return ItemUtils.isBreakingTool(player.getItemInHand().getType());
    }

    public void clearPlayer(Player player)
    {
        // Leaves pendingLocations alone; onQuit removes that entry itself.
        this.sessions.remove(player);
        this.pendingBreaks.remove(player);
    }

    public synchronized boolean hasSession(Location location)
    {
        return this.locationSessions.containsKey(location);
    }

    public synchronized void addSession(Location location,
                                        BlockBreakSession blockBreakSession)
    {
        this.locationSessions.put(location, blockBreakSession);
    }

    public synchronized void removeSession(Location location,
                                           BlockBreakSession blockBreakSession)
    {
        // The two-argument remove deletes the entry only when it still maps to this session, so a
        // session that ends late cannot drop a newer one at the same location.
        this.locationSessions.remove(location, blockBreakSession);
    }

    public static MaterialFlags getMaterialFlags(Material type)
    {
        // Mushroom material sets isMineable, note block sets isDiggable and chorus plant sets
        // isSoft; a chorus plant therefore yields hasSpecialTool true with only isSoft set.
        return new MaterialFlags(ItemHolder.isMushroomMaterial(type),
                ItemHolder.isNoteBlock(type),
                ItemHolder.isChorusPlant(type));
    }

    @EventHandler
    private void onQuit(PlayerQuitEvent quitEvent)
    {
        Player player = quitEvent.getPlayer();
        this.clearPlayer(player);
        this.pendingLocations.remove(player);
    }

    /**
     * At MONITOR priority with ignoreCancelled, only uncancelled swings arrive here. Each
     * ARM_SWING ticks the player's session, and a true result removes it from sessions.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onArmSwing(PlayerAnimationEvent player)
    {
        if(player.getAnimationType() == PlayerAnimationType.ARM_SWING &&
                this.sessions.containsKey(player.getPlayer()))
        {
            BlockBreakSession blockBreakSession =
                    (BlockBreakSession)this.sessions.get(player.getPlayer());

            if(blockBreakSession.tick())
            {
                this.sessions.remove(player.getPlayer());
            }
        }

    }

    /**
     * Re-runs startMining with the block recorded by the previous startMining call. This restarts
     * a session on that block, or only stops the current one when the stored block is null or its
     * chunk is unloaded.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    private void onInteract(PlayerInteractEvent playerInteractEvent)
    {
        if(!EventUtils.shouldSkipInteract(playerInteractEvent))
        {
            Player player = playerInteractEvent.getPlayer();
            this.startMining(player,
                    player.hasPotionEffect(PotionEffectType.SLOW_DIGGING),
                    this.getTargetBlock(player));
        }
    }
}
