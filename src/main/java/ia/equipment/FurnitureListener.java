/*
 * Handles placing, sitting on and interacting with custom items that carry a "furniture" property
 * and are shown on armor stands or item frames. The constructor registers the plain @EventHandler
 * methods and routes block-place, interact and inventory-click events through the item event
 * manager to the @ItemEventHandler methods, which receive the matched custom item and stack.
 * Placement cancels the vanilla action, fires a FurniturePlaceEvent, spawns the entity through
 * ArmorStandUtil and records it in playerLocks. The interact handlers return early for locked
 * players. Right clicks on barrier blocks stand in for the furniture entity the player is
 * targeting, so players can sit on it or trigger its interact effects.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.api.Events.FurnitureInteractEvent;
import dev.lone.itemsadder.api.Events.FurniturePlaceEvent;

import ia.nms.blocks.BlockHelper;

import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.HorseInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.spigotmc.event.entity.EntityDismountEvent;

public class FurnitureListener extends ListenerBase {

    /**
     * Both BlockPlaceEvent and BlockMultiPlaceEvent go to the same placement method; the cast
     * works because in Bukkit the multi-place event is a subclass of BlockPlaceEvent.
     */
    public FurnitureListener(Plugin plugin) {
        PluginCore core = PluginCore.getInstance();
        EventCaller.register(this, plugin);
        core.itemEventManager.register(new EventRegistration(BlockPlaceEvent.class, (event, item, stack) -> { 
        	this.placeFurnitureOnBlock((BlockPlaceEvent) event, item, stack); 
        }));
        core.itemEventManager.register(new EventRegistration(BlockMultiPlaceEvent.class, (event, item, stack) -> { 
        	this.placeFurnitureOnBlock((BlockPlaceEvent) event, item, stack); 
        }));
        core.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class, (event, item, stack) -> { 
        	this.placeFurnitureOnInteract((PlayerInteractEvent) event, item, stack); 
        }));
        core.itemEventManager.register(new EventRegistration(InventoryClickEvent.class, (event, item, stack) -> { 
        	this.onLeatherArmorClick((InventoryClickEvent) event, item, stack); 
        }));
    }

    /**
     * Places furniture when a custom item is placed as a block. The vanilla placement is cancelled
     * first, so every early return below leaves nothing placed at all. Unless the player is
     * sneaking, clicking against a sound-blocking or interactable block stops here without
     * spawning furniture; sneaking bypasses that check.
     */
    @ItemEventHandler
    void placeFurnitureOnBlock(BlockPlaceEvent event, CustomItem item, ItemStack matchedItem) {
        if (!item.copier.hasProperty("furniture")) {
            return;
        }
        event.setCancelled(true);
        Block block = event.getBlockPlaced();
        Player player = event.getPlayer();
        if (!event.getPlayer().isSneaking()) {
            if (BlockHelper.isSoundBlocking(event.getBlockAgainst())
                    || InteractionGuard.isInteractable(event.getBlockAgainst())) {
                return;
            }
        }
        // Check if any entity is targeted. If it is, return.
        if (PlaceableEntity.getTargetedEntity(player) != null) {
            return;
        }
        // Furniture can be placed
        ArmorStandUtil furniture = (ArmorStandUtil) item.copier.getProperty("furniture");
        // Listeners of FurniturePlaceEvent can veto the placement; when callEvent reports false,
        // nothing is spawned.
        if (!EventCaller.callEvent(new FurniturePlaceEvent(player, furniture))) {
            return;
        }
        // A null result means nothing was spawned and no lock is recorded. A spawned entity is
        // recorded against the player in playerLocks, and the interact handlers in this class
        // return early while the player is locked.
        Entity spawned = furniture.place(matchedItem, block, event.getHand(), player, this, ActionRestrictions.instance.forPlayer(player));
        if (spawned != null) {
            PluginCore.getInstance().playerLocks.lock(player, spawned);
        }
    }

    /**
     * Places furniture against a right-clicked block for items whose material is not a block;
     * block items are left to the block-place path. Sitting on a barrier proxy is tried first, and
     * when it succeeds no placement happens.
     */
    @ItemEventHandler
    void placeFurnitureOnInteract(PlayerInteractEvent event, CustomItem item, ItemStack matchedItem) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) { 
        	return; 
        }
        if (trySitOnBarrier(event)) { 
        	return; 
        }
        if (matchedItem.getType().isBlock()) { 
        	return; 
        }
        
        if (!item.copier.hasProperty("furniture")) {
            return;
        }
        
        Block block = event.getClickedBlock();
        if (!event.getPlayer().isSneaking()) {
            if (block != null && (BlockHelper.isSoundBlocking(block) || InteractionGuard.isInteractable(block))) {
                return;
            }
        }
        // Both the clicked block's use and the item's use are denied before the remaining checks,
        // so the later early returns still suppress vanilla behaviour.
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setUseItemInHand(Event.Result.DENY);
        if (block == null) { 
        	return; 
        }
        // Furniture goes into the neighbouring block on the clicked face. For example, clicking
        // the top face of a block at y=64 targets the block at y=65.
        Block clickedBlock = event.getClickedBlock().getRelative(event.getBlockFace());
        Player player = event.getPlayer();
        if (!EntityUtils.canBuild(clickedBlock, player)) { 
        	return;
        }
        if (EntityUtils.isPlacementBlocked(player, clickedBlock)) { 
        	return;
        }
        // An off-hand click is ignored while the main-hand item (getItemInHand) is also furniture,
        // so one click cannot place furniture from both hands.
        if (event.getHand() == EquipmentSlot.OFF_HAND && PluginCore.getInstance().hasProperty(event.getPlayer().getItemInHand(), "furniture")) { 
        	return;
        }
        // While an entity is targeted, placing is only allowed when sneaking on a barrier
        if (PlaceableEntity.getTargetedEntity(player) != null) {
            if (!event.getPlayer().isSneaking() || event.getClickedBlock().getType() != Material.BARRIER) { 
            	return; 
            }
        }
        // Furniture can be placed
        ArmorStandUtil furniture = (ArmorStandUtil) item.copier.getProperty("furniture");
        if (!EventCaller.callEvent(new FurniturePlaceEvent(player, furniture))) {
            return;
        }
        // Unlike the block-place path, the clicked face is passed instead of the player's action
        // restrictions.
        Entity spawned = furniture.place(matchedItem, clickedBlock, event.getHand(), player, this, event.getBlockFace());
        if (spawned != null) {
            PluginCore.getInstance().playerLocks.lock(player, spawned);
        }
    }

    /**
     * Returns true only when the player was seated, which makes placeFurnitureOnInteract stop.
     * Every failed guard returns false so that placement can go ahead.
     */
    boolean trySitOnBarrier(PlayerInteractEvent event) {
        if (EquipmentUtils.shouldIgnore(event)) {
            return false;
        }
        // Only right clicks on a barrier block while not sneaking
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (event.getPlayer().isSneaking()) {
            return false;
        }
        if (event.getPlayer().isInsideVehicle()) {
            return false;
        }
        if (event.getClickedBlock().getType() != Material.BARRIER) {
            return false;
        }
        if (PluginCore.getInstance().playerLocks.isLocked(event.getPlayer())) {
            return false;
        }
        Entity entity = PlaceableEntity.getTargetedEntity(event.getPlayer());
        if (entity == null) {
            return false;
        }
        boolean direct = ProtectionPlugins.canSitOnFurniture(event.getPlayer(), entity, event);
        if (!direct) {
            return false;
        }
        if (!(direct || EntityUtils.canInteractAt(event.getClickedBlock(), event.getPlayer()))) {
            return false;
        }
        // The clicked barrier is passed as the block, so trySitWithCondition also requires it to
        // lie inside the entity's bounding box.
        return trySit(entity, event.getPlayer(), event, event.getClickedBlock());
    }

    /**
     * Handles a direct right click on a placed armor stand or item frame. It first tries to seat
     * the player, then runs the furniture item's interact effects. When a protection check fails,
     * the event is cancelled and the method returns.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (EquipmentUtils.shouldIgnoreEntityInteract(event)) { 
        	return; 
        }
        if (PluginCore.getInstance().playerLocks.isLocked(event.getPlayer())) { 
        	return; 
        }
        Entity entity = event.getRightClicked();
        if (event.getRightClicked() instanceof ArmorStand || event.getRightClicked() instanceof ItemFrame) {
            // The condition is evaluated only after the item is confirmed as sittable furniture.
            // When it passes, the event is cancelled, which later skips the frame rotation. The
            // sit result itself is ignored, so the interact effects below still run.
            trySitWithCondition(entity, event.getPlayer(), event, null, () -> 
            !event.getPlayer().isSneaking() 
            && !event.getPlayer().isInsideVehicle() 
            && ProtectionPlugins.canSitOnFurniture(event.getPlayer(), entity, event)
    		); 
        }
        ItemStack customItem;
        EquipAction trigger = null;
        if (entity instanceof ArmorStand) {
            if (!ProtectionPlugins.canInteract_placedArmorStand(event)) {
                event.setCancelled(true);
                return;
            }
            // Armor stands carry the furniture item as their helmet, and item frames as their
            // framed item.
            customItem = ((ArmorStand) entity).getHelmet();
            trigger = EquipAction.PLACED_ARMORSTAND_INTERACT;
        } else if (entity instanceof ItemFrame) {
            if (!ProtectionPlugins.canInteract_placedItemFrame(event)) {
                event.setCancelled(true);
                return;
            }
            customItem = ((ItemFrame) entity).getItem();
            trigger = EquipAction.PLACED_ITEMFRAME_INTERACT;
        } else {
            customItem = null;
        }
        CustomItem item = PluginCore.getInstance().getCustomItem(customItem);
        if (item == null) {
            return;
        }
        ArmorStandUtil furniture = (ArmorStandUtil) item.copier.getProperty("furniture");
        if (furniture == null) {
            return;
        }
        // A vetoed FurnitureInteractEvent cancels the whole entity interaction.
        if (!EventCaller.callEvent(new FurnitureInteractEvent(event.getPlayer(), entity, furniture))) {
            event.setCancelled(true);
            return;
        }
        // Generic furniture effects run before the entity-specific ones. Both receive the same
        // event, so an effect can cancel it and prevent the rotation below.
        item.runEffects(event.getPlayer(), EquipAction.PLACED_FURNITURE_INTERACT, (effect) -> { 
        	effect.handle(event, item, customItem); 
        });
        item.runEffects(event.getPlayer(), trigger, (effect) -> { 
        	effect.handle(event, item, customItem); 
        });
        if (!event.isCancelled()) {
            // Sneak-clicking a rotatable item frame turns its item one step clockwise through the
            // eight Rotation values and plays the vanilla rotate sound.
            if (furniture.isRotatable()) {
                if (entity instanceof ItemFrame && event.getPlayer().isSneaking()) {
                    ItemFrame frame = (ItemFrame) entity;
                    frame.setRotation(frame.getRotation().rotateClockwise());
                    SoundUtils.playSound(entity.getLocation(), "entity.item_frame.rotate_item", SoundCategory.BLOCKS, 1f, 1f);
                }
            }
        }
    }

    /**
     * A right click on a barrier acts on the furniture entity the player is looking at. It runs
     * that entity's interact effects when protections allow, then tries to seat the player. Unlike
     * a direct entity click, sitting here also passes the condition when canInteractAt allows the
     * block, even if canSitOnFurniture refuses.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onBarrierInteract(PlayerInteractEvent event) {
        if (EquipmentUtils.shouldIgnore(event)) { 
        	return; 
        }
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) { 
        	return; 
        }
        if (event.getClickedBlock().getType() == Material.BARRIER) {
            if (ActionRestrictions.instance.isRestricted(event.getPlayer())) { 
            	return; 
            }
            // Return if no entity is targeted.
            Entity targetedEntity = PlaceableEntity.getTargetedEntity(event.getPlayer());
            if (targetedEntity == null) { 
            	return; 
            }
            if (PluginCore.getInstance().playerLocks.isLocked(event.getPlayer())) { 
            	return; 
            }
            if (targetedEntity instanceof ArmorStand) {
                ArmorStand entity = (ArmorStand) targetedEntity;
                // The event's current cancelled state is passed so the protection check can take
                // earlier cancellations into account.
                if (ProtectionPlugins.canInteract_placedArmorStand(event.getPlayer(), entity, event.isCancelled())) {
                    interactFurnitureItem(entity.getHelmet(), event, entity, EquipAction.PLACED_ARMORSTAND_INTERACT);
                }
            } else if (targetedEntity instanceof ItemFrame) {
                ItemFrame entity = (ItemFrame) targetedEntity;
                if (ProtectionPlugins.canInteract_placedItemFrame(event.getPlayer(), entity, event.isCancelled())) {
                    interactFurnitureItem(entity.getItem(), event, entity, EquipAction.PLACED_ITEMFRAME_INTERACT);
                }
            }
            trySitWithCondition(targetedEntity, event.getPlayer(), event, event.getClickedBlock(), () -> 
            !event.getPlayer().isSneaking() 
            && !event.getPlayer().isInsideVehicle()
            && (
            	ProtectionPlugins.canSitOnFurniture(event.getPlayer(), targetedEntity, event) 
                || EntityUtils.canInteractAt(event.getClickedBlock(), event.getPlayer())
            ));
        }
    }

    /**
     * The value each effect returns replaces the item shown on the entity through
     * setDisplayedItem, so effects can change how the furniture looks. A vetoed
     * FurnitureInteractEvent only denies the block use rather than cancelling the event.
     */
    private void interactFurnitureItem(ItemStack customItem, PlayerInteractEvent event, Entity entity, EquipAction trigger) {
        if (!CustomItem.isCustomItem(customItem)) { 
        	return; 
        }
        CustomItem item = PluginCore.getInstance().getCustomItem(customItem);
        if (item == null) { 
        	return; 
        }
        ArmorStandUtil furniture = (ArmorStandUtil) item.copier.getProperty("furniture");
        if (!EventCaller.callEvent(new FurnitureInteractEvent(event.getPlayer(), entity, furniture))) {
            event.setUseInteractedBlock(Event.Result.DENY);
            return;
        }
        item.runEffects(event.getPlayer(), EquipAction.PLACED_FURNITURE_INTERACT, (effect) -> {
            ArmorStandUtil.setDisplayedItem(entity, effect.handle(event, item, customItem));
        });
        item.runEffects(event.getPlayer(), trigger, (effect) -> {
            ArmorStandUtil.setDisplayedItem(entity, effect.handle(event, item, customItem));
        });
    }

    /**
     * Seats the player with no extra condition beyond the furniture and sit properties.
     */
    private boolean trySit(Entity entity, Player player, Cancellable event, Block block) {
        return trySitWithCondition(entity, player, event, block, (Condition) null);
    }

    /**
     * Seats the player on furniture whose item has both the "furniture" and the "furniture_sit"
     * property. The condition runs only after those checks. The event is cancelled as soon as the
     * condition passes, even if seating then fails because the player is already sitting or the
     * block check misses.
     */
    private boolean trySitWithCondition(Entity entity, Player player, Cancellable event, Block block, Condition c) {
        ItemStack customItem;
        if (entity instanceof ArmorStand) {
            customItem = ((ArmorStand) entity).getHelmet();
        } else {
            customItem = ((ItemFrame) entity).getItem();
        }
        if (!CustomItem.isCustomItem(customItem)) { 
        	return false; 
        }
        CustomItem item = PluginCore.getInstance().getCustomItem(customItem);
        if (item == null) { 
        	return false; 
        }
        if (!item.copier.hasProperty("furniture_sit")) { 
        	return false; 
        }
        if (!item.copier.hasProperty("furniture")) {
            return false;
        }
        if (c != null) { 
        	if (!(boolean) c.call()) {
        		return false; 
        	}
        }
        event.setCancelled(true);
        ArmorStandUtil furniture = (ArmorStandUtil) item.copier.getProperty("furniture");
        if (furniture == null) { 
        	return false; 
        }
        if (SitManager.getInstance().isSitting(player)) { 
        	return false; 
        }
        if (block != null) {
            // When sitting through a block, the block's box, shrunk by 0.3 on every side, must lie
            // within the entity's box. For a 1x1x1 barrier this leaves a 0.4-wide inner cube that
            // the furniture must enclose.
            if (!entity.getBoundingBox().contains(block.getBoundingBox().clone().expand(-0.3))) { 
            	return false;
            }
        }
        SeatConfig sit = (SeatConfig) item.copier.getProperty("furniture_sit");
        // The seat offset and the Z lock come from the SeatConfig, while the X and Y locks come
        // from the furniture properties.
        return SitManager.getInstance().sitWithDefaultOffset(player, entity, block, sit.getOffset(), furniture.isLockX(), furniture.isLockY(), true, sit.isLockZ());
    }

    /**
     * When a seated player leaves an armor stand, SitManager ejects them and they are teleported
     * 0.5 blocks above their current position.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDismount(EntityDismountEvent event) {
        if (!(event.getDismounted() instanceof ArmorStand)) { 
        	return; 
        }
        if (event.getEntity().getType() != EntityType.PLAYER) { 
        	return; 
        }
        if (SitManager.getInstance().isSitting((Player) event.getEntity())) {
            SitManager.getInstance().eject((Player) event.getEntity());
            event.getEntity().teleport(event.getEntity().getLocation().add(0, 0.5, 0));
        }
    }

    /**
     * Stops equipment from being taken from or swapped on armor stands whose helmet is a furniture
     * item, because that helmet is the displayed furniture.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        ItemStack customItem = event.getRightClicked().getHelmet();
        if (!CustomItem.isCustomItem(customItem)) { 
        	return; 
        }
        CustomItem item = PluginCore.getInstance().getCustomItem(customItem);
        if (item == null) { 
        	return; 
        }
        if (!item.copier.hasProperty("furniture")) { 
        	return; 
        }
        event.setCancelled(true);
    }

    /**
     * Cancels suffocation damage for players sitting on furniture.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onSuffocationDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) { 
        	return; 
        }
        if (event.getCause() != DamageCause.SUFFOCATION) { 
        	return; 
        }
        if (!SitManager.getInstance().isSitting((Player) event.getEntity())) { 
        	return; 
        }
        event.setCancelled(true);
    }

    /**
     * In horse inventories, clicks on a leather horse armor custom item that has at least one
     * texture are cancelled.
     */
    @ItemEventHandler
    private void onLeatherArmorClick(InventoryClickEvent event, CustomItem item, ItemStack itemStack) {
        if (!(event.getInventory() instanceof HorseInventory)) { 
        	return; 
        }
        if (item.getType() != Material.LEATHER_HORSE_ARMOR) { 
        	return; 
        }
        if (item.copier.textures.size() > 0) { 
        	event.setCancelled(true);
        }
    }
}
