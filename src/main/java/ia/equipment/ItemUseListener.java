/*
 * Turns player actions into custom-item effect triggers along two paths. Handlers marked
 * @ItemEventHandler receive a CustomItem and ItemStack from the lambdas registered with
 * core.itemEventManager, while handlers registered through EventCaller receive plain Bukkit events
 * and resolve custom items from stacks themselves. A repeating watcher started by
 * startEquipmentWatcher keeps a per-player snapshot of six equipment slots in the static
 * equippedByPlayer map and fires wear or held effects when a slot changes; removeSlot, removeItem
 * and onPlayerQuit edit that same map. Most handlers end in CustomItem.runEffect with an
 * EquipAction, passing event, item and stack to handle, handleSecondary or handleClick.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.Glow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import ia.nms.entity.ItemFrameChecker;
import ia.nms.blocks.BlockHelper;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ItemUseListener implements Module {
    private final PluginCore core;
    /**
     * Maps each player to a map of EquipmentSlot to the CustomItem last seen there, possibly null.
     * The outer map is synchronized and the inner HashMaps are not; inner maps are created lazily
     * by the watcher and dropped on quit.
     */
    private static final Map equippedByPlayer = Collections.synchronizedMap(new HashMap<>());
    /**
     * Static so that a new instance can cancel a timer left by an earlier one; assigned only in
     * startEquipmentWatcher.
     */
    private static BukkitTask equipmentTask;

    public ItemUseListener(final Plugin p, final PluginCore core) {
        this.core = core;
        EventCaller.register(this, p);
        // Each registration pairs an event class with a lambda that casts the event and forwards
        // it, with the item and stack it is given, to the matching handler below.
        core.itemEventManager.register(new EventRegistration(EntityDamageByEntityEvent.class, (event, item, itemStack) -> this.onDamageByEntity((EntityDamageByEntityEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerEquipEvent.class, (event, item, itemStack) -> this.onPlayerDamaged((PlayerEquipEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerEntityEvent.class, (event, item, itemStack) -> this.onEntityKill((PlayerEntityEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerInteractEntityEvent.class, (event, item, itemStack) -> this.onInteractEntity((PlayerInteractEntityEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class, (event, item, itemStack) -> this.onInteract((PlayerInteractEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(BlockBreakEvent.class, (event, item, itemStack) -> this.onBlockBreak((BlockBreakEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerDropItemEvent.class, (event, item, itemStack) -> this.onDropItem((PlayerDropItemEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(ItemSpawnEvent2.class, (event, item, itemStack) -> this.onItemUnheld((ItemSpawnEvent2)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerPickupItemEvent.class, (event, item, itemStack) -> this.onPickupItem((PlayerPickupItemEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerBucketEmptyEvent.class, (event, item, itemStack) -> this.onBucketEmpty((PlayerBucketEmptyEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerBucketFillEvent.class, (event, item, itemStack) -> this.onBucketFill((PlayerBucketFillEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerItemBreakEvent.class, (event, item, itemStack) -> this.onItemBreak((PlayerItemBreakEvent)event, item, itemStack)));
        core.itemEventManager.register(new EventRegistration(PlayerFishEvent.class, (event, item, itemStack) -> this.onFish((PlayerFishEvent)event, item, itemStack)));
        // Cancels a watcher still running from an earlier instance; the field keeps the cancelled
        // task until startEquipmentWatcher assigns a new one, so watching resumes only when that
        // method is called.
        if (ItemUseListener.equipmentTask != null) {
            ItemUseListener.equipmentTask.cancel();
        }
    }

    public void startEquipmentWatcher() {
        // With either flag off no task starts, equippedByPlayer stays empty, and removeSlot and
        // removeItem find nothing to remove.
        if (Settings.enabled && FeatureFlags.equipmentWatcher) {
            // Compares each player's equipment with the last snapshot and fires wear/held triggers for changed slots.
            equipmentTask = Scheduler.runTimer((Consumer<BukkitRunnable>)(runnable -> {
                for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
                    final PluginCore pluginCore = PluginCore.getInstance();
                    final PlayerInventory inv = p.getInventory();
                    // On a player's first tick the snapshot is empty, so the size check skips
                    // comparison: whatever the player wears then fires no trigger and is only
                    // recorded.
                    final Map newEquipment = (Map) ItemUseListener.equippedByPlayer.computeIfAbsent(p, (k -> new HashMap()));
                    if (newEquipment.size() > 0) {
                        final List changes = (List)new ArrayList();
                        // Only slots present in the snapshot are compared, so a slot taken out by
                        // removeSlot or removeItem is skipped for one tick and re-recorded at the
                        // bottom of the loop.
                        final Iterator iterator = newEquipment.entrySet().iterator();
                        while (iterator.hasNext()) {
                            final Map.Entry entry = (Map.Entry) iterator.next();
                            final CustomItem oldItem = (CustomItem) entry.getValue();
                            final EquipmentSlot foundSlot = (EquipmentSlot) entry.getKey();
                            final CustomItem newItem = pluginCore.getCustomItem(inv.getItem(foundSlot));
                            // Example: helmet snapshot A, now B gives one change with oldItem A
                            // and newItem B; A to an empty helmet gives newItem null, so only the
                            // remove trigger runs.
                            if (!CustomItem.isSame(newItem, oldItem)) {
                                EquipAction wearTrigger = EquipAction.WEAR;
                                EquipAction removeTrigger = EquipAction.UNWEAR;
                                // Armor slots keep WEAR and UNWEAR; HAND and OFF_HAND switch to
                                // their held triggers, and any other non-armor slot keeps the
                                // defaults.
                                if (!AnvilCosts.isArmorSlot(foundSlot)) {
                                    switch (foundSlot) {
                                        case HAND: {
                                            wearTrigger = EquipAction.HELD;
                                            removeTrigger = EquipAction.UNHELD;
                                            break;
                                        }
                                        case OFF_HAND: {
                                            wearTrigger = EquipAction.HELD_OFFHAND;
                                            removeTrigger = EquipAction.UNHELD_OFFHAND;
                                            break;
                                        }
                                    }
                                }
                                changes.add(new EquipmentChange(p, wearTrigger, removeTrigger, oldItem, newItem));
                                // The removed entry is written back by the puts after the loop,
                                // which store all six slots again.
                                iterator.remove();
                            }
                        }
                        if (changes.size() > 0) {
                            // Effects are handed to Scheduler.runSync rather than run inside the
                            // loop; for each change the old item's remove trigger runs before the
                            // new item's wear trigger, using the stacks captured in
                            // EquipmentChange.
                            Scheduler.runSync(() -> {
                                for (final EquipmentChange change : (List<EquipmentChange>) changes) {
                                    if (change.oldItem != null) {
                                        change.oldItem.runEffect(p, change.removeTrigger, r -> r.handle(new PlayerActionEvent(p), change.oldItem, change.oldStack));
                                    }
                                    if (change.newItem != null) {
                                        change.newItem.runEffect(p, change.wearTrigger, r -> r.handle(new PlayerActionEvent(p), change.newItem, change.newStack));
                                    }
                                }
                            });
                        }
                    }
                    // The snapshot is rewritten from the live inventory on every tick, changed or
                    // not, so the next tick compares against this state.
                    newEquipment.put(EquipmentSlot.HEAD, pluginCore.getCustomItem(inv.getHelmet()));
                    newEquipment.put(EquipmentSlot.CHEST, pluginCore.getCustomItem(inv.getChestplate()));
                    newEquipment.put(EquipmentSlot.LEGS, pluginCore.getCustomItem(inv.getLeggings()));
                    newEquipment.put(EquipmentSlot.FEET, pluginCore.getCustomItem(inv.getBoots()));
                    newEquipment.put(EquipmentSlot.HAND, pluginCore.getCustomItem(inv.getItemInMainHand()));
                    newEquipment.put(EquipmentSlot.OFF_HAND, pluginCore.getCustomItem(inv.getItemInOffHand()));
                }
            }), 30L, 30L);
        }
    }

    @ItemEventHandler
    void onDamageByEntity(final EntityDamageByEntityEvent event, final CustomItem item, final ItemStack itemStack) {
        // When EventCaller.shouldSkip() is true no trigger runs; otherwise ATTACK runs for the
        // damager, not the damaged entity.
        if (EventCaller.shouldSkip()) {
            return;
        }
        item.runEffect(event.getDamager(), EquipAction.ATTACK, r -> r.handle(event, item, itemStack));
    }

    @ItemEventHandler
    void onPlayerDamaged(final PlayerEquipEvent event, final CustomItem item, final ItemStack itemStack) {
        // fromArmorSlot is checked first, so an armor event never reaches the hand cases; a
        // non-armor slot other than HAND or OFF_HAND fires nothing.
        if (event.fromArmorSlot) {
            EquipAction.EQUIPPED_ARMOR_ITEM_PLAYER_DAMAGED_BY_ENTITY.triggerPlacedItemFrame(event, item, itemStack);
        }
        else if (event.slot == EquipmentSlot.HAND) {
            EquipAction.HOLDING_ITEM_PLAYER_DAMAGED_BY_ENTITY.triggerPlacedItemFrame(event, item, itemStack);
        }
        else if (event.slot == EquipmentSlot.OFF_HAND) {
            EquipAction.HOLDING_ITEM_OFFHAND_PLAYER_DAMAGED_BY_ENTITY.triggerPlacedItemFrame(event, item, itemStack);
        }
    }

    @ItemEventHandler
    void onEntityKill(final PlayerEntityEvent event, final CustomItem item, final ItemStack itemStack) {
        // The effect runs for the event's player field and uses handleSecondary, as onItemUnheld
        // does.
        item.runEffect(event.player, EquipAction.KILL, r -> r.handleSecondary(event, item, itemStack));
    }

    @ItemEventHandler
    void onInteractEntity(final PlayerInteractEntityEvent event, final CustomItem item, final ItemStack itemStack) {
        // INTERACT_ENTITY always fires first; the frame check below adds triggers on top of it.
        item.runEffect(event.getPlayer(), EquipAction.INTERACT_ENTITY, r -> r.handle(event, item, itemStack));
        final Entity framed = event.getRightClicked();
        // An empty frame is treated as receiving the item: put and both unheld triggers fire
        // regardless of which hand holds it. The cast is guarded by the ItemFrameChecker test.
        if (ItemFrameChecker.isItemFrame(framed.getType()) && ((ItemFrame)framed).getItem().getType().isAir()) {
            item.runEffect(event.getPlayer(), EquipAction.ITEM_FRAME_PUT_ITEM, r -> r.handle(event, item, itemStack));
            item.runEffect(event.getPlayer(), EquipAction.UNHELD, r -> r.handle(event, item, itemStack));
            item.runEffect(event.getPlayer(), EquipAction.UNHELD_OFFHAND, r -> r.handle(event, item, itemStack));
        }
    }

    @ItemEventHandler
    void onInteract(final PlayerInteractEvent event, final CustomItem ci, final ItemStack itemStack) {
        final Player p = event.getPlayer();
        // Sneaking picks the shift variant; actions other than left or right clicks, such as
        // PHYSICAL, fire nothing.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (p.isSneaking()) {
                ci.runEffect(event.getPlayer(), EquipAction.INTERACT_LEFT_SHIFT, r -> r.handle(event, ci, itemStack));
            }
            else {
                ci.runEffect(event.getPlayer(), EquipAction.INTERACT_LEFT, r -> r.handle(event, ci, itemStack));
            }
        }
        else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Right-clicking a non-air block accepted by BlockHelper.isSoundBlocking returns with
            // no trigger, except note blocks, which fall through; RIGHT_CLICK_AIR has no clicked
            // block and always passes.
            if (event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR && BlockHelper.isSoundBlocking(event.getClickedBlock()) && event.getClickedBlock().getType() != Material.NOTE_BLOCK) {
                return;
            }
            if (p.isSneaking()) {
                ci.runEffect(event.getPlayer(), EquipAction.INTERACT_RIGHT_SHIFT, r -> r.handle(event, ci, itemStack));
            }
            else {
                ci.runEffect(event.getPlayer(), EquipAction.INTERACT_RIGHT, r -> r.handle(event, ci, itemStack));
            }
        }
    }

    @ItemEventHandler
    void onBlockBreak(final BlockBreakEvent event, final CustomItem ci, final ItemStack itemStack) {
        ci.runEffect(event.getPlayer(), EquipAction.BLOCK_BREAK, r -> r.handle(event, ci, itemStack));
    }

    @ItemEventHandler
    void onDropItem(final PlayerDropItemEvent event, final CustomItem ci, final ItemStack itemStack) {
        ci.runEffect(event.getPlayer(), EquipAction.DROP, r -> r.handle(event, ci, itemStack));
        // After the DROP effects, the dropped entity is set to itemStack; its visible name comes
        // from that stack's meta and its glow from the custom item's color, each only when set.
        event.getItemDrop().setItemStack(itemStack);
        if (ci.hasDisplayName()) {
            event.getItemDrop().setCustomNameVisible(true);
            event.getItemDrop().setCustomName(itemStack.getItemMeta().getDisplayName());
        }
        if (ci.getGlowColor() != null) {
            Glow.set(event.getItemDrop(), ci.getGlowColor());
        }
    }

    @ItemEventHandler
    void onItemUnheld(final ItemSpawnEvent2 event, final CustomItem ci, final ItemStack itemStack) {
        // Uses handleSecondary, not handle, like onEntityKill does.
        ci.runEffect(event.getPlayer(), EquipAction.UNHELD, r -> r.handleSecondary(event, ci, itemStack));
    }

    @ItemEventHandler
    void onPickupItem(final PlayerPickupItemEvent event, final CustomItem ci, final ItemStack itemStack) {
        ci.runEffect(event.getPlayer(), EquipAction.PICKUP, r -> r.handle(event, ci, itemStack));
        // HELD is added only when AnvilCosts.pickedIntoHand accepts the event; the item entity is
        // set to itemStack after both effects.
        if (AnvilCosts.pickedIntoHand(event)) {
            ci.runEffect(event.getPlayer(), EquipAction.HELD, r -> r.handle(event, ci, itemStack));
        }
        event.getItem().setItemStack(itemStack);
    }

    @ItemEventHandler
    void onBucketEmpty(final PlayerBucketEmptyEvent event, final CustomItem ci, final ItemStack itemStack) {
        ci.runEffect(event.getPlayer(), EquipAction.BUCKET_EMPTY, r -> r.handle(event, ci, itemStack));
    }

    @ItemEventHandler
    void onBucketFill(final PlayerBucketFillEvent event, final CustomItem ci, final ItemStack itemStack) {
        ci.runEffect(event.getPlayer(), EquipAction.BUCKET_FILL, r -> r.handle(event, ci, itemStack));
    }

    @ItemEventHandler
    void onItemBreak(final PlayerItemBreakEvent event, final CustomItem ci, final ItemStack itemStack) {
        // UNHELD runs before ITEM_BREAK for the same event and stack.
        ci.runEffect(event.getPlayer(), EquipAction.UNHELD, r -> r.handle(event, ci, itemStack));
        ci.runEffect(event.getPlayer(), EquipAction.ITEM_BREAK, r -> r.handle(event, ci, itemStack));
    }

    @ItemEventHandler
    void onFish(final PlayerFishEvent event, final CustomItem ci, final ItemStack itemStack) {
        // A caught entity (CAUGHT_ENTITY) has no trigger of its own.
        switch (event.getState()) {
            // States not listed fall out of the switch with no trigger; each listed state maps to
            // one trigger called with the event's player.
            case FISHING -> EquipAction.FISHING_START.triggerFish(event, ci, itemStack, event.getPlayer());
            case CAUGHT_FISH -> EquipAction.FISHING_CAUGHT.triggerFish(event, ci, itemStack, event.getPlayer());
            case FAILED_ATTEMPT -> EquipAction.FISHING_FAILED.triggerFish(event, ci, itemStack, event.getPlayer());
            case REEL_IN -> EquipAction.FISHING_CANCEL.triggerFish(event, ci, itemStack, event.getPlayer());
            case BITE -> EquipAction.FISHING_BITE.triggerFish(event, ci, itemStack, event.getPlayer());
            case IN_GROUND -> EquipAction.FISHING_IN_GROUND.triggerFish(event, ci, itemStack, event.getPlayer());
        }
    }

    @EventHandler(
            ignoreCancelled = true
    )
    void onInventoryDrag(final InventoryDragEvent e) {
        // Both collections become arrays read by the same index i, so the loop relies on
        // inventorySlots[i] and rawSlots[i] naming the same slot.
        final Object[] inventorySlots = e.getInventorySlots().toArray();
        final Object[] rawSlots = e.getRawSlots().toArray();
        for (int i = 0; i < inventorySlots.length; ++i) {
            // Looks for a dragged slot that is in the quickbar and is the selected hotbar slot;
            // the loop breaks at the first match even when its new item is not custom, since only
            // one slot can match.
            if (e.getView().getSlotType((int)rawSlots[i]).equals((Object)InventoryType.SlotType.QUICKBAR) && (int)inventorySlots[i] == e.getWhoClicked().getInventory().getHeldItemSlot()) {
                // getNewItems is keyed by raw slot, hence rawSlots[i] here rather than
                // inventorySlots[i].
                final ItemStack newItem = e.getNewItems().get((int)rawSlots[i]);
                final CustomItem rightCustomItem = this.core.getCustomItem(newItem);
                if (rightCustomItem != null) {
                    rightCustomItem.runEffect(e.getWhoClicked(), EquipAction.HELD, r -> r.handle(e, rightCustomItem, newItem));
                }
                break;
            }
        }
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.HIGHEST
    )
    void onSwapHandItems(final PlayerSwapHandItemsEvent e) {
        // In Bukkit getMainHandItem is the stack moving into the main hand and getOffHandItem the
        // one moving into the off hand, so each stack loses its old hand trigger before gaining
        // the new one.
        final ItemStack mainHand = e.getMainHandItem();
        final ItemStack offHand = e.getOffHandItem();
        final CustomItem rightCiMainHand = this.core.getCustomItem(mainHand);
        final CustomItem rightCiOffHand = this.core.getCustomItem(offHand);
        if (rightCiMainHand != null) {
            rightCiMainHand.runEffect(e.getPlayer(), EquipAction.UNHELD_OFFHAND, r -> r.handle(e, rightCiMainHand, mainHand));
            rightCiMainHand.runEffect(e.getPlayer(), EquipAction.HELD, r -> r.handle(e, rightCiMainHand, mainHand));
        }
        if (rightCiOffHand != null) {
            rightCiOffHand.runEffect(e.getPlayer(), EquipAction.UNHELD, r -> r.handle(e, rightCiOffHand, offHand));
            rightCiOffHand.runEffect(e.getPlayer(), EquipAction.HELD_OFFHAND, r -> r.handle(e, rightCiOffHand, offHand));
        }
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.HIGHEST
    )
    void onItemHeld(final PlayerItemHeldEvent e) {
        // Stacks are read by the event's slot indices, so the result does not depend on whether
        // the selection has already changed; UNHELD fires before HELD.
        final ItemStack unheld = e.getPlayer().getInventory().getItem(e.getPreviousSlot());
        final ItemStack held = e.getPlayer().getInventory().getItem(e.getNewSlot());
        final CustomItem unheldI = this.core.getCustomItem(unheld);
        final CustomItem heldI = this.core.getCustomItem(held);
        if (unheldI != null) {
            EquipAction.UNHELD.triggerItemHeld(e, unheldI, unheld, e.getPlayer());
        }
        if (heldI != null) {
            EquipAction.HELD.triggerItemHeld(e, heldI, held, e.getPlayer());
        }
    }

    @EventHandler
    void onPlayerQuit(final PlayerQuitEvent e) {
        // A returning player starts with an empty snapshot, whose first watcher tick records
        // without firing triggers.
        ItemUseListener.equippedByPlayer.remove(e.getPlayer());
    }

    @EventHandler(
            ignoreCancelled = true
    )
    void onInventoryClick(final InventoryClickEvent event) {
        final HumanEntity player = event.getWhoClicked();
        final PlayerInventory inv = player.getInventory();
        // heldSlot and hotbarSlot both add 54 to a hotbar index 0..8, giving 54..62; example:
        // selected slot 2 gives 56.
        final int heldSlot = 54 + inv.getHeldItemSlot();
        final int rawSlot = event.getRawSlot();
        final boolean isPlayerInventory = event.getClickedInventory() == inv;
        // Number-key swaps are handled fully here and return, so the slot-type branches below
        // never see them.
        if ((event.getAction() == InventoryAction.HOTBAR_SWAP || event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD) && event.getClick() == ClickType.NUMBER_KEY) {
            final int hotbarSlot = 54 + event.getHotbarButton();
            // When the selected slot is either side of the swap, the current main-hand item gets
            // UNHELD and the clicked slot's item gets HELD.
            if (heldSlot == rawSlot || heldSlot == hotbarSlot) {
                handleClickStack(event, player, inv.getItemInMainHand(), EquipAction.UNHELD);
                handleClickStack(event, player, event.getCurrentItem(), EquipAction.HELD);
            }
            // These HELD calls come in addition to the pair above, so when the click is in the
            // player's own inventory one click can run HELD twice.
            if (isPlayerInventory) {
                if (heldSlot == hotbarSlot) {
                    handleClickStack(event, player, inv.getItem(event.getSlot()), EquipAction.HELD);
                }
                if (heldSlot == rawSlot) {
                    handleClickStack(event, player, inv.getItem(event.getHotbarButton()), EquipAction.HELD);
                }
            }
            // For raw slot 45 the code uses off-hand triggers: the off-hand item gets
            // UNHELD_OFFHAND and the item at the hotbar button's index gets HELD_OFFHAND.
            if (rawSlot == 45) {
                handleClickStack(event, player, inv.getItemInOffHand(), EquipAction.UNHELD_OFFHAND);
                handleClickStack(event, player, inv.getItem(event.getHotbarButton()), EquipAction.HELD_OFFHAND);
            }
            return;
        }
        // The clicked slot's item leaves and the cursor item enters, so handleSwapClick gets the
        // matching held and unheld pair; other quickbar slots fire nothing.
        if (event.getSlotType() == InventoryType.SlotType.QUICKBAR) {
            if (rawSlot == heldSlot) {
                this.handleSwapClick(event, EquipAction.HELD, EquipAction.UNHELD);
            }
            else if (rawSlot == 45) {
                this.handleSwapClick(event, EquipAction.HELD_OFFHAND, EquipAction.UNHELD_OFFHAND);
            }
        }
        else if (rawSlot == heldSlot) {
            final ItemStack i = event.getCursor();
            final CustomItem ci = this.core.getCustomItem(i);
            if (ci == null) {
                return;
            }
            ci.runEffect(player, EquipAction.HELD, r -> r.handleClick(event, ci, i));
        }
        else if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && CustomItem.isCustomItem(event.getCurrentItem())) {
            Scheduler.runLater(() -> {
                final ItemStack stack = inv.getItemInMainHand();
                final CustomItem handItem = this.core.getCustomItem(stack);
                if (handItem == null) {
                    return;
                }
                else {
                    handItem.runEffect(player, EquipAction.HELD, r -> r.handleClick(event, handItem, stack));
                    return;
                }
            }, 2L);
        }
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.HIGHEST
    )
    void onItemFrameDamage(final EntityDamageByEntityEvent e) {
        final Entity entity = e.getEntity();
        // Only player damagers count; the trigger belongs to the item inside the frame, not the
        // damager's held item, and is separate from the ATTACK path in onDamageByEntity.
        if (e.getDamager().getType() != EntityType.PLAYER) {
            return;
        }
        if (ItemFrameChecker.isItemFrame(entity.getType())) {
            final ItemStack stack = ((ItemFrame)entity).getItem();
            // isCustomItem is checked before lookup, and a null lookup result still returns
            // without a trigger.
            if (CustomItem.isCustomItem(stack)) {
                final CustomItem ci = PluginCore.getInstance().getCustomItem(stack);
                if (ci == null) {
                    return;
                }
                ci.runEffect(e.getDamager(), EquipAction.ITEM_FRAME_REMOVE_ITEM, r -> r.handle(e, ci, stack));
            }
        }
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.HIGHEST
    )
    void onArmorStandManipulate(final PlayerArmorStandManipulateEvent e) {
        // The player's stack gets ARMOR_STAND_PUT_ITEM before the stand's stack gets
        // ARMOR_STAND_REMOVE_ITEM; either call returns early if its stack is not custom.
        this.handleArmorStand(e, e.getPlayerItem(), EquipAction.ARMOR_STAND_PUT_ITEM, true);
        this.handleArmorStand(e, e.getArmorStandItem(), EquipAction.ARMOR_STAND_REMOVE_ITEM, false);
    }

    private void handleArmorStand(final PlayerArmorStandManipulateEvent event, final ItemStack stack, final EquipAction trigger, final boolean put) {
        final CustomItem ci = PluginCore.getInstance().getCustomItem(stack);
        if (ci == null) {
            return;
        }
        ci.runEffect(event.getPlayer(), trigger, r -> r.handle(event, ci, stack));
        // A put ends holding, so both unheld triggers fire; a removal goes into the hand, so HELD
        // fires.
        if (put) {
            ci.runEffect(event.getPlayer(), EquipAction.UNHELD, r -> r.handle(event, ci, stack));
            ci.runEffect(event.getPlayer(), EquipAction.UNHELD_OFFHAND, r -> r.handle(event, ci, stack));
        }
        else {
            ci.runEffect(event.getPlayer(), EquipAction.HELD, r -> r.handle(event, ci, stack));
        }
    }

    /**
     * The clicked slot's stack is the one leaving and gets the unheld trigger first; the cursor
     * stack is the one going in and gets the held trigger second.
     */
    private void handleSwapClick(final InventoryClickEvent event, final EquipAction held, final EquipAction unheld) {
        final HumanEntity player = event.getWhoClicked();
        final ItemStack unheldStack = event.getCurrentItem();
        final CustomItem rightUn = this.core.getCustomItem(unheldStack);
        if (rightUn != null) {
            rightUn.runEffect(player, unheld, r -> r.handleClick(event, rightUn, unheldStack));
        }
        final ItemStack heldStack = event.getCursor();
        final CustomItem rightI = this.core.getCustomItem(heldStack);
        if (rightI != null) {
            rightI.runEffect(player, held, r -> r.handleClick(event, rightI, heldStack));
        }
    }

    /**
     * Used by the number-key branch; a stack that resolves to no CustomItem fires nothing.
     */
    private static void handleClickStack(final InventoryClickEvent event, final HumanEntity player, final ItemStack stack, final EquipAction action) {
        final CustomItem ci = PluginCore.getInstance().getCustomItem(stack);
        if (ci != null) {
            ci.runEffect(player, action, r -> r.handleClick(event, ci, stack));
        }
    }

    /**
     * A null slot removes by item, otherwise by slot; either way the watcher skips that slot on
     * its next tick.
     */
    public static void removeEquipment(final HumanEntity player, final CustomItem item, final EquipmentSlot slot) {
        if (slot == null) {
            removeItem(player, item);
        }
        else {
            removeSlot(player, slot);
        }
    }

    /**
     * Returns unchanged when Settings.enabled is false or the player has no snapshot yet.
     */
    public static void removeSlot(final HumanEntity player, final EquipmentSlot slot) {
        if (!Settings.enabled) {
            return;
        }
        final Map currentEquip = (Map) ItemUseListener.equippedByPlayer.get(player);
        if (currentEquip == null) {
            return;
        }
        currentEquip.remove(slot);
    }

    public static void removeItem(final HumanEntity player, final CustomItem item) {
        if (!Settings.enabled) {
            return;
        }
        final Map currentEquip = (Map) ItemUseListener.equippedByPlayer.get(player);
        if (currentEquip == null) {
            return;
        }
        // Takes the first snapshot slot whose item equals item; if the item sits in several slots
        // only one is removed, chosen by HashMap iteration order.
        final EquipmentSlot es = (EquipmentSlot)currentEquip.entrySet().stream().filter(entry -> item.equals(((Map.Entry)entry).getValue())).findFirst().map(entry -> ((Map.Entry)entry).getKey()).orElse(null);
        if (es != null) {
            currentEquip.remove(es);
        }
    }
}
