/*
 * Handles placing, breaking and right-clicking custom blocks, using Bukkit event handlers plus two
 * PlayerInteractEvent registrations with the item event manager. Right-clicks with a non-block
 * custom item go through tryPlaceOnBlock or onRightClickAir, then place and doPlace, which fires
 * CustomBlockPlaceEvent before the block's own place call; vanilla BlockPlaceEvent reaches the
 * same place path through tryPlace. Breaking runs either through the BlockBreakAttemptEvent
 * handler, which runs break actions and then breakCustomBlock, or through onBlockBreak, which
 * cancels the vanilla break of a stored custom block and redoes the removal by hand. The
 * constructor copies config values into static flags, and a static player set records whether each
 * player's last block placement succeeded.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;
import dev.lone.itemsadder.api.Events.CustomBlockPlaceEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ia.nms.blocks.BlockHelper;
import item.PacketSender;
import ia.nms.world.WorldBlocks;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Registered once per instance; unregister must be called to release the mining tracker and the
 * shared player set.
 */
public class CustomBlockListener extends ListenerBase {
    final Plugin plugin;
    final PluginCore registry;
    /**
     * Static and overwritten by every constructor call, so the most recently constructed
     * listener's config decides the value for all readers.
     */
    public static boolean cancelBreakWrongTool;
    public static boolean sendActionBar;
    @Deprecated
    public static boolean miningFatigueEnabled;
    @Deprecated
    public static int miningFatigueDuration;
    @Deprecated
    public static int miningFatigueAmplifier;
    final boolean logUnknownBlocks;

