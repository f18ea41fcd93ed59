/*
 * Routes server events to custom-item callbacks and tracks per-player item cooldowns. Each Bukkit
 * handler finds the ItemStack involved in an event and resolves it to a CustomItem through the
 * PluginCore registry. It then passes the triple to dispatch, which runs every EventRegistration
 * stored under the event's exact class. Listeners such as the book and bow ones add their
 * callbacks through register. The static instance holds the latest manager, and cooldown
 * timestamps are written by checkCooldown and pruned by a repeating scheduler task.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemEventManager implements Module {

    /**
     * Set by the constructor and null until the first manager exists, which is why getInstance is
     * Nullable.
     */
    private static ItemEventManager instance;
    final Plugin plugin;
    final PluginCore registry;
    /**
     * Maps a player's UUID to a map from an item's identityHash to the millisecond timestamp of
     * that item's last allowed use.
     */
    public final HashMap<UUID, HashMap<Integer, Long>> cooldowns;
    /**
     * Keyed by exact event class; each list keeps registrations in the order register added them,
     * and dispatch runs them in that order.
     */
    public final HashMap<Class, List<EventRegistration>> listeners;

    @Nullable
    public static ItemEventManager getInstance() {
        return instance;
    }

    public ItemEventManager(Plugin plugin, PluginCore registry) {
        this.listeners = new HashMap<>();
        this.cooldowns = new HashMap<>();
        // The previous manager's unregister is called before the static field is overwritten, so
        // getInstance afterwards returns this one.
        if (instance != null) instance.unregister();
        instance = this;
        this.plugin = plugin;
        this.registry = registry;
        EventCaller.register(this, this.plugin);

        // The cleanup task starts after a delay of 12000 and repeats every 24000 in the
        // Scheduler's units; entries whose item getById no longer finds are skipped and kept.
        Scheduler.runTimer(task -> {
            // Iterate through all players who have a cooldown set
            for (Map.Entry<UUID, HashMap<Integer, Long>> playerMap : cooldowns.entrySet()) {
                Iterator<Map.Entry<Integer, Long>> iterator = playerMap.getValue().entrySet().iterator();

                // Iterate through all their item cooldowns
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Long> entry = iterator.next();
                    CustomItem item = registry.getById(entry.getKey());
                    if (item == null) continue;

                    // If current time has exceeded the item's duration interval, then remove it from cooldown map
                    for (Map.Entry<?, Long> durationInterval : item.effects.cooldowns.entrySet()) {
                        // An entry is dropped once its age exceeds any one of the item's cooldown
                        // values, so the smallest value decides; with values 5000 and 60000, an
                        // entry 10000 ms old is removed.
                        if (System.currentTimeMillis() - entry.getValue() > durationInterval.getValue()) {
                            iterator.remove();
                            // Leaving the inner loop after remove keeps the same entry from being
                            // removed twice, which the iterator would reject.
                            break;
                        }
                    }

                }
            }
        }, 12000L, 24000L);
    }

    public void register(EventRegistration registration) {
        // The first registration for a class creates its list; registering the same registration
        // twice adds it twice, so its callback runs twice for each event.
        List<EventRegistration> list = this.listeners.getOrDefault(registration.eventType, new ArrayList<>());
        list.add(registration);
        this.listeners.put(registration.eventType, list);
    }

    /**
     * Handle and route events that were called to the appropriate Modules
     *
     * @param event      The raw event object, i.e. PlayerInteractEvent
     * @param customItem The custom item object matching the item stack
     * @param item       The item stack involved in the event
     */
    void dispatch(Event event, CustomItem customItem, ItemStack item) {
        // A null custom item ends dispatch here, which lets onProjectileLaunch and onFishing pass
        // getCustomItem results without checking them.
        if (customItem == null) return;

        // The lookup uses the runtime class exactly, so a BlockMultiPlaceEvent reaches only
        // registrations made for BlockMultiPlaceEvent, not those for BlockPlaceEvent.
        List<EventRegistration> callbacks = this.listeners.get(event.getClass());

        // No handlers registered for this event class
        if (callbacks == null) return;
        for (EventRegistration registration : callbacks) {
            registration.executor.execute(event, customItem, item);
        }
    }

    public boolean checkCooldown(LivingEntity player, CustomItem item, EquipAction type) {
        // The entity must be a Player; the cast selects the Player overload, and any other
        // LivingEntity fails the cast.
        return checkCooldown((Player) player, item, type);
    }

    /**
     * Checks if the given player has waited past the specified interval before interacting
     * with an EquipAction for the item
     */
    public boolean checkCooldown(Player player, CustomItem item, EquipAction type) {
        // An item without a duration is never on cooldown and leaves the map untouched.
        if (!item.hasDuration()) return true;

        HashMap<Integer, Long> playerCooldowns = this.cooldowns.get(player.getUniqueId());
        boolean canUse = true;

        // Player doesn't have any cooldown for their items
        if (playerCooldowns == null) {
            // First tracked use for this player: the map is created, this use is stamped, and the
            // use is allowed.
            playerCooldowns = this.cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
            playerCooldowns.put(item.identityHash, System.currentTimeMillis());
        }

        // Player does have cooldowns
        else {
            Long timeLeft = playerCooldowns.get(item.identityHash);

            // Player doesn't have a cooldown for this item, but does have one for another
            if (timeLeft == null) {
                playerCooldowns.put(item.identityHash, System.currentTimeMillis());
            }
            else {
                // Player has a cooldown for this item, check if they're past the interval
                if (System.currentTimeMillis() - timeLeft <= item.getDurationMillis()) {
                    DateFormat df = new SimpleDateFormat("mm:ss");

                    // The remaining time is formatted as minutes and seconds; a 90000 ms duration
                    // used 15000 ms ago leaves 75000 ms, shown as 01:15. A refused attempt keeps
                    // the stored timestamp.
                    String formattedTime =  df.format(new Date(item.getDurationMillis() - ((System.currentTimeMillis() - timeLeft))));

                    // The please-wait-events-cooldown message, with {interval} replaced by the
                    // remaining time, is shown as the subtitle under a blank title.
                    player.sendTitle(" ", Main.messages.get("please-wait-events-cooldown").replace("{interval}", formattedTime), 1, 15, 1);
                    canUse = false;
                }
                // Player has a cooldown for this item, and is past the interval - allow interaction & reset cooldown
                else {
                    playerCooldowns.put(item.identityHash, System.currentTimeMillis());
                }
            }
        }
        return canUse;
    }


    private boolean isBlockUseDenied(PlayerInteractEvent event) {
        // A click in air never counts as a denied block use, whatever useInteractedBlock reports.
        return event.useInteractedBlock() == Event.Result.DENY && (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.LEFT_CLICK_AIR);
    }

    private boolean isItemUseDenied(PlayerInteractEvent event) {
        // Both block use and item use must be denied, so an interaction with only one of them
        // denied still reaches item callbacks.
        return isBlockUseDenied(event) && event.useItemInHand() == Event.Result.DENY;
    }


    /*
    ==========================================================
        Occurs when a player interacts with an object or air
    ==========================================================
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    void onPlayerInteract(PlayerInteractEvent event) {
        // ignoreCancelled is not set; this denial check decides instead, so clicks in air are
        // dispatched even when the event reports itself cancelled.
        if (isItemUseDenied(event)) return;

        ItemStack item = event.getItem();

        CustomItem customItem = registry.getCustomItem(item);
        if (customItem == null) return;

        dispatch(event, customItem, item);
    }


    /*
    ==========================================================
        Occurs when an arm swing animation is triggered;
        dispatched as a left click in air when aiming at a
        distant entity
    ==========================================================
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onArmSwing(PlayerAnimationEvent event) {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) return;
        // Swings that ActionRestrictions ties to breaking a block, a recent interaction or a
        // recent drop are not turned into clicks.
        if (ActionRestrictions.instance.isBreakingBlock((event.getPlayer()))) return;
        if (ActionRestrictions.instance.hasRecentlyInteracted(event.getPlayer())) return;
        if (ActionRestrictions.instance.hasRecentlyDropped(event.getPlayer())) return;

        ItemStack item = event.getPlayer().getItemInHand();

        CustomItem customItem = registry.getCustomItem(item);
        if (customItem == null) return;

        // Only an entity between 3.3 and 6.2 from the player's location counts; a mob 5 away is
        // dispatched as a click, one 2 away is not.
        RayTrace rayTrace = new RayTrace(event.getPlayer(), 6.2);
        if (!rayTrace.trace(TraceTarget.ENTITY)) return;
        if (!rayTrace.hasHitEntity()) return;

        if (rayTrace.getHitEntity().getLocation().distance(event.getPlayer().getLocation()) < 3.3) return;

        // The built PlayerInteractEvent has LEFT_CLICK_AIR, no clicked block and the player's
        // facing; it goes straight to dispatch instead of through the server, so only item
        // registrations see it.
        dispatch(new PlayerInteractEvent(event.getPlayer(), Action.LEFT_CLICK_AIR, event.getPlayer().getItemInHand(), null, EntityUtils.getFacing(event.getPlayer())), customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player edits or signs a book
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onEditBook(PlayerEditBookEvent event) {
        // The stack is read from the inventory slot the event names, not from the hand.
        ItemStack item = event.getPlayer().getInventory().getItem(event.getSlot());
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;
        dispatch(event, customItem, item);

    }

    /*
    ==========================================================
        Occurs when a player shoots an arrow using a bow
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onBowShot(EntityShootBowEvent event) {
        // Bows fired by entities other than players dispatch nothing.
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        ItemStack item = event.getBow();

        ExtendedItem customItem = (ExtendedItem) registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }


    @EventHandler(ignoreCancelled = true)
    void onCustomItemEvent(CustomItemEvent event) {
        ItemStack item = event.getItem();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;
        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player projectile is launched
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only launches with a player shooter count; AnvilCosts.getLaunchItem supplies the stack
        // the projectile came from, and a null stack ends handling.
        if (!(event.getEntity().getShooter() instanceof Player)) return;

        ItemStack item = AnvilCosts.getLaunchItem(event.getEntity());

        if (item == null) return;

        // The getCustomItem result is not checked here; dispatch returns when it is null.
        dispatch(event, registry.getCustomItem(item), item);
    }

    /*
    ==========================================================
        Occurs when a player catches a fish
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onFishing(PlayerFishEvent event) {
        // getHeldCustomItem with FISHING_ROD supplies the held rod stack, and a null result ends
        // handling.
        ItemStack item = registry.getHeldCustomItem(event.getPlayer(), Material.FISHING_ROD);
        if (item == null) return;

        dispatch(event, registry.getCustomItem(item), item);
    }

    /*
    ==========================================================
        Occurs when a player eats something edible
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onItemConsume(PlayerItemConsumeEvent event) {
        // MONITOR priority with ignoreCancelled runs callbacks after the other handlers have
        // decided, and only when the consumption goes ahead.
        ItemStack item = event.getItem();
        CustomItem itemEdible = registry.getCustomItem(item);

        if (itemEdible == null) return;
        dispatch(event, itemEdible, item);
    }

    /*
    ==========================================================
        Occurs when a player's food level changes
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (EventCaller.shouldIgnore(event)) return;
        // getItem is null when the food change did not come from an item, and such changes
        // dispatch nothing.
        if (event.getItem() == null) return;
        ItemStack item = event.getItem();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when an entity damages another entity
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onEntityDamage(EntityDamageByEntityEvent event) {
        if (EventCaller.shouldIgnore(event)) return;

        // Player damage dealt
        if (event.getDamager() instanceof Player) {
            // Attacker side: the damage event itself is dispatched for the custom item in a player
            // damager's main hand.
            ItemStack item = ((Player) event.getDamager()).getInventory().getItemInMainHand();
            CustomItem customTool = registry.getCustomItem(item);

            if (customTool != null) {
                dispatch(event, customTool, item);
            }
        }

        // Victim side: each custom armor piece and custom held item of a damaged player gets its
        // own PlayerEquipEvent. A player hitting a player triggers both sides.
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();

            // Equipment damage taken
            for (EquipmentSlot slot : AnvilCosts.ARMOR_SLOTS) {
                ItemStack armorPiece = player.getInventory().getItem(slot);
                CustomItem armorItem = registry.getCustomItem(armorPiece);
                if (armorItem == null) continue;
                // The flag passed is true for armor slots and false for the two hands.
                PlayerEquipEvent equipEvent = PlayerEquipEvent.create(player, event.getDamager(), true, slot);
                dispatch(equipEvent, armorItem, armorPiece);
            }

            ItemStack mainHand = player.getInventory().getItemInMainHand();
            CustomItem mainHandItem = registry.getCustomItem(mainHand);

            if (mainHandItem != null) {
                PlayerEquipEvent equipEvent = PlayerEquipEvent.create(player, event.getDamager(), false, EquipmentSlot.HAND);
                dispatch(equipEvent, mainHandItem, mainHand);
            }

            ItemStack offHand = player.getInventory().getItemInOffHand();
            CustomItem offHandItem = registry.getCustomItem(offHand);

            if (offHandItem != null) {
                PlayerEquipEvent equipEvent = PlayerEquipEvent.create(player, event.getDamager(), false, EquipmentSlot.OFF_HAND);
                dispatch(equipEvent, offHandItem, offHand);
            }
        }

    }

    /*
    ==========================================================
        Occurs when a player interacts with an entity
    ==========================================================
    */
    @EventHandler(ignoreCancelled = true)
    void onInteractEntity(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        // Picks the stack from whichever hand performed the interaction.
        ItemStack itemStack = (event.getHand() == EquipmentSlot.HAND)
                ? player.getInventory().getItemInMainHand()
                : player.getInventory().getItemInOffHand();

        CustomItem customItem = registry.getCustomItem(itemStack);

        if (customItem == null) return;
        dispatch(event, customItem, itemStack);
    }

    /*
    ==========================================================
        Occurs when a player successfully breaks a block
    ==========================================================
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        if (EventCaller.shouldIgnore(event)) return;
        // Breaks in creative mode dispatch nothing.
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) return;
        ItemStack item = event.getPlayer().getInventory().getItemInMainHand();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player drops an item
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onItemDrop(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }


    /*
    ==========================================================
        Occurs when a normal or custom item entity is created
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onItemEntitySpawn(ItemSpawnEvent2 event) {
        ItemStack item = event.getItemStack();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        // Dispatch is deferred with Scheduler.runLater, using the stack and custom item captured
        // when the event fired.
        Scheduler.runLater(() -> dispatch(event, customItem, item));
    }

    /*
    ==========================================================
        Occurs when a player picks up an item
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true)
    void onItemPickup(PlayerPickupItemEvent event) {
        ItemStack item = event.getItem().getItemStack();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player places an item as a block
    ==========================================================
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onBlockPlace(BlockPlaceEvent event) {
        // BlockMultiPlaceEvent extends BlockPlaceEvent, so Bukkit also delivers it here; returning
        // leaves it to onMultiBlockPlace and keeps it from being dispatched twice.
        if (event instanceof BlockMultiPlaceEvent) return;
        if (!event.canBuild()) return;
        if (EventCaller.shouldIgnore(event)) return;

        ItemStack item = event.getItemInHand();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player places an item as multiple blocks,
        i.e. a bed
    ==========================================================
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onMultiBlockPlace(BlockMultiPlaceEvent event) {
        // Same effect as ignoreCancelled; placements with canBuild false are also skipped.
        if(event.isCancelled()) return;
        if (!event.canBuild()) return;

        ItemStack item = event.getItemInHand();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player clicks an item in their inventory
    ==========================================================
    */
    @EventHandler
    void onInventoryClick(InventoryClickEvent event) {
        CustomItem customItem;
        ItemStack item;

        // When the clicked slot is empty or air, the cursor stack is used instead; cancelled
        // clicks are handled too, since ignoreCancelled is not set.
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
            customItem = registry.getCustomItem(event.getCursor());
            item = event.getCursor();
        }
        else {
            customItem = registry.getCustomItem(event.getCurrentItem());
            item = event.getCurrentItem();
        }

        if (customItem != null) {
            dispatch(event, customItem, item);
        }
    }

    /*
    ==========================================================
        Occurs when a player empties a bucket
    ==========================================================
    */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBucketEmpty(PlayerBucketEmptyEvent event) {
        ItemStack item = null;

        // The main hand is checked before the off hand, and only a WATER_BUCKET counts; otherwise
        // item stays null.
        if (event.getPlayer().getInventory().getItemInMainHand().getType() == Material.WATER_BUCKET) {
            item = event.getPlayer().getInventory().getItemInMainHand();
        }
        else if (event.getPlayer().getInventory().getItemInOffHand().getType() == Material.WATER_BUCKET) {
            item = event.getPlayer().getInventory().getItemInOffHand();
        }

        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player fills a bucket
    ==========================================================
    */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBucketFill(PlayerBucketFillEvent event) {
        ItemStack item = null;

        // Same order for filling: main hand first, and only an empty BUCKET counts.
        if (event.getPlayer().getInventory().getItemInMainHand().getType() == Material.BUCKET) {
            item = event.getPlayer().getInventory().getItemInMainHand();
        }
        else if (event.getPlayer().getInventory().getItemInOffHand().getType() == Material.BUCKET) {
            item = event.getPlayer().getInventory().getItemInOffHand();
        }

        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }

    /*
    ==========================================================
        Occurs when a player's item breaks through use,
        i.e. an elytra's durability goes from 1 to 0
    ==========================================================
    */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onItemBreak(PlayerItemBreakEvent event) {
        // The broken stack comes from the event, since it is no longer in the player's hand.
        ItemStack item = event.getBrokenItem();
        CustomItem customItem = registry.getCustomItem(item);

        if (customItem == null) return;

        dispatch(event, customItem, item);
    }


    /*
    ==========================================================
        Occurs when an entity dies
    ==========================================================
    */
    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    void onEntityDeath(EntityDeathEvent event) {
        // Ensure killer was player using melee weapon
        if(event.getEntity().getKiller() == null || event.getEntity().getLastDamageCause() == null) return;

        // Only deaths whose last damage was a direct or sweeping melee attack count; projectile
        // and other kills end here.
        if(event.getEntity().getLastDamageCause().getCause() == DamageCause.ENTITY_SWEEP_ATTACK
        || event.getEntity().getLastDamageCause().getCause() == DamageCause.ENTITY_ATTACK) {
            Player killer = event.getEntity().getKiller();

            // The killer's item in hand is resolved, and a PlayerEntityEvent pairing killer and
            // victim is dispatched for it.
            ItemStack item = killer.getItemInHand();
            CustomItem customItem = registry.getCustomItem(item);

            if(customItem == null) return;

            PlayerEntityEvent pee = new PlayerEntityEvent(killer, event.getEntity());

            dispatch(pee, customItem, item);
        }
    }
}
