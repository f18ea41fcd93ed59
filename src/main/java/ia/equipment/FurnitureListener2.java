/*
 * Removes placed custom furniture (armor stands and item frames carrying a custom item) when a
 * player swings at it or breaks it in creative, and restores hidden furniture state as entities
 * load. An arm swing passes cooldown and restriction checks, claims the entity in
 * furnitureRemovers, and after a scheduled delay calls removeFurnitureWith, which runs
 * breakFurniture and then drops the claim. breakFurniture resolves the custom item, checks
 * permissions, fires FurnitureBreakEvent and break effects, clears barriers, drops the item and
 * removes the entity. The per-player time maps act as shared cooldowns between swings, block
 * breaks and interactions.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.CustomFurniture;
import dev.lone.itemsadder.api.Events.FurnitureBreakEvent;

import ia.nms.entity.ItemFrameChecker;
import ia.nms.nbt.NItem;
import ia.nms.settings.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FurnitureListener2 implements Module {
    // Cooldown timers
    public WeakHashMap<Player, Long> recentBreakers = new WeakHashMap<>();
    /**
     * Weak keys let entries go once a Player object is unreachable; values are
     * System.currentTimeMillis stamps compared against a per-player delay.
     */
    private final WeakHashMap<Player, Long> recentArmSwings = new WeakHashMap<>();
    private final WeakHashMap<Player, Long> recentInteractions = new WeakHashMap<>();

    /**
     * Holds one ArmorStandCheck per player, built from the first armor stand that player swings at
     * and reused after that.
     */
    private final WeakHashMap<Player, ArmorStandCheck> armorStandChecks = new WeakHashMap<>();
    /**
     * Maps an entity id to the player who claimed its removal; a null value is a claim made with
     * no player.
     */
    public HashMap<Integer, Player> furnitureRemovers = new HashMap<>();

    EntitiesLoadListener legacyListener;
    ArmorStandListener oldFurnitureCleaner;

    public FurnitureListener2(Plugin plugin) {
        if (Main.config.getBoolean("entities.allow-removing-old-furnitures_2_3_11", false)) {
            this.oldFurnitureCleaner = new ArmorStandListener(this);
            this.oldFurnitureCleaner.register(plugin);
        }

        EventCaller.register(this, plugin);

        // When EntitiesLoadEvent is present, restoration goes through that listener and
        // onChunkLoad skips scanning.
        if (EntitiesLoadListener.entitiesLoadAvailable) {
            this.legacyListener = new EntitiesLoadListener();
            this.legacyListener.init(plugin, this);
        }
    }

    @Override
    public void unregister() {
        Module.super.unregister();
        cleanup();
        if (this.legacyListener != null) this.legacyListener.unregister();
        if (this.oldFurnitureCleaner != null) {
            this.oldFurnitureCleaner.unregister();
            this.oldFurnitureCleaner.cleanup();
        }
    }

    public void markInteraction(Player player, Entity target) {
        this.recentInteractions.put(player, System.currentTimeMillis());
    }

    public boolean hasRecentActivity(Player player) {
        if (!this.recentInteractions.containsKey(player)) {
            return false;
        }

        // The delay is at least 200 ms: an extra delay of 150 gives 350, while -50 gives 150 and
        // is raised to 200.
        int delay = Math.max(200, PlayerAttributes.getInstance().getExtraDelay(player) + 200);
        return System.currentTimeMillis() - this.recentInteractions.get(player) < delay;
    }

    /**
     * Removes the furniture without a player, so no protection checks are made
     */
    public void removeFurniture(Entity capable, boolean dropped) {
        removeFurnitureBy(capable, null, dropped);
    }

    public void removeFurnitureBy(Entity capable, Player player, boolean dropped) {
        removeFurnitureWith(capable, player, dropped, true);
    }

    public void removeFurnitureWith(Entity capable, Player player, boolean dropped, boolean checkVehicles) {
        breakFurniture(capable, player, dropped, checkVehicles);
        // The claim is dropped after every attempt, whether breakFurniture removed the entity or
        // returned early.
        this.furnitureRemovers.remove(capable.getEntityId());
    }

    private void breakFurniture(Entity capable, Player player, boolean dropped, boolean checkVehicles) {
        if (capable == null) return;
        if (!capable.isValid()) return;

        // A claim by another player aborts; otherwise this caller takes the claim. onArmSwing
        // passes false because it has already claimed the entity.
        if (checkVehicles) {
            if (isRemovedByOther(capable, player)) return;
            recordRemover(capable, player);
        }

        ItemStack stack;

        if (capable instanceof ArmorStand) {
            // The clone is what gets checked, dropped and passed to effects, so setting its amount
            // later leaves the entity's own item unchanged.
            stack = ((ArmorStand) capable).getHelmet().clone();
        } else if (capable instanceof ItemFrame) {
            stack = ((ItemFrame) capable).getItem().clone();
        } else {
            throw new RuntimeException("Unknown furniture entity type " + capable.getClass());
        }

        // Non-custom items leave the entity in place, but a custom item that no longer resolves
        // has its entity removed with no drop, events or effects.
        if (!CustomItem.isCustomItem(stack)) {
            return;
        }
        CustomItem customItem = PluginCore.getInstance().getCustomItem(stack);
        if (customItem == null) {
            capable.remove();
            return;
        }

        if (!(customItem.copier.has("vehicle") || customItem.copier.has("furniture"))) return;

        // && binds tighter than ||, so this passes for a vehicle the player may remove or for
        // furniture the player may break. A null player skips both checks.
        if (customItem.copier.has("vehicle")
                && (player == null || ProtectionPlugins.canRemoveVehicle(player, capable, stack))
                || customItem.copier.has("furniture")
                && (player == null || EntityUtils.canBreak(player, capable))) {

            // This is null for vehicle-only items, which then fire no FurnitureBreakEvent and
            // clear no barriers.
            ArmorStandUtil furniture = (ArmorStandUtil) customItem.copier.get("furniture");

            if (furniture != null) {
                if (player != null) {
                    FurnitureBreakEvent breakEvent = new FurnitureBreakEvent(player, capable, furniture);
                    // Only a player-caused break fires the event, and a cancelled one stops before
                    // any effect runs.
                    if (!EventCaller.callEvent(breakEvent)) return;
                }
            }

            // Break events
            ProjectileEventWrapper eventWrapper = new ProjectileEventWrapper(player, capable);

            if (capable instanceof ArmorStand) {
                customItem.runEffects(player, EquipAction.PLACED_ARMORSTAND_BREAK, r -> r.handleSecondary(eventWrapper, customItem, stack));
            } else if (capable instanceof ItemFrame) {
                customItem.runEffects(player, EquipAction.PLACED_ITEMFRAME_BREAK, r -> r.handleSecondary(eventWrapper, customItem, stack));
            }

            customItem.runEffects(player, EquipAction.PLACED_FURNITURE_BREAK, r -> r.handleSecondary(eventWrapper, customItem, stack));

            if (eventWrapper.isCancelled()) return;

            // The barrier count is read before clearBarriers, and a positive count also clears the
            // block data at the entity's own block.
            int barrierCount = 0;
            if (furniture != null) {
                barrierCount = furniture.getBarrierCount();
                if (furniture.hasBarriers()) {
                    furniture.clearBarriers(capable);
                }

                // Furniture that suppresses drops overrides the caller's dropped flag.
                if (dropped && furniture.suppressesDrop()) dropped = false;
            }

            if (barrierCount > 0) {
                BlockDataUtils.clearBlockData(capable.getLocation().getBlock());
            }

            // The drop is always a single item, even if the stored stack held more.
            stack.setAmount(1);

            if (dropped) {
                NItem nmsStack = new NItem(stack);

                // Restores the display name saved under IAOrigName and removes that key before the
                // stack is dropped.
                if (nmsStack.hasKey("IAOrigName")) {
                    nmsStack.getOrCreateCompound("display").setString("Name", nmsStack.getString("IAOrigName"));
                    nmsStack.removeKey("IAOrigName");
                    nmsStack.save();
                }

                if (ItemFrameChecker.isSupported(capable.getType())) {
                    Location dropLocation = capable.getLocation().clone();
                    BlockFace direction = EntityUtils.toBlockFace(dropLocation.getDirection());
                    // When the entity's facing converts to DOWN, the drop point moves one block
                    // lower.
                    if (direction == BlockFace.DOWN)
                        dropLocation.add(0, -1D, 0);

                    ChunkUtil.dropNaturally(dropLocation, stack);
                } else {
                    ChunkUtil.dropNaturally(capable.getLocation(), stack);
                }
            }

            capable.remove();

            // Client-side removal, seat ejection and placement bookkeeping run only when a player
            // caused the break.
            if (player != null) {
                PathUtils.sendEntityRemoval(player, capable.getEntityId());
                SitManager.getInstance().eject(player);
                SitManager.getInstance().ejectRiderFrom(capable);

                PlaceableEntity placeable = customItem.copier.getPlaceable();
                if (placeable != null) {
                    placeable.placementData.onFurnitureRemoved(player, capable.getLocation());
                }
            }
        }
    }

    public void recordRemover(Entity e, Player breaker) {
        this.furnitureRemovers.put(e.getEntityId(), breaker);
    }

    public boolean isRemovedByOther(Entity e, Player remover) {
        // With entity 42 claimed by A, B gets true, A gets false, and an unclaimed id gives false.
        // A null claim matches a null remover.
        return this.furnitureRemovers.containsKey(e.getEntityId()) && this.furnitureRemovers.get(e.getEntityId()) != remover;
    }

    protected void onEntitiesLoaded(List list) {
        for (Object o : list) {
            // Elements of the raw list are cast to Entity, so the caller must pass only entities.
            Entity e = (Entity) o;
            checkFurnitureEntity(e);
        }
    }

    void scanChunk(ChunkLoadEvent event, boolean checkPermission) {
        // The allowed-chunk check applies only to delayed scans, where checkPermission is true.
        if (checkPermission && !EntityUtils.isAllowedChunk(event.getChunk())) {
            return;
        }
        for (Entity e : event.getChunk().getEntities()) {
            checkFurnitureEntity(e);
        }
    }

    void checkFurnitureEntity(Entity entity) {
        if (!(entity instanceof ArmorStand) && !(entity instanceof ItemFrame)) {
            return;
        }

        // Candidates are stands or frames with a custom name that is set but hidden. Furniture is
        // restored and its name hidden again; otherwise a locked stand is unlocked.
        if (!entity.isCustomNameVisible() && entity.getCustomName() != null) {
            if (ArmorStandUtil.isFurniture(entity)) {
                ArmorStandUtil.restore(entity);
                ItemFrameChecker.setNameVisibility(entity, false);
            } else if (ArmorStandLock.isLocked(entity)) {
                ArmorStandLock.unlock(entity);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onArmSwing(PlayerAnimationEvent event) {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }

        Player player = event.getPlayer();

        if (player.getGameMode() == GameMode.SPECTATOR) return;

        int delay = Math.max(200, PlayerAttributes.getInstance().getExtraDelay(player) + 200);

        // A recent swing, creative block break or interaction within the delay ends the swing
        // here. The swing stamp itself is only written once an entity is targeted.
        if (this.recentArmSwings.containsKey(player) && System.currentTimeMillis() - this.recentArmSwings.get(player) < delay) return;
        if (this.recentBreakers.containsKey(player) && System.currentTimeMillis() - this.recentBreakers.get(player) < delay) return;
        if (this.recentInteractions.containsKey(player) && System.currentTimeMillis() - this.recentInteractions.get(player) < delay) return;

        if (ActionRestrictions.instance.isInteractionBlocked(player)) return;

        // CRAFTING and CREATIVE are the types reported when the player has no container open, so
        // swings made inside other inventories are ignored.
        if (player.getOpenInventory().getType() != InventoryType.CRAFTING && player.getOpenInventory().getType() != InventoryType.CREATIVE) return;

        if (ActionRestrictions.instance.isActionBlocked(player)) return;

        Entity entity = PlaceableEntity.getTargetedEntity(player);

        if (entity != null) {
            if (ActionRestrictions.instance.isEntityBlocked(event.getPlayer(), entity)) return;

            this.recentArmSwings.put(player, System.currentTimeMillis());

            // The swing is stamped before this check, so a swing at an entity claimed by another
            // player still starts the cooldown.
            if (isRemovedByOther(entity, player)) {
                return;
            }

            // Adventure players cannot break entities that resolve as spawned custom furniture.
            if (player.getGameMode() == GameMode.ADVENTURE) {
                CustomFurniture furniture = CustomFurniture.byAlreadySpawned(entity);
                if (furniture != null) {
                    return;
                }
            }

            // The claim is made now and acted on later, so a second player swinging in between is
            // turned away by isRemovedByOther.
            recordRemover(entity, player);

            Scheduler.runLater(() -> {
                // Check for pending interactions
                if (ActionRestrictions.instance.isPendingAction(player)) {
                    // A pending action for this player drops the claim without removing anything.
                    this.furnitureRemovers.remove(entity.getEntityId());
                    return;
                }

                boolean removeFurniture = true;
                if (entity.getType() == EntityType.ARMOR_STAND) {
                    ItemFrameChecker.getInstance().prepare(entity);
                    // Armor stands go through the player's ArmorStandCheck, which decides whether
                    // removal goes ahead.
                    removeFurniture = armorStandChecks.computeIfAbsent(player, p -> new ArmorStandCheck(entity)).check(entity);
                }

                if (removeFurniture) {
                    // Drops happen outside creative, and also in creative for locked stands.
                    // checkVehicles is false because this player already holds the claim, which
                    // removeFurnitureWith then clears.
                    removeFurnitureWith(entity, event.getPlayer(), player.getGameMode() != GameMode.CREATIVE || ArmorStandLock.isLocked(entity), false);
                } else {
                    this.furnitureRemovers.remove(entity.getEntityId());
                }
            }, 2L);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onHangingBreak(HangingBreakByEntityEvent event) {
        // Only creative players breaking a supported hanging entity trigger removal, and it
        // happens with no drop.
        if (!(event.getRemover() instanceof Player)) {
            return;
        }
        if (((Player) event.getRemover()).getGameMode() != GameMode.CREATIVE) {
            return;
        }

        Entity e = event.getEntity();
        if (!ItemFrameChecker.isSupported(e.getType())) {
            return;
        }

        removeFurnitureBy(e, (Player) event.getRemover(), false);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onChunkLoad(ChunkLoadEvent event) {
        // New chunks are skipped, and scanning happens only without EntitiesLoadEvent. It is
        // delayed by 100 with the chunk permission check when Settings.delayedChunkScan is on, and
        // runs immediately without the check otherwise.
        if (event.isNewChunk()) {
            return;
        }
        if (!EntitiesLoadListener.entitiesLoadAvailable) {
            if (Settings.delayedChunkScan) Scheduler.runLater(() -> scanChunk(event, true), 100);
            else scanChunk(event, false);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onCreativeBreak(BlockBreakEvent event) {
        if (EventCaller.check(event)) return;
        Player player = event.getPlayer();
        if (player.getGameMode() != GameMode.CREATIVE)
            return;
        // Breaking a block while aiming at furniture is cancelled; otherwise the stamp makes
        // onArmSwing ignore the swing that came with the break.
        if (PlaceableEntity.getTargetedEntity(player) == null) {
            this.recentBreakers.put(event.getPlayer(), System.currentTimeMillis());
        } else {
            event.setCancelled(true);
        }
    }
}
