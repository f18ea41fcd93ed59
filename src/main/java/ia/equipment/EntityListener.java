/*
 * Bridges server events and client packets to the custom entity system held by EntityManager's
 * singleton. Bukkit handlers keep tracked entities in step with chunk, world and data loads, with
 * deaths, damage, portals and burning, and end a player's emote or ride on quit, world change,
 * teleport, game mode change and death. Inventory and hotbar changes re-send the state of a
 * player's emote mount through refreshMount. register must be called once to wire both the Bukkit
 * handlers and the four packet listeners.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.Citizens.CitizensHook;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Core.OtherPlugins.viaversion.Protocol;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import ia.nms.entity.ItemFrameChecker;
import item.PacketSender;
import ia.nms.settings.Settings;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityPortalExitEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.Plugin;
import org.spigotmc.event.entity.EntityDismountEvent;

public class EntityListener implements Listener {
    
    /**
     * Hooks this object into Bukkit's plugin manager, then registers the interact, entity, sneak
     * and server packet listeners through RandomUtils.
     */
    public void register(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
        RandomUtils.registerListener(new InteractPacketListener());
        RandomUtils.registerListener(new EntityPacketListener());
        RandomUtils.registerListener(new SneakPacketListener());
        RandomUtils.registerListener(new ServerPacketListener());
    }
    
    /**
     * Does nothing unless the player has an emote instance. Otherwise it resends the hotbar,
     * schedules the armor hiding (the flag picks between the immediate and the later path), then
     * schedules hiding the hands and refreshing the mount's equipment. The delay flag is set only
     * when timeBeforeHidingHands is non-zero; callers pass 0, 2 or 5.
     */
    private static void refreshMount(Player player, boolean refreshArmorImmediately, int timeBeforeHidingHands) {
        final EntityInstance mount = EntityManager.getInstance().getEmoteInstance(player);
        if (mount == null) return;
        
        PacketSender.sendHotbarSlots(player);
        TaskScheduler.runImmediatelyOrLater(() -> PacketSender.hideArmor(player, true), refreshArmorImmediately);
        TaskScheduler.runDelayed(() -> {
            PacketSender.hideHands(player, true);
            mount.refreshEquipment();
        }, timeBeforeHidingHands != 0, timeBeforeHidingHands);
    }
    
    /**
     * When onlyOnMainThread is true (the delayed path), the chunk may have unloaded during the
     * wait, so it is checked again and skipped if it is no longer loaded.
     */
    private static void handleChunkEntities(ChunkLoadEvent event, boolean onlyOnMainThread) {
        if (onlyOnMainThread) {
            if (!EntityUtils.isChunkLoaded(event.getChunk()))
                return;
        }
        
        Entity[] entities = event.getChunk().getEntities();
        for (Entity entity : entities)
            removeStrayEntity(entity);
    }
    
    /**
     * Checked for every living entity in a loaded chunk or world. A leftover mount stand is
     * deleted outright; any other non-player living entity is handed to restoreInstance.
     */
    private static void removeStrayEntity(Entity entity) {
        if (!(entity instanceof LivingEntity))
            return;
        
        //Remove leftover mount armor stands
        if (entity instanceof ArmorStand) {
            if (Objects.equals(entity.getCustomName(), "IA_mount")) {
                entity.remove();
                return;
            }
        }
        
        if (entity.getType() == EntityType.PLAYER || entity.getType() == EntityType.ITEM_FRAME || entity.getType() == EntityType.DROPPED_ITEM)
            return;
        
        EntityManager.getInstance().restoreInstance((LivingEntity) entity);
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onEntityDismount(EntityDismountEvent event) {
        // Only entities riding a tracked instance are handled. On the 1.16 protocol a player is
        // allowed off and is placed above ground. Every other passenger has the dismount
        // cancelled, so it stays seated.
        if (event.getEntity() instanceof LivingEntity && EntityManager.getInstance().isPassenger((LivingEntity) event.getEntity())) {
            if (event.getEntity() instanceof Player && Protocol.is_1_16((Player) event.getEntity())) {
                EntityManager.getInstance().teleportAboveGround((Player) event.getEntity(), false);
            } else {
                event.setCancelled(true);
            }
        }
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        EntityInstance entityInstance = EntityManager.getInstance().getInstanceByUuid(event.getEntity().getUniqueId());
        if (entityInstance != null) {
            if (entityInstance.isHitbox && event.getDamager() instanceof Player) {
                // Hitbox instances decide for themselves which players may damage them, and a
                // refused hit is cancelled before any emote or damage logic runs.
                if (!entityInstance.canBeHitBy((Player) event.getDamager())) {
                    event.setCancelled(true);
                    return;
                }
            }
            
            //Stop the damaged player's emote if configured
            if (entityInstance.getEntity() instanceof Player) {
                ViewSession player = EntityManager.getInstance().getActiveEmote((Player) entityInstance.getEntity());
                if (player != null && player.renderer.getPlayingEmote() != null && player.renderer.getPlayingEmote().stopWhenDamaged)
                    EntityManager.getInstance().stopPlayerEmote((Player) entityInstance.getEntity());
            }
            
            //Stop the attacking player's emote if configured
            if (event.getDamager() instanceof Player) {
                ViewSession player = EntityManager.getInstance().getActiveEmote((Player) event.getDamager());
                if (player != null && player.renderer.getPlayingEmote() != null && player.renderer.getPlayingEmote().stopWhenAttacking)
                    EntityManager.getInstance().stopPlayerEmote((Player) event.getDamager());
            }
            
            // A player riding the instance can aim at their own mount, so that hit is cancelled
            // before onDamaged runs.
            if (event.getDamager() instanceof Player && EntityManager.getInstance().isPassengerOf((LivingEntity) event.getDamager(), entityInstance)) {
                event.setCancelled(true); //Avoid riding entities damaging themselves
                return;
            }
            
            entityInstance.onDamaged();
        }
        
        // Runs whether or not the victim is tracked, so a tracked attacker plays its attack
        // animation on any hit it lands.
        entityInstance = EntityManager.getInstance().getInstanceByUuid(event.getDamager().getUniqueId());
        if (entityInstance != null)
            entityInstance.playAnimation(entityInstance.getAttackAnimation(), 0);
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onEntityDamage(EntityDamageEvent event) {
        // Entity-on-entity damage comes through the subclass and is handled above, so returning
        // here keeps it from being handled twice.
        if (event instanceof EntityDamageByEntityEvent)
            return;
        
        if (event.getEntity().getType() == EntityType.PLAYER)
            return;
        
        EntityInstance entityInstance = EntityManager.getInstance().getInstanceByUuid(event.getEntity().getUniqueId());
        if (entityInstance == null)
            return;
        
        // The flag is true only for FIRE, FIRE_TICK, HOT_FLOOR and LAVA. For example, a LAVA hit
        // passes true and a FALL hit passes false.
        entityInstance.playDamageEffect(event.getCause().equals(EntityDamageEvent.DamageCause.FIRE) || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK) || event.getCause().equals(EntityDamageEvent.DamageCause.HOT_FLOOR) || event.getCause().equals(EntityDamageEvent.DamageCause.LAVA));
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Waits 30 ticks after the join and does nothing if the player has already left by then.
        TaskScheduler.runLater(() -> {
            if (!player.isOnline())
                return;
            EntityManager.getInstance().onPlayerJoin(event.getPlayer());
        }, 30L);
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPlayerQuit(PlayerQuitEvent event) {
        EntityManager.getInstance().stopPlayerEmote(event.getPlayer());
        EntityManager.getInstance().removePassenger(event.getPlayer());
        EntityManager.getInstance().refreshPlayer(event.getPlayer());
    }
    
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onGameModeChange(PlayerGameModeChangeEvent event) {
        EntityManager.getInstance().stopPlayerEmote(event.getPlayer());
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        EntityManager.getInstance().removePassenger(event.getPlayer());
        EntityManager.getInstance().stopPlayerEmote(event.getPlayer());
        EntityManager.getInstance().onPlayerChangeWorld(event.getPlayer());
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onPlayerTeleport(PlayerTeleportEvent event) {
        // Nudge teleports detected by PacketSender keep the current ride and emote. Any other
        // teleport ends both.
        if (PacketSender.isNudgeTeleport(event))
            return;
        
        EntityManager.getInstance().removePassenger(event.getPlayer());
        EntityManager.getInstance().stopPlayerEmote(event.getPlayer());
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onPlayerPortal(PlayerPortalEvent event) {
        // A seated player cannot use a portal.
        if (EntityManager.getInstance().getSeat(event.getPlayer()) != null)
            event.setCancelled(true);
    }
    
    @EventHandler
    private void onEntityPortal(EntityPortalEvent event) {
        EntityInstance entityInstance = EntityManager.getInstance().getInstanceOf(event.getEntity());
        if (entityInstance != null)
            entityInstance.onPortalEnter();
    }
    
    @EventHandler
    private void onEntityPortalExit(EntityPortalExitEvent event) {
        // Only portal exits that have a destination are handled. Non-hitbox instances get their
        // current state applied again before onPortalExit runs.
        if (event.getTo() != null && event.getEntity() instanceof LivingEntity) {
            EntityInstance entityInstance = EntityManager.getInstance().getInstanceOf(event.getEntity());
            if (entityInstance != null) {
                if (!entityInstance.isHitbox)
                    entityInstance.applyState(entityInstance.getState());
                entityInstance.onPortalExit();
            }
        }
    }
    
    @EventHandler
    private void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.getType() == EntityType.PLAYER) {
            EntityManager.getInstance().removePassenger(entity);
        } else {
            // Listeners of CustomEntityDeathEvent run before the drops are cleared (unless
            // keepDrops is set). The instance is stopped only after its death animation has
            // finished.
            if (EntityManager.getInstance().isTracked(entity)) {
                EntityInstance entityInstance = EntityManager.getInstance().getInstanceByUuid(entity.getUniqueId());
                if (entityInstance == null) return;
                
                EventRegistrar.callEvent(new CustomEntityDeathEvent(entity, entityInstance));
                
                if (!entityInstance.settings.keepDrops)
                    event.getDrops().clear();
                entityInstance.onDeath();
                
                entityInstance.playAnimationThen(entityInstance.getDeathAnimation(), 0, () -> EntityManager.getInstance().stopInstance(entityInstance, true, true));
            }
        }
    }
    
    @EventHandler(ignoreCancelled = true)
    private void onEntityCombust(EntityCombustEvent event) {
        // The by-block and by-entity subclasses are ignored, so only plain combustion such as
        // daylight burning can be blocked by the canBurn setting.
        if (event instanceof EntityCombustByBlockEvent || event instanceof EntityCombustByEntityEvent)
            return;
        
        Entity entity = event.getEntity();
        if (!ItemFrameChecker.isValid(entity))
            return;
        
        EntityInstance entityInstance = EntityManager.getInstance().getInstanceByUuid(entity.getUniqueId());
        if (entityInstance != null) {
            if (!entityInstance.settings.canBurn)
                event.setCancelled(true);
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerAnimation(PlayerAnimationEvent event) {
        // Turns the arm swing of a player with no container open (the CRAFTING or CREATIVE view)
        // into an attack on the targeted tracked entity. Adventure and spectator players, busy
        // players and players riding the target are skipped.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
            return;
        
        Player player = event.getPlayer();
        
        if (player.getOpenInventory().getType() != InventoryType.CRAFTING && player.getOpenInventory().getType() != InventoryType.CREATIVE)
            return;
        
        if (player.getGameMode() == GameMode.ADVENTURE || player.getGameMode() == GameMode.SPECTATOR)
            return;
        
        if (PlayerState.instance.isBusy(player))
            return;
        
        Entity target = EntityManager.getInstance().getTargetedEntity(player);
        if (target == null)
            return;
        
        if (EntityManager.getInstance().isPassengerOf(player, EntityManager.getInstance().getInstanceOf(target)))
            return;
        
        PacketSender.getHandler().attack(player, target);
        refreshMount(player, false, 0);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();
        EntityInstance emote = EntityManager.getInstance().getEmoteInstance(player);
        if (emote == null)
            return;
        
        ViewSession playerInstance = EntityManager.getInstance().getActiveEmote(player);
        if (playerInstance != null)
            playerInstance.refresh();
        
        if (emote.getEmote() == null || emote.getEmote().stopOnSneak) {
            emote.getAnimator().stop(false, false);
        }
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerItemHeld(PlayerItemHeldEvent event) {
        // Changing the hotbar slot refreshes the mount and hides the hands after 2 ticks. Swapping
        // hands waits 5 ticks, and dropping an item does so at once.
        refreshMount(event.getPlayer(), false, 2);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        refreshMount(event.getPlayer(), false, 5);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerDropItem(PlayerDropItemEvent event) {
        refreshMount(event.getPlayer(), false, 0);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event) {
        // Inventory clicks pass true, which asks for the armor hiding on the immediate path.
        if (event.getWhoClicked() instanceof Player)
            refreshMount((Player) event.getWhoClicked(), true, 0);
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent event) {
        EntityManager.getInstance().stopPlayerEmote(event.getEntity());
    }
    
    @EventHandler
    private void onItemsAdderLoadData(ItemsAdderLoadDataEvent event) {
        // Once the data has loaded, every living entity in every world is passed to
        // restoreInstance, and the Citizens hook (when enabled in config) and the MythicMobs hook
        // are reloaded.
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity)
                    EntityManager.getInstance().restoreInstance((LivingEntity) entity);
            }
        }
        
        if (Main.hasCitizens && Config.citizensEnabled)
            CitizensHook.reload();
        
        if (Main.hasMythicMobs)
            MythicMobsHook.reload();
    }
    
    @EventHandler
    private void onChunkLoad(ChunkLoadEvent event) {
        // Freshly generated chunks are skipped, so only chunks loaded from storage are scanned for
        // stray stands and instances.
        if (event.isNewChunk())
            return;
        
        // With delayedChunkScan set, the scan waits 100 ticks and re-checks that the chunk is
        // still loaded. Otherwise it runs inside the event.
        if (Settings.delayedChunkScan)
            TaskScheduler.runLater(() -> handleChunkEntities(event, true), 100L);
        else
            handleChunkEntities(event, false);
    }
    
    @EventHandler
    private void onChunkUnload(ChunkUnloadEvent event) {
        Entity[] entities = event.getChunk().getEntities();
        for (Entity entity : entities) {
            if (!(entity instanceof LivingEntity))
                continue;
            
            if (entity.getType() == EntityType.PLAYER || entity.getType() == EntityType.ITEM_FRAME || entity.getType() == EntityType.DROPPED_ITEM)
                continue;
            
            // Tracked entities leaving with their chunk are removed from the manager. They are
            // restored by the chunk-load scan when the chunk comes back.
            if (EntityManager.getInstance().isTracked(entity))
                EntityManager.getInstance().removeEntity(entity);
            
        }
    }
    
    @EventHandler
    private void onWorldLoad(WorldLoadEvent event) {
        // Sweeps a newly loaded world the same way the chunk scan sweeps a chunk.
        for (Entity entity : event.getWorld().getEntities())
            removeStrayEntity(entity);
    }
    
}