    public CustomBlockListener(Plugin plugin, PluginCore registry) {
        super(50);
        this.plugin = plugin;
        this.registry = registry;
        // Each key falls back to the given default when absent, so an empty config enables the
        // wrong-tool cancel, action bar and fatigue flags with duration and amplifier 1.
        cancelBreakWrongTool = Main.config.getBoolean("blocks.cancel-break-wrong-tool.enabled", true);
        sendActionBar = Main.config.getBoolean("blocks.cancel-break-wrong-tool.send-actionbar", true);
        miningFatigueEnabled = Main.config.getBoolean("blocks.cancel-break-wrong-tool.mining-fatigue.enabled", true);
        miningFatigueDuration = Main.config.getInt("blocks.cancel-break-wrong-tool.mining-fatigue.duration", 1);
        miningFatigueAmplifier = Main.config.getInt("blocks.cancel-break-wrong-tool.mining-fatigue.amplifier", 1);
        logUnknownBlocks = Main.config.getBoolean("debug.blocks.log-mined-unknown-blocks", false);

        // Both registrations below receive every PlayerInteractEvent for a custom item;
        // onRightClickBlock acts only on RIGHT_CLICK_BLOCK and onRightClickAir only on
        // RIGHT_CLICK_AIR, so at most one of them does anything per event.
        EventCaller.register(this, plugin);
        BlockMiningTracker.getInstance().register();
        registry.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class,
                (event, customItem, itemStack) -> onRightClickBlock((PlayerInteractEvent) event, customItem, itemStack)));
        registry.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class,
                (event, customItem, itemStack) -> onRightClickAir((PlayerInteractEvent) event, customItem, itemStack)));
    }

    /**
     * True only while the player is in wrongToolPlayers, which onBlockPlace fills after a PLACED
     * result and empties for any other result.
     */
    public static boolean isFatigued(Player player) {
        return wrongToolPlayers.contains(player);
    }

    public static void setFatigued(Player player, boolean value) {
        if (value) wrongToolPlayers.add(player);
        else wrongToolPlayers.remove(player);
    }

    /**
     * Static, so it is shared by all instances and survives across listeners until unregister
     * clears it.
     */
    private static final TypedSet wrongToolPlayers = TypedSet.create(Player.class);
    private CustomBlockListener listener;

    /**
     * Clearing the set here drops every Player reference held, so none outlive the listener.
     */
    @Override
    public void unregister() {
        super.unregister();
        BlockMiningTracker.getInstance().unregister();
        wrongToolPlayers.clear();
    }

    private void onRightClickBlock(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack) {
        tryPlaceOnBlock(event, customItem, itemStack, true);
    }

    /**
     * Returns true only when a block was placed. The clicked block itself is tried first, which
     * lets replaceable blocks such as plants be overwritten; if that fails the neighbour on the
     * clicked face is tried. Example: clicking the top of stone fails the replaceable check on the
     * stone, then places on the block above it.
     */
    public boolean tryPlaceOnBlock(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack, boolean consume) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return false;

        if (event.getPlayer().getGameMode() == GameMode.ADVENTURE || event.getPlayer().getGameMode() == GameMode.SPECTATOR)
            return false;

        if (!(customItem instanceof BlockItem))
            return false;

        if (ActionRestrictions.instance.isInteractionBlocked(event.getPlayer()))
            return false;

        // Block-material items also raise a BlockPlaceEvent handled by onBlockPlace, so returning
        // here keeps one click from placing twice.
        if (itemStack.getType().isBlock())
            return false; // Block items are handled by the BlockPlaceEvent

        Block clickedBlock = event.getClickedBlock();
        // A click on a note block never places through this path, neither into it nor next to it.
        if (clickedBlock.getType() == Material.NOTE_BLOCK) {
            return false;
        }

        boolean placed = placeOnBlock(event, clickedBlock, customItem, clickedBlock, itemStack, consume);
        if (!placed) {
            placed = placeOnBlock(event, clickedBlock.getRelative(event.getBlockFace()), customItem, clickedBlock, itemStack, consume);
        }
        return placed;
    }


    /**
     * block is the target position and originalBlock the one that was clicked. Every failure
     * branch denies item use in hand so vanilla does not use the item either, but the event itself
     * stays uncancelled.
     */
    private boolean placeOnBlock(PlayerInteractEvent event, Block block, CustomItem customItem, Block originalBlock, ItemStack itemStack, boolean consume) {
        if (BlockHelper.isReplaceable(block) && EntityUtils.canBuild(block, event.getPlayer())) {
            // Stops the block from being placed where it would overlap the player.
            if (EntityUtils.collides(event.getPlayer(), block)) {
                event.setUseItemInHand(Event.Result.DENY);
                return false;
            }
            // Refuses placement from the off hand while the main hand holds a custom block item,
            // so only the main-hand item is placed.
            if (event.getHand() == EquipmentSlot.OFF_HAND && this.registry.isCustomBlockItem(event.getPlayer().getItemInHand())) {
                event.setUseItemInHand(Event.Result.DENY);
                return false;
            }
            if (place(event.getPlayer(), itemStack, (BlockItem) customItem, block, originalBlock, false, false) == PlacementResult.PLACED) {
                // Only one item is taken from the event's stack, and only outside creative mode
                // when the caller asked for consumption.
                if (consume && event.getPlayer().getGameMode() != GameMode.CREATIVE)
                    event.getItem().setAmount(event.getItem().getAmount() - 1);

                PacketSender.playArmSwing(event.getPlayer(), event.getHand()); // Swing the arm even when the item is not consumed

                // Refresh a tall plant above, or else below, the placed block
                Block above = block.getRelative(BlockFace.UP);
                // Only one neighbour is refreshed: the block above wins, and the block below is
                // checked only when the one above is not a tall plant.
                if (BlockHelper.isTallPlant(above)) {
                    WorldBlocks.refresh(above);
                } else {
                    Block below = block.getRelative(BlockFace.DOWN);
                    if (BlockHelper.isTallPlant(below)) {
                        WorldBlocks.refresh(below);
                    }
                }
                return true;
            }
        } else {
            event.setUseItemInHand(Event.Result.DENY);
        }
        return false;
    }

    /**
     * Only these four faces are followed by collectTripwires, so tripwire chains are never traced
     * up or down.
     */
    private static final BlockFace[] horizontalFaces = new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    /**
     * Places blocks on the surface of water or lava. A block with no behaviour passes the first
     * check, while one whose behaviour allows neither fluid stops there.
     */
    private void onRightClickAir(PlayerInteractEvent event, CustomItem customBlock, ItemStack item) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR)
            return;

        if (event.getPlayer().getGameMode() == GameMode.ADVENTURE || event.getPlayer().getGameMode() == GameMode.SPECTATOR)
            return;

        if (!(customBlock instanceof ItemHolder))
            return;
        ItemHolder theCustomBlock = (ItemHolder) customBlock;
        if (theCustomBlock.behaviour != null) {
            if (!theCustomBlock.behaviour.placeableOnWater && !theCustomBlock.behaviour.placeableOnLava) {
                return;
            }
        }

        Player p = event.getPlayer();
        // Reach is 5.0 blocks, and liquid hits are enabled so the trace stops at the fluid surface
        // instead of passing through it.
        RayTrace trace = new RayTrace(p, 5.0);
        trace.setHitLiquids(true);
        if (!trace.trace(TraceTarget.BLOCK))
            return; // No block close enough
        if (!trace.isLiquid())
            return; // It's not a Liquid

        Block clicked = trace.getHitBlock();
        Block block = clicked.getRelative(BlockFace.UP);
        if (block.getType() != Material.AIR)
            return; // The space above the liquid must be free

        // Accepts only a matching fluid. Example: a block placeable on water but not lava, aimed
        // at lava, makes both negated clauses true and returns; aimed at water, the first clause
        // is false and placement continues.
        if (!(theCustomBlock.behaviour.placeableOnWater && clicked.getType() == Material.WATER)
                && !(theCustomBlock.behaviour.placeableOnLava && clicked.getType() == Material.LAVA)) {
            return; // Type of fluid not right for this block
        }

        // Same checks as placeOnBlock, except that failures cancel the whole event rather than
        // only denying item use.
        if (EntityUtils.canBuild(block, event.getPlayer()) && BlockHelper.isReplaceable(block)) {
            if (EntityUtils.collides(event.getPlayer(), block)) {
                event.setCancelled(true);
                return;
            }
            if (event.getHand() == EquipmentSlot.OFF_HAND && this.registry.isCustomBlockItem(event.getPlayer().getItemInHand())) {
                event.setCancelled(true);
                return;
            }

            // ignoreFluids is true here, so doPlace skips the wire support check; the item is
            // always consumed outside creative, as there is no consume flag.
            if (place(event.getPlayer(), item, (BlockItem) customBlock, block, clicked, true, false) == PlacementResult.PLACED) {
                PacketSender.playArmSwing(event.getPlayer(), event.getHand());
                if (event.getPlayer().getGameMode() != GameMode.CREATIVE)
                    event.getItem().setAmount(event.getItem().getAmount() - 1);
            }
        } else {
            event.setCancelled(true);
        }
    }

    /**
     * Adds one step after doPlace: after a non-creative placement with a block item in the off
     * hand, the off-hand slot is resent to the client so its shown contents are refreshed.
     */
    private PlacementResult place(Player player, ItemStack itemHanded, BlockItem customblock, Block block, Block originalBlock, boolean ignoreFluids, boolean ignoreEntities) {
        PlacementResult res = doPlace(player, itemHanded, customblock, block, originalBlock, ignoreFluids, ignoreEntities);
        if (res == PlacementResult.PLACED && player.getGameMode() != GameMode.CREATIVE) {
            ItemStack offHand = player.getInventory().getItemInOffHand();
            if (!AnvilCosts.isEmpty(offHand) && offHand.getType().isBlock()) {
                PacketSender.sendOffhandSlot(player);
            }
        }
        return res;
    }

    // /////*************************************
    // TRY PLACE
    // /////*************************************
    private PlacementResult doPlace(Player player, ItemStack itemHanded, BlockItem customblock, Block block, Block originalBlock, boolean ignoreFluids, boolean ignoreEntities) {
        // isOnCooldown is checked first, while markUsed at the end is reached only by the non-fire
        // path once placement succeeded.
        if (isOnCooldown(player)) return PlacementResult.NOT_PLACED;

        // A clicked note block that is not stored as a custom block never takes a placement.
        if (originalBlock.getType() == Material.NOTE_BLOCK && !PluginCore.isCustomBlock(originalBlock)) {
            return PlacementResult.NOT_PLACED;
        }

        // Clicking an interactable block without sneaking doesn't place
        if (!player.isSneaking() && originalBlock.getType() != Material.NOTE_BLOCK && BlockHelper.isSoundBlocking(originalBlock)) {
            return PlacementResult.NOT_PLACED_INTERACTABLE;
        }

        // For a wire with no behaviour or with canFloat off, the position is rejected when the
        // block below is tripwire, or is replaceable while isAirBelow reports false for it.
        if (!ignoreFluids) {
            // A wire can't rest on another wire or on a replaceable block
            if (customblock.blockType == PlacementType.REAL_WIRE) {
                if ((((ItemHolder) customblock).behaviour == null || !((ItemHolder) customblock).behaviour.canFloat)) {
                    Block below = block.getRelative(BlockFace.DOWN);
                    if (below.getType() == Material.TRIPWIRE || !BlockHelper.isAirBelow(below) && BlockHelper.isReplaceable(below)) {
                        return PlacementResult.NOT_PLACED;
                    }
                }
            }
        }

        // Fire is placed straight through placeAt, without raising CustomBlockPlaceEvent.
        if (customblock.blockType == PlacementType.FIRE) {
            if (originalBlock.getType() != Material.FIRE) { // Prevent "Replacing" existing fire
                if (customblock.placeAt(block, true)) {
                    return PlacementResult.PLACED;
                } else {
                    return PlacementResult.NOT_PLACED;
                }
            }
        } else {
            ItemHolder customBlock_ia = (ItemHolder) customblock;
            BlockState currentState = block.getState();
            // The state is captured before placing, so listeners see what is about to be replaced;
            // a cancelled event stops placement before anything changes.
            CustomBlockPlaceEvent event = new CustomBlockPlaceEvent(player, block, customBlock_ia, true, originalBlock, currentState, itemHanded);

            Bukkit.getPluginManager().callEvent(event);

            if (event.isCancelled())
                return PlacementResult.NOT_PLACED;

            // After a successful place, the display is shown to the placing player here.
            boolean placed = customBlock_ia.place(player, block.getLocation(), true, ignoreEntities);
            if (placed) {
                customBlock_ia.display.show(player, block.getLocation());
            }

            // Runs before the placed check below, so transparent blocks notify the block updater
            // whether or not place succeeded.
            if (customBlock_ia.blockType == PlacementType.REAL_TRANSPARENT) {
                PluginCore.getInstance().blockUpdates.onTransparentPlaced(block.getLocation());
            }

            if (!placed)
                return PlacementResult.NOT_PLACED;
        }
        markUsed(player);
        return PlacementResult.PLACED;
    }

    /**
     * Returns VANILLA_ITEM_NOT_PLACED when the item maps to no custom block; onBlockPlace cancels
     * only on NOT_PLACED, so vanilla and interactable results let the vanilla placement go ahead.
     */
    public PlacementResult tryPlace(Player player, ItemStack itemHanded, Block block, Block originalBlock, boolean ignoreEntities) {
        ItemHolder customBlock = this.registry.getCustomBlock(itemHanded);
        if (customBlock != null) {
            return this.place(player, itemHanded, customBlock, block, originalBlock, false, ignoreEntities);
        }
        return PlacementResult.VANILLA_ITEM_NOT_PLACED;
    }

    // /////*************************************
    // BREAK CUSTOM BLOCK
    // /////*************************************

    void breakCustomBlock(BlockBreakAttemptEvent event) {
        // Runs after protection and break actions. Outside creative with auto-drop on, a block
        // with drop requirements drops loot only for a custom tool, or for shears on a shearable
        // block, which also sets dropItems; a block without requirements always drops.
        Block block = event.getBlock();

        ItemHolder customBlock = event.getCustomBlock();

        if (event.getPlayer().getGameMode() != GameMode.CREATIVE && event.isAutoDrop()) {
            if (customBlock.hasDropRequirements()) {
                if (AnvilCosts.isCustomTool(event.getPlayer().getItemInHand())) {
                    ChunkUtil.dropLoot(block.getLocation(), customBlock);
                } else {
                    if (event.getPlayer().getItemInHand().getType() == Material.SHEARS && PluginCore.getInstance().isShearable(event.getCustomBlock())) {
                        ChunkUtil.dropLoot(block.getLocation(), customBlock);
                        event.setDropItems(true);
                    }
                }
            } else {
                ChunkUtil.dropLoot(block.getLocation(), customBlock);
            }
        }

        // The chunk store entry is updated before effects, resends and behaviour callbacks run for
        // this position.
        event.getBlockStore().updateBlockWithEvent(block, true, false);

        // Play Effect
        BlockEffects.play(event.getBlock());

        // Each nearby player gets the block's current data resent and the custom display hidden,
        // so clients stop showing the custom look.
        for (Player p : (List<Player>) EntityUtils.getNearbyPlayers(block.getLocation())) {
            p.sendBlockChange(block.getLocation(), block.getBlockData());
            customBlock.display.hide(p, event.getBlock().getLocation());
        }

        customBlock.behaviour.onBroken(block.getLocation());

        if (customBlock.blockType == PlacementType.REAL_WIRE) {
            updateWire(block);
        }

        // If the handler lacks updateLight at runtime, the NoSuchMethodError is caught and the
        // light update is skipped without failing the break.
        if (Settings.updateLightOnBreak) {
            try {
                WorldBlocks.getHandler().updateLight(block);
            } catch (NoSuchMethodError noSuchMethodError) {
            }
        }
        if (Settings.updateNeighboursOnBreak) {
            WorldBlocks.getHandler().updateNeighbours(block);
        }
    }

    /**
     * Spawners get 40 block-crack particles at the block centre using obsidian block data; every
     * other type uses the world break effect.
     */
    public static void breakNonCustom(Block block, Material type) {
        if (type == Material.SPAWNER) {
            block.getWorld().spawnParticle(Particle.BLOCK_CRACK, block.getLocation().clone().add(0.5, 0.5, 0.5), 40, 0.2333333333333333, 0.2333333333333333, 0.2333333333333333, 0.09, Material.OBSIDIAN.createBlockData());
        } else {
            WorldBlocks.breakEffect(block);
        }
    }

    /**
     * Does nothing when real-wire updates are off, or when tripwire updates are unsupported or
     * already native; otherwise the connected tripwires are collected and updated in a scheduled
     * task.
     */
    public static void updateWire(Block block) {
        if (!Settings.updateRealWires)
            return;
        if (!ia.nms.settings.Settings.tripwireUpdatesSupported || ia.nms.settings.Settings.tripwireUpdatesNative)
            return;
        HashSet<Block> connectedBlocks = new HashSet<>();
        Scheduler.run(() -> {
            WorldBlocks.updateTripwires(collectTripwires(block, connectedBlocks), block);
        });
    }

    /**
     * Depth-first walk over horizontally adjacent TRIPWIRE blocks, using toCheck as the visited
     * set and the result. The start block is always added even if it is not tripwire. Example:
     * tripwires one and two blocks east of the start give a set of three blocks. Recursion depth
     * grows with chain length.
     */
    public static Collection collectTripwires(Block block, Set toCheck) {
        if (toCheck.contains(block)) return toCheck;
        toCheck.add(block);
        for (BlockFace face : horizontalFaces) {
            Block check = block.getRelative(face);
            if (check.getType() != Material.TRIPWIRE || toCheck.contains(check))
                continue;
            toCheck.addAll(collectTripwires(check, toCheck));
        }
        return toCheck;
    }

    /**
     * Runs at MONITOR and skips events already cancelled, so the protection check here is the last
     * one before the break happens.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCustomBlockBreak(final BlockBreakAttemptEvent event) {
        // Protection is checked before any break actions run.
        if (!EntityUtils.canBreak(event.getBlock(), event.getPlayer())) {
            event.setCancelled(true);
            return;
        }

        // Break actions run only when the main-hand item is not a custom tool; breakCustomBlock
        // runs in both cases.
        if (!AnvilCosts.isCustomTool(event.getPlayer().getInventory().getItemInMainHand())) {
            final ItemHolder customBlock = event.getCustomBlock();
            customBlock.runActions(event.getPlayer(), EquipAction.PLACED_BLOCK_BREAK, e -> e.handle(event, customBlock, null));
        }
        this.breakCustomBlock(event);
    }

    /**
     * Returns early when EventCaller.call reports true for this event.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockPlace(BlockPlaceEvent event) {
        if (EventCaller.call(event)) return;

        Player player = event.getPlayer();

        if (event.getHand() == EquipmentSlot.OFF_HAND) {
            // Prevent custom item to be placed in offhand as vanilla block
            if (this.registry.isCustomBlockItem(player.getItemInHand())) {
                event.setCancelled(true);
                return;
            }
        }

        // The clone keeps a copy of the held stack, so later changes to the event's item do not
        // affect what tryPlace sees.
        ItemStack itemHanded = event.getItemInHand().clone();
        // ignoreEntities is true here, unlike the right-click paths.
        PlacementResult res = this.tryPlace(event.getPlayer(), itemHanded, event.getBlock(), event.getBlockAgainst(), true);
        if (res == PlacementResult.NOT_PLACED) {
            event.setCancelled(true);
        }
        // The player is added only when a custom block was PLACED, and removed for every other
        // result.
        setFatigued(event.getPlayer(), res == PlacementResult.PLACED);

    }

    /**
     * Runs after other listeners and only for uncancelled breaks of custom-block materials.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        if (EventCaller.call(event)) {
            return;
        }

        Block block = event.getBlock();

        if (!ItemHolder.isCustomBlockMaterial(block)) return;

        ChunkFluidData blockStore = this.registry.getChunkData(block);
        // A block not stored as custom breaks the vanilla way; only spawners and the real material
        // types whose setting is on get the extra effect.
        if (!blockStore.isCustomBlock(block)) {
            if (event.getBlock().getType() == Material.SPAWNER
                    || Settings.realBlocksBreakEffect && ItemHolder.isRealMaterial(event.getBlock().getType())
                    || Settings.realNoteBlocksBreakEffect && ItemHolder.isRealNoteMaterial(event.getBlock().getType())
                    || Settings.realTransparentBlocksBreakEffect && ItemHolder.isRealTransparentMaterial(event.getBlock().getType())) {
                breakNonCustom(block, event.getBlock().getType());
            }
            return;
        }
        // From here on the vanilla break stays cancelled unless a branch below turns it back on.
        event.setCancelled(true);

        Player player = event.getPlayer();
        if (player.getGameMode() != GameMode.CREATIVE) {
            // A non-creative player with an active mining session on a material that has a special
            // tool returns here, leaving the break to that session.
            if (BlockMiningTracker.getInstance().sessions.containsKey(player) && BlockMiningTracker.getMaterialFlags(event.getBlock().getType()).hasSpecialTool)
                return;
        }

        String blockId = blockStore.getBlockIdOf(block);
        ItemHolder ce = this.registry.getCustomBlockById(blockId);
        // An id with no registered block lets the vanilla break go ahead.
        if (ce == null) {
            // Unknown custom block: let the vanilla break happen
            event.setCancelled(false);
            return;
        }
        // Non-creative players stop here with the break cancelled, optionally logging a warning,
        // so the steps below run for creative players.
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
            if (Settings.warnImpossibleBreaks)
                Logger.warn("Player '" + player.getName() + "' somehow tried to break a custom block even when not normally possible. They are probably hacking or using Minecraft Bedrock client (Geyser).");
            return;
        }

        Location loc = event.getBlock().getLocation();
        if (event.getBlock().getType() == Material.NOTE_BLOCK) {
            PluginCore.getInstance().blockUpdates.onNoteBlockBroken(loc);
        }
        ce.behaviour.onBroken(block.getLocation());

        CustomBlockBreakEvent event_ = new CustomBlockBreakEvent(player, block, ce);
        // isCancelled is the inverse of EventCaller.call; the store update, effects and light and
        // neighbour updates depend on it, while the wire update, display hiding and block-update
        // notification run either way.
        boolean isCancelled = !EventCaller.call(event_);

        if (!isCancelled) {
            blockStore.updateBlockWithEvent(event.getBlock(), true, false);
            BlockEffects.play(event.getBlock());
        }

        if (ce.blockType == PlacementType.REAL_WIRE) {
            updateWire(block);
        }

        if (player.getGameMode() == GameMode.CREATIVE) {
            for (Player p : (List<Player>) EntityUtils.getNearbyPlayers(loc)) {
                p.sendBlockChange(loc, event.getBlock().getBlockData());
                ce.display.hide(p, loc);
            }
        }

        // The block updater is notified of the break at this location whether or not the break
        // event was cancelled.
        PluginCore.getInstance().blockUpdates.onBroken(loc, false);

        if (!isCancelled) {
            if (Settings.updateLightOnBreak) {
                try {
                    WorldBlocks.getHandler().updateLight(block);
                } catch (NoSuchMethodError noSuchMethodError) {
                }
            }
            if (Settings.updateNeighboursOnBreak) {
                WorldBlocks.getHandler().updateNeighbours(block);
            }
        }
    }


    /**
     * Runs at MONITOR without ignoreCancelled, so it also sees events other listeners cancelled.
     * Each filter returns early: wrong action, ignored event, no block, held action key,
     * protection denial, or a block not stored as a known custom block.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        if (AnvilCosts.shouldIgnore(event)) return;

        Block block = event.getClickedBlock();
        if (block == null)
            return;

        if (PluginCore.getInstance().actionKeys.isHolding(event.getPlayer())) {
            return;
        }

        if (!ProtectionPlugins.canInteract_placedBlock(event)) return;

        if (!ItemHolder.isCustomBlockMaterial(block))
            return;

        ChunkFluidData blockStore = PluginCore.getInstance().getChunkData(block);
        if (!blockStore.isCustomBlock(block))
            return;

        String blockId = blockStore.getBlockIdOf(block);
        ItemHolder customBlock = PluginCore.getInstance().getCustomBlockById(blockId);
        if (customBlock == null)
            return;

        CustomBlockInteractEvent interactEvent = new CustomBlockInteractEvent(event.getPlayer(), event.getAction(), event.getItem(), block, event.getBlockFace(), event.getHand(), customBlock);
        Bukkit.getPluginManager().callEvent(interactEvent);

        // A cancelled CustomBlockInteractEvent cancels the original event; otherwise interact
        // actions run, receiving a clone of the custom block.
        if (interactEvent.isCancelled()) {
            event.setCancelled(true);
        } else {
            customBlock.runActions(event.getPlayer(), EquipAction.PLACED_BLOCK_INTERACT, e -> e.handle(event, customBlock, customBlock.clone()));
        }
    }
}
