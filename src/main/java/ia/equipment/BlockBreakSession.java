/*
 * Drives one player's mining of one custom block, timing the break itself and drawing the crack
 * animation with packets. startBreaking works out the break time from hardness, tool, enchantments
 * and effects, sends a client-side mining fatigue effect and starts a per-tick watchdog. The
 * caller must then call tick repeatedly; it advances progress from elapsed nanoseconds, restarts
 * on a tool change and finishes once the full time has passed. finishBreaking registers the
 * session with BlockMiningTracker, decides on the main thread whether the break is allowed, fires
 * the break events and uses durability. cancelBreaking and stopBreaking end a session early.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

import ia.nms.message.MessageSender;
import item.PacketSender;

public class BlockBreakSession {

    private final Player player;
    Block bukkitBlock;
    Location location;
    ItemHolder customBlock;
    ItemStack heldItem;
    ChunkFluidData breakHandler;
    Vector blockVector;
    public final boolean dropsEnabled;
    /**
     * These hold the nanoseconds mined so far and the nanoseconds since the crack stage last
     * advanced; startBreaking resets both.
     */
    long breakProgress;
    long intervalProgress;
    /**
     * This is the crack stage sent to the client. The value -1 clears the animation, and tick
     * raises it by one per interval.
     */
    int crackStage = -1;
    private boolean correctTool;
    BukkitTask animationTask;
    /**
     * This is the time of the last tick. The watchdog cancels the session when it is more than
     * half a second old.
     */
    private long lastTickNanos;
    private long totalBreakNanos;
    private long intervalNanos;
    /**
     * This records whether the player already had real mining fatigue when breaking started. If
     * so, neither startBreaking nor tick sends the fake effect.
     */
    boolean hadMiningFatigue;
    /**
     * The first finishBreaking call sets this, so any later call returns at once.
     */
    private boolean finished;

    public BlockBreakSession(Block block, Player player, ItemHolder customBlock, ChunkFluidData breakHandler, boolean dropsEnabled)
    {
        this.bukkitBlock = block;
        this.location = block.getLocation();
        this.player = player;
        this.customBlock = customBlock;
        this.breakHandler = breakHandler;
        this.blockVector = block.getLocation().toVector();
        this.dropsEnabled = dropsEnabled;
    }

    public void startBreaking()
    {
        // Reset the crack animation
        sendStage(-1);

        heldItem = player.getInventory().getItemInMainHand();

        // The break time is in seconds, so 2.0 becomes 2,000,000,000 ns.
        float breakTimeSeconds = calculateBreakTime();
        totalBreakNanos = (long) (breakTimeSeconds * 1000_000_000L);

        correctTool = customBlock.canBreakWith(heldItem);

        // Breaks of 10 ms or less finish at once with no animation. This includes the zero time of
        // blocks whose vanilla type has hardness 0.
        if(totalBreakNanos <= 10_000_000) { //10ms
            finishBreaking();
            return;
        }
        // The break is split into ten equal intervals, one per crack stage; a 2 second break
        // advances the crack every 200 ms.
        intervalNanos = totalBreakNanos / 10; // 10 crack stages

        hadMiningFatigue = player.hasPotionEffect(PotionEffectType.SLOW_DIGGING);
        if(!hadMiningFatigue)
            applySlowDigging(player);
        breakProgress = 0;
        intervalProgress = 0;
        lastTickNanos = System.nanoTime();

        if(!correctTool){
            denyWithMessage(player);
        }

        // The watchdog runs every tick. If tick has not been called for 0.5 seconds, it cancels
        // the session and drops the player's tracking.
        animationTask = Scheduler.runTimer((Consumer<BukkitRunnable>) task -> {
            long elapsed = (System.nanoTime() - lastTickNanos);
            if(elapsed > 500_000_000L) { // 0.5 seconds since the last tick
                cancelBreaking();
            }
        }, 0, 1);
    }

    public boolean tick()
    {
        // This returns true only on the call that finds progress has reached the total. Time
        // elapsed during a call is added after this check, so it counts on the next call.
        if (breakProgress >= totalBreakNanos) {
            finishBreaking();
            return true;
        }

        // Check if held item changed
        if (!heldItem.equals(player.getInventory().getItemInMainHand())) {
            stopBreaking(false);
            startBreaking(); // Restart breaking with new tool
            return false;
        }

        // Update time
        breakProgress += System.nanoTime() - lastTickNanos;
        intervalProgress += System.nanoTime() - lastTickNanos;
        lastTickNanos = System.nanoTime();

        if (intervalProgress >= intervalNanos) {
            crackStage++;
            intervalProgress = 0;
        }

        // The fake fatigue effect is sent again every tick while the player has none of their own.
        if(!hadMiningFatigue)
            applySlowDigging(player);

        sendStage(crackStage);

        return false;
    }

    public void cancelBreaking()
    {
        stopBreaking(true);
    }

    public void stopBreaking(boolean removeTracking)
    {
        cancelAnimation();
        sendStage(-1);
        if(removeTracking)
        {
            BlockMiningTracker.getInstance().clearPlayer(player);
        }
    }

    public void cancelAnimation(){
        if(animationTask != null)
            animationTask.cancel();
    }

    public void finishBreaking()
    {
        if(finished)
            return;
        finished = true;

        cancelAnimation();

        // If a session is already recorded for this location, or no custom block id is stored
        // there any more, the break is dropped and only the animation and player tracking are
        // reset.
        if(BlockMiningTracker.getInstance().hasSession(location) || breakHandler.getBlockIdAt(location) == null) {
            resetBreakState();
            return;
        }
        else
        {
            BlockMiningTracker.getInstance().addSession(location, this);

            // Auto drop starts out equal to whether the tool was correct, and resolveResult may
            // turn it off.
            BlockBreakAttemptEvent blockBreakEvent = new BlockBreakAttemptEvent(player, bukkitBlock, customBlock, breakHandler);
            blockBreakEvent.setAutoDrop(correctTool);

            Scheduler.runSync(() -> {

                // A player who may not build here gets the attempt event already cancelled. The
                // custom break event below then copies that state.
                if (!EntityUtils.canBuild(bukkitBlock, player))
                    blockBreakEvent.setCancelled(true);

                BreakResult result = resolveResult(player, blockBreakEvent);

                // Only CANCEL stops here. The crack is cleared two ticks later, and a block whose
                // vanilla type has hardness 0 gets the custom block placed again before the
                // session is removed.
                if (result == BreakResult.CANCEL) {
                    Scheduler.runLater(() -> {
                        sendStage(-1);
                    }, 2);

                    BlockMiningTracker.getInstance().clearPlayer(player);
                    if (bukkitBlock.getType().getHardness() == 0)
                        customBlock.placeBlock(bukkitBlock, false);
                    BlockMiningTracker.getInstance().removeSession(location, this);
                    return;
                }

                // The custom break event fires first and starts with the attempt event's cancelled
                // state. The attempt event fires only if the custom event stays uncancelled, and
                // durability drops by 1 only if the attempt event is not cancelled either.
                CustomBlockBreakEvent idsBlockBreakEvent = new CustomBlockBreakEvent(player, bukkitBlock, customBlock);
                idsBlockBreakEvent.setCancelled(blockBreakEvent.isCancelled());
                Bukkit.getPluginManager().callEvent(idsBlockBreakEvent);

                if (!idsBlockBreakEvent.isCancelled()) {

                    Bukkit.getPluginManager().callEvent(blockBreakEvent);

                    if (!blockBreakEvent.isCancelled())
                        Scheduler.runSync(() -> {
                            ItemRepairUtil.useDurability(1, player);
                        });
                }

                // The session is removed whatever the outcome, so the location can be broken
                // again.
                BlockMiningTracker.getInstance().removeSession(location, this);

            });

            resetBreakState();
            return;
        }
    }

    private void resetBreakState()
    {
        // The crack is cleared two ticks later rather than now.
        Scheduler.runLater(() -> {
            sendStage(-1);
        }, 2);
        BlockMiningTracker.getInstance().clearPlayer(player);
    }

    /**
     * Later checks override earlier ones. Creative gives CREATIVE_ALLOW, and having both
     * wrong-tool options off gives WRONG_BUT_DO_NOTHING even with the right tool. For a wrong
     * tool, a sent message gives MSG, the cancel option gives CANCEL and cancels the event, and
     * auto drop is always switched off.
     */
    private BreakResult resolveResult(Player player, BlockBreakAttemptEvent attemptEvent) {
        BreakResult breakResult = BreakResult.RIGHT_TOOL;
        if (player.getGameMode() == GameMode.CREATIVE) {
            breakResult = BreakResult.CREATIVE_ALLOW;
        }
        if (!CustomBlockListener.cancelBreakWrongTool && !CustomBlockListener.sendActionBar) {
            breakResult = BreakResult.WRONG_BUT_DO_NOTHING;
        }

        if (!correctTool) {
            if (denyWithMessage(player)) {
                breakResult = BreakResult.MSG;
            }
            if (CustomBlockListener.cancelBreakWrongTool) {
                if (attemptEvent != null) {
                    attemptEvent.setCancelled(true);
                }
                breakResult = BreakResult.CANCEL;
            }
            if (attemptEvent != null) {
                attemptEvent.setAutoDrop(false);
            }
        }
        return breakResult;
    }

    /**
     * This returns whether the action bar message was sent, which resolveResult uses to pick MSG.
     */
    private boolean denyWithMessage(Player player) {
        if (CustomBlockListener.sendActionBar) {
            MessageSender.sendActionBar(player, Main.messages.get("cannot-break-with-this-tool"));
            return true;
        }
        return false;
    }

    private void sendStage(int stage)
    {
        // The breaker id passed is the player's entity id negated.
        sendBlockDamage(player, blockVector, stage, -player.getEntityId());
    }

    public static void sendBlockDamage(Player player, Vector blockPos, int stage, int breakerEntityId)
    {
        PacketSender.sendBlockBreakAnimation(player, blockPos, stage, breakerEntityId);
    }

    public void applySlowDigging(Player player)
    {
        // The effect is sent only to this player as a packet, and the block's location is recorded
        // in pendingLocations under the player.
        PacketSender.sendPotionEffect(player, PotionEffectType.SLOW_DIGGING, (byte) -1, (byte) -1, (byte) 0);

        BlockMiningTracker.getInstance().pendingLocations.put(player, bukkitBlock.getLocation());
    }

    public static void removeSlowDigging(Player player)
    {
        PacketSender.refreshPotionEffect(player, PotionEffectType.SLOW_DIGGING);
    }

    /**
     * This returns seconds. The base time is hardness times 0.75 with the right tool or times 5
     * with a wrong one, divided by a speed multiplier. With the right tool the multiplier is tool
     * speed / 1.5 plus 3 to the power of the efficiency level; a wrong item that is not a tool
     * uses 0.2, and a wrong tool keeps 1. Haste multiplies it by 1 + 0.2 per amplifier, and
     * fatigue divides it by 3 to the power amplifier + 1. Water below the player multiplies the
     * time by 5. For hardness 3, tool speed 6 and efficiency 2, 2.25 / 13 is about 0.17 seconds.
     */
    public float calculateBreakTime()
    {
        if(bukkitBlock.getType().getHardness() == 0)
            return 0;

        float hardness = customBlock.hardness;
        float damage = 0.0F;
        float multiplier = 1;

        this.correctTool = customBlock.canBreakWith(heldItem);
        if (this.correctTool)
            damage = hardness * 0.75F;
        else
            damage = hardness * 5;

        if (this.correctTool)
            multiplier = AnvilCosts.getToolSpeed(heldItem) / 1.5F;
        if(!correctTool && !AnvilCosts.isTool(heldItem.getType()))
            multiplier = 0.2F;

        if (correctTool && heldItem.hasItemMeta() && heldItem.getItemMeta().hasEnchant(Enchantment.DIG_SPEED)) {
            multiplier += Math.pow(3, heldItem.getItemMeta().getEnchantLevel(Enchantment.DIG_SPEED));
        }

        if (player.hasPotionEffect(PotionEffectType.FAST_DIGGING)) {
            multiplier *= 1.0D + 0.2D * player.getPotionEffect(PotionEffectType.FAST_DIGGING).getAmplifier();
        }

        if (player.hasPotionEffect(PotionEffectType.SLOW_DIGGING)) {
            multiplier /= Math.pow(3, player.getPotionEffect(PotionEffectType.SLOW_DIGGING).getAmplifier() + 1);
        }

        damage /= multiplier;

        if (player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER) {
            damage *= 5.0F;
        }

        return damage;
    }


}
