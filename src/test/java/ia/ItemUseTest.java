/*
 * Checks what custom items do when used. One server, started from a single content file, defines
 * items whose triggers each play a sound named after the trigger. Each test joins a fresh player,
 * fires Bukkit events or acts directly on the server thread through the base helpers, and counts
 * the sounds played at that player's spot. Some tests instead check how the item, inventory or
 * event changed: colour, lore, recipes, enchantments, spawned mobs and planted blocks.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ia.equipment.PluginCore;

/** What custom items do when used: the item-event router and their triggers. */
class ItemUseTest extends ItemTestBase {
    /**
     * The six fishing trigger keys of the rod. The fishing test keeps this order when filtering,
     * so equality means each key was heard exactly once.
     */
    static final List<String> FISHING = List.of("fishing_start", "fishing_caught", "fishing_failed", "fishing_cancel", "fishing_bite",
            "fishing_in_ground");

    /**
     * A play_sound action for the YAML. For example sound("left") gives "{play_sound: {name:
     * t.left}}", which heard(p, "left") later counts.
     */
    static String sound(String name) {
        return "{play_sound: {name: t." + name + "}}";
    }

    @BeforeAll
    static void start() throws Exception {
        // Every probe trigger plays t.<trigger>, and stiff has no material, so only its
        // custom_armor render shapes it. Of the two recipes, only probe_recipe needs test.craft,
        // so a player without it discovers just slow_recipe.
        start("test", "armors_rendering: {plate: {color: '#123456', layer_1: test:armor/plate_1, layer_2: test:armor/plate_2}}\nitems:\n"
                + def("probe", "IRON_SWORD", "    events:", "      interact: {left: " + sound("left") + ", right: " + sound("right")
                        + ", right_shift: " + sound("right_shift") + ", entity: " + sound("entity") + "}",
                        "      holding_item: {player_damaged_by_entity: " + sound("damaged") + "}", String.join("\n", Stream.of("attack", "kill",
                        "drop", "pickup", "block_break", "item_break", "held", "unheld", "held_offhand", "unheld_offhand").map(t -> "      " + t + ": " + sound(t)).toList()))
                + def("pail", "WATER_BUCKET", "    events: {bucket_empty: " + sound("bucket_empty") + "}")
                + def("helm", "IRON_HELMET", "    events: {wear: " + sound("wear") + ", unwear: " + sound("unwear")
                        + ", equipped_armor_item: {player_damaged_by_entity: " + sound("armor_damaged") + "}}")
                + def("stiff", null, "    specific_properties: {armor: {slot: head, can_wear: false, custom_armor: plate}}", "    events: {wear: " + sound("stiff_wear") + "}")
                + def("slow", "STICK", "    events_cooldown: 20", "    events: {interact: {right: " + sound("slow") + "}}")
                + def("rod", "FISHING_ROD", "    events: {" + String.join(", ", FISHING.stream().map(t -> t + ": " + sound(t)).toList()) + "}")
                + def("tome", "WRITABLE_BOOK", "    events: {book_read: " + sound("book_read") + ", book_write: " + sound("book_write") + "}")
                + def("longbow", "BOW", "    specific_properties: {bow: {fire_arrows: true, glow_arrows: true, arrow_damage: 4}}",
                        "    events: {bow_shot: " + sound("bow_shot") + "}")
                + def("pebble", "SNOWBALL", "    events: {item_throw: " + sound("throw") + ", item_hit_ground: " + sound("hit_ground") + ", item_hit_entity: "
                        + sound("hit_entity") + "}")
                + def("rifle", "IRON_HOE", "    behaviours: {gun: {ammo: ARROW}}",
                        "    events: {gun_shot: " + sound("gun_shot") + ", gun_no_ammo: " + sound("no_ammo") + "}")
                + def("pig_egg", "PAPER", "    behaviours: {spawn_egg: {entity: pig}}")
                + def("seedling", "PAPER", "    behaviours: {sapling: {sapling: OAK_SAPLING}}")
                + def("dull", "IRON_SWORD", "    blocked_enchants: [DAMAGE_ALL]")
                + def("sealed", "IRON_SWORD", "    blocked_enchants: [all]")
                + def("blade", "IRON_SWORD", "    attribute_modifiers: {mainhand: {attackDamage: 6}}")
                + "recipes:\n  crafting_table:\n"
                + "    probe_recipe: {shapeless: true, permission: test.craft, ingredients: {a: STICK}, result: {item: test:probe}}\n"
                + "    slow_recipe: {shapeless: true, ingredients: {a: STICK, b: DIRT}, result: {item: test:slow}}\n");
    }

    /** How often the sound t.<name> was played at the player. */
    static long heard(CraftPlayer p, String name) {
        // The trailing space keeps names apart: "sound t.right " does not match "sound
        // t.right_shift ...". Counting instead of testing presence shows when a trigger fires
        // twice.
        return played(p).stream().filter(s -> s.startsWith("sound t." + name + " ")).count();
    }

    @Test
    void interactClicksRunTheirTriggers() {
        CraftPlayer p = join();
        ItemStack probe = item("probe");
        p.getInventory().setItemInMainHand(probe);
        // A null item keeps the probe already in hand.
        use(p, null, Action.RIGHT_CLICK_AIR);
        // The left click is fired by hand, on the block under the player, with the probe as the
        // event's item.
        fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, probe, p.getLocation().add(0, -1, 0).getBlock(), BlockFace.UP));
        p.setSneaking(true);
        // While sneaking, a right click plays only right_shift: right stays at 1.
        use(p, null, Action.RIGHT_CLICK_AIR);
        p.setSneaking(false);
        assertEquals(1, heard(p, "right"));
        assertEquals(1, heard(p, "left"));
        assertEquals(1, heard(p, "right_shift"));

        // a right-click on a chest opens it: the item does nothing; nor when block and item use are both denied
        Block chest = place(p.getLocation().add(1, 0, 0), Material.CHEST);
        // A right click on a chest goes to the chest, so right stays at 1.
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, probe, chest, BlockFace.UP));
        // A left click cancelled before the router sees it denies both block and item use, so left
        // stays at 1.
        PlayerInteractEvent denied = new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, probe, chest, BlockFace.UP);
        denied.setCancelled(true);
        fire(denied);
        assertEquals(1, heard(p, "right"));
        assertEquals(1, heard(p, "left"));
    }

    @Test
    void combatTriggers() {
        CraftPlayer p = join();
        p.getInventory().setItemInMainHand(item("probe"));
        p.getInventory().setHelmet(item("helm"));
        // an arm swing at an entity 3.3 to 6.2 blocks ahead is a left click; a nearer one is not
        LivingEntity far = spawn(p, EntityType.ZOMBIE, 5);
        fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
        assertEquals(1, heard(p, "left"));
        // At 2 blocks the swing is no longer a left click, so the count stays 1.
        call(() -> far.teleport(p.getLocation().add(0, 0, 2)));
        fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
        assertEquals(1, heard(p, "left"));
        run(() -> far.remove());
        LivingEntity zombie = spawn(p, EntityType.ZOMBIE, 2);
        // One point does not kill, so only attack plays.
        run(() -> zombie.damage(1, p));
        assertEquals(1, heard(p, "attack"));
        assertEquals(0, heard(p, "kill"));
        // A killing hit plays both attack and kill.
        run(() -> zombie.damage(100, p));
        assertTrue(zombie.isDead());
        assertEquals(2, heard(p, "attack"));
        assertEquals(1, heard(p, "kill"));

        LivingEntity other = spawn(p, EntityType.ZOMBIE, 2);
        // Being hurt fires the holding_item trigger of the probe in hand and the
        // equipped_armor_item trigger of the helmet, once each.
        run(() -> p.damage(1, other));
        assertEquals(1, heard(p, "damaged"));
        assertEquals(1, heard(p, "armor_damaged"));

        fire(new PlayerInteractEntityEvent(p, other, EquipmentSlot.HAND));
        assertEquals(1, heard(p, "entity"));
    }

    @Test
    void dropPickupBreakAndBucketTriggers() {
        CraftPlayer p = join();
        ItemStack probe = item("probe");
        p.getInventory().setItemInMainHand(probe);
        fire(new BlockBreakEvent(p.getLocation().add(0, -1, 0).getBlock(), p));
        assertEquals(1, heard(p, "block_break"));
        // Breaking the held item plays both unheld and item_break.
        fire(new PlayerItemBreakEvent(p, probe));
        assertEquals(1, heard(p, "unheld"));
        assertEquals(1, heard(p, "item_break"));

        org.bukkit.entity.Item dropped = call(() -> {
            // The hand is emptied first, so the pickup lands in the empty selected slot and also
            // counts as held.
            p.getInventory().setItemInMainHand(null);
            return world.dropItem(p.getLocation(), item("probe"));
        });
        fire(new PlayerDropItemEvent(p, dropped));
        assertEquals(1, heard(p, "drop"));
        // picked up into the empty selected slot: pickup, then held
        fire(new PlayerPickupItemEvent(p, dropped, 0));
        assertEquals(1, heard(p, "pickup"));
        assertEquals(1, heard(p, "held"));

        ItemStack pail = item("pail");
        p.getInventory().setItemInMainHand(pail);
        Block ground = p.getLocation().add(0, -1, 0).getBlock();
        // The pail in hand is the event's item, so its bucket_empty trigger plays.
        fire(new PlayerBucketEmptyEvent(p, ground.getRelative(BlockFace.UP), ground, BlockFace.UP, Material.WATER_BUCKET, pail,
                EquipmentSlot.HAND));
        assertEquals(1, heard(p, "bucket_empty"));
    }

    @Test
    void heldAndUnheldFollowInventoryActions() {
        CraftPlayer p = join();
        call(() -> {
            p.getInventory().setItem(0, item("probe"));
            p.getInventory().setItem(1, item("probe"));
            // Both hotbar slots hold a probe, so moving from slot 0 to 1 plays unheld and then
            // held.
            Bukkit.getPluginManager().callEvent(new PlayerItemHeldEvent(p, 0, 1));
            return null;
        });
        assertEquals(1, heard(p, "unheld"));
        assertEquals(1, heard(p, "held"));
        // the off-hand item goes to the main hand
        fire(new PlayerSwapHandItemsEvent(p, item("probe"), null));
        assertEquals(1, heard(p, "unheld_offhand"));
        assertEquals(2, heard(p, "held"));
        // in the player's own window: a number key on the off-hand slot, then the cursor item placed there
        InventoryView own = p.getOpenInventory();
        p.getInventory().setItem(2, item("probe"));
        // Raw slot 45 of the player's own view is the off-hand slot. The number key 2 brings the
        // probe from hotbar slot 2 into it.
        fire(new InventoryClickEvent(own, SlotType.QUICKBAR, 45, ClickType.NUMBER_KEY, InventoryAction.HOTBAR_SWAP, 2));
        assertEquals(1, heard(p, "held_offhand"));
        p.setItemOnCursor(item("probe"));
        // Placing the cursor item on slot 45 counts as a second off-hand hold.
        fire(new InventoryClickEvent(own, SlotType.QUICKBAR, 45, ClickType.LEFT, InventoryAction.PLACE_ALL));
        assertEquals(2, heard(p, "held_offhand"));
        // in a chest window the held hotbar slot takes the item on the cursor
        call(() -> {
            p.getInventory().setItem(0, null);
            InventoryView view = p.openInventory(Bukkit.createInventory(null, 27));
            p.setItemOnCursor(item("probe"));
            // The chest has 27 slots and the main inventory another 27, so raw slot 54 is hotbar
            // slot 0. Slot 0 was emptied, so the placed probe becomes the held item.
            Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, SlotType.QUICKBAR, 54, ClickType.LEFT,
                    InventoryAction.PLACE_ALL));
            return null;
        });
        assertEquals(3, heard(p, "held"));
    }

    @Test
    void equipmentWatcherFiresHeldAndUnheld() {
        CraftPlayer p = join();
        // The hand changes without any event, so only a check run on ticks can notice. Each wait
        // gives it time, and each change must be heard exactly once.
        server.waitTicks(35);
        p.getInventory().setItemInMainHand(item("probe"));
        server.waitTicks(65);
        assertEquals(1, heard(p, "held"), world.getPlayed().toString());
        p.getInventory().setItemInMainHand(null);
        server.waitTicks(65);
        assertEquals(1, heard(p, "unheld"));
    }

    @Test
    void armourWearAndUnwearThroughArmorSlotClicks() {
        CraftPlayer p = join();
        InventoryView view = p.getOpenInventory();
        call(() -> {
            p.setItemOnCursor(item("helm"));
            // Raw slot 5 of the player's own view is the helmet slot. Placing the helm there plays
            // wear, and picking it up again plays unwear.
            Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, SlotType.ARMOR, 5, ClickType.LEFT, InventoryAction.PLACE_ALL));
            p.setItemOnCursor(null);
            p.getInventory().setHelmet(item("helm"));
            Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, SlotType.ARMOR, 5, ClickType.LEFT, InventoryAction.PICKUP_ALL));
            return null;
        });
        assertEquals(1, heard(p, "wear"));
        assertEquals(1, heard(p, "unwear"));
        // leather armour that may not be worn: the click is cancelled
        InventoryClickEvent click = call(() -> {
            p.getInventory().setHelmet(null);
            p.setItemOnCursor(item("stiff"));
            // stiff has can_wear: false, so the placement is cancelled and no wear trigger plays.
            InventoryClickEvent e = new InventoryClickEvent(view, SlotType.ARMOR, 5, ClickType.LEFT, InventoryAction.PLACE_ALL);
            Bukkit.getPluginManager().callEvent(e);
            return e;
        });
        assertTrue(click.isCancelled());
        assertEquals(0, heard(p, "stiff_wear"));
        // its custom_armor render gives it the render's colour
        assertEquals(Color.fromRGB(0x123456), ((LeatherArmorMeta) item("stiff").getItemMeta()).getColor());
        Block chest = place(p.getLocation().add(-1, 0, 0), Material.CHEST);
        PlayerInteractEvent use = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item("stiff"), chest, BlockFace.UP));
        // Right-clicking a chest with stiff denies both the chest and the item.
        assertEquals(Event.Result.DENY, use.useInteractedBlock());
        assertEquals(Event.Result.DENY, use.useItemInHand());
    }

    @Test
    void eventsCooldownRefusesARepeatWithATitle() {
        CraftPlayer p = join();
        use(p, item("slow"), Action.RIGHT_CLICK_AIR);
        // The repeat comes within the cooldown of 20, so it is refused and slow stays at 1.
        use(p, null, Action.RIGHT_CLICK_AIR);
        assertEquals(1, heard(p, "slow"));
        CraftPlayer.Title title = p.getTitles().get(p.getTitles().size() - 1);
        assertEquals(" ", title.title());
        // The subtitle is red, and the regex accepts both 00:00 and 00:01 as the time left.
        assertTrue(title.subtitle().matches("\u00A7cPlease wait 00:0[01]"), title.subtitle());
        // After 25 ticks the cooldown is over, so the next click plays again.
        server.waitTicks(25);
        use(p, null, Action.RIGHT_CLICK_AIR);
        assertEquals(2, heard(p, "slow"));
        // another player has a cooldown of their own
        CraftPlayer q = join();
        // A new player can use the item at once: cooldowns are kept per player.
        use(q, item("slow"), Action.RIGHT_CLICK_AIR);
        assertEquals(1, heard(q, "slow"));
    }

    @Test
    void fishingRunsItsTriggers() {
        CraftPlayer p = join();
        p.getInventory().setItemInMainHand(item("rod"));
        for (PlayerFishEvent.State state : PlayerFishEvent.State.values()) {
            // Every fish state is fired with the rod in the main hand and no hook or caught
            // entity.
            fire(new PlayerFishEvent(p, null, null, EquipmentSlot.HAND, state));
        }
        assertEquals(FISHING, FISHING.stream().filter(t -> heard(p, t) == 1).toList());
    }

    @Test
    void booksRunReadAndWriteTriggers() {
        CraftPlayer p = join();
        ItemStack tome = item("tome");
        p.getInventory().setItemInMainHand(tome);
        // A right click in the air with the book plays book_read.
        use(p, null, Action.RIGHT_CLICK_AIR);
        assertEquals(1, heard(p, "book_read"));
        BookMeta meta = (BookMeta) tome.getItemMeta();
        meta.setPages(List.of("hello"));
        // The trigger plays, and the new meta keeps the written page.
        PlayerEditBookEvent edit = fire(new PlayerEditBookEvent(p, 0, (BookMeta) tome.getItemMeta(), meta, false));
        assertEquals(1, heard(p, "book_write"));
        assertEquals(List.of("hello"), edit.getNewBookMeta().getPages());
    }

    @Test
    void customBowTagsItsArrows() {
        CraftPlayer p = join();
        ItemStack bow = item("longbow");
        p.getInventory().setItemInMainHand(bow);
        Arrow arrow = call(() -> world.spawn(p.getEyeLocation(), Arrow.class));
        fire(new EntityShootBowEvent(p, bow, new ItemStack(Material.ARROW), arrow, EquipmentSlot.HAND, 1f, true));
        assertEquals(1, heard(p, "bow_shot"));
        // The bow's arrow_damage 4 is stored on the arrow as IAArrowDamage, beside 100 fire ticks
        // and glowing.
        assertEquals(4, arrow.getMetadata("IAArrowDamage").get(0).asInt());
        assertEquals(100, arrow.getFireTicks());
        assertTrue(arrow.isGlowing());
        LivingEntity zombie = spawn(p, EntityType.ZOMBIE, 3);
        run(() -> zombie.damage(3, arrow));
        // A hit of 3 from the tagged arrow takes 6 health from the zombie.
        assertEquals(zombie.getMaxHealth() - 6, zombie.getHealth(), 0.001);
    }

    @Test
    void thrownItemsRunThrowAndHitTriggers() {
        CraftPlayer p = join();
        p.getInventory().setItemInMainHand(item("pebble"));
        // Launching from a player who holds the pebble plays throw and tags the projectile with
        // the item's id.
        Arrow thrown = call(() -> p.launchProjectile(Arrow.class));
        assertEquals(1, heard(p, "throw"));
        assertEquals("test:pebble", thrown.getMetadata("IAProjectileNamespacedID").get(0).asString());
        // A hit on a block plays hit_ground.
        fire(new ProjectileHitEvent(thrown, null, p.getLocation().add(0, -1, 0).getBlock(), BlockFace.UP));
        assertEquals(1, heard(p, "hit_ground"));
        // A hit on an entity plays hit_entity.
        fire(new ProjectileHitEvent(thrown, spawn(p, EntityType.ZOMBIE, 3), null, null));
        assertEquals(1, heard(p, "hit_entity"));
    }

    @Test
    void gunsShootTaggedArrowsWithAmmo() {
        CraftPlayer p = join();
        ItemStack rifle = item("rifle");
        p.getInventory().setItemInMainHand(rifle);
        // The ammo is ARROW and there is none yet, so no_ammo plays and gun_shot does not.
        use(p, null, Action.RIGHT_CLICK_AIR);
        assertEquals(1, heard(p, "no_ammo"));
        assertEquals(0, heard(p, "gun_shot"));
        p.getInventory().setItemInOffHand(new ItemStack(Material.ARROW));
        use(p, null, Action.RIGHT_CLICK_AIR);
        assertEquals(1, heard(p, "gun_shot"));
        // The shot arrow is found by its IAProjectile tag and its playerName, which is this
        // player's name.
        Arrow arrow = (Arrow) world.getEntities().stream()
                .filter(e -> e instanceof Arrow && e.hasMetadata("IAProjectile") && p.getName().equals(e.getMetadata("playerName").get(0).asString()))
                .findFirst().orElseThrow();
        // the arrow breaks glass and is gone
        Block glass = place(p.getLocation().add(0, 2, 3), Material.GLASS);
        fire(new ProjectileHitEvent(arrow, null, glass, BlockFace.NORTH));
        assertEquals(Material.AIR, glass.getType());
        assertFalse(arrow.isValid());
    }

    @Test
    void spawnEggsSpawnTheirMob() {
        CraftPlayer p = join();
        ItemStack two = item("pig_egg");
        two.setAmount(2);
        p.getInventory().setItemInMainHand(two);
        // The stack is read back from the inventory, so the amount checks see the item the player
        // holds.
        ItemStack egg = p.getInventory().getItemInMainHand();
        Block ground = p.getLocation().add(0, -1, 2).getBlock();
        // Clicking the ground 2 blocks ahead is cancelled, uses one of the two eggs, and puts a
        // pig 2 blocks above the clicked block's location.
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, egg, ground, BlockFace.UP));
        assertTrue(click.isCancelled());
        assertEquals(1, egg.getAmount());
        Location at = ground.getLocation().add(0, 2, 0);
        assertTrue(world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.PIG && e.getLocation().equals(at)));
        // Consuming the last egg is cancelled, empties the hand and spawns a second pig.
        PlayerItemConsumeEvent eat = fire(new PlayerItemConsumeEvent(p, egg, EquipmentSlot.HAND));
        assertTrue(eat.isCancelled());
        assertTrue(p.getInventory().getItemInMainHand().getType().isAir());
        assertEquals(2, world.getEntities().stream().filter(e -> e.getType() == EntityType.PIG).count());
    }

    @Test
    void customSaplingsArePlanted() {
        CraftPlayer p = join();
        ItemStack seedling = item("seedling");
        p.getInventory().setItemInMainHand(seedling);
        Block ground = p.getLocation().add(2, -1, 0).getBlock();
        // The click is cancelled, and an oak sapling is planted on top of the clicked block.
        PlayerInteractEvent click = fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, seedling, ground, BlockFace.UP));
        assertTrue(click.isCancelled());
        Block planted = ground.getRelative(BlockFace.UP);
        assertEquals(Material.OAK_SAPLING, planted.getType());
        assertEquals(0, seedling.getAmount());
        // The planted sapling is known as a custom block, and the one seedling is used up.
        assertTrue(call(() -> PluginCore.isCustomBlock(planted)));
    }

    @Test
    void blockedEnchantmentsAreKeptOff() {
        CraftPlayer p = join();
        InventoryView table = call(() -> p.openInventory(Bukkit.createInventory(p, InventoryType.ENCHANTING)));
        Block at = p.getLocation().getBlock();
        EnchantmentOffer[] offers = { new EnchantmentOffer(Enchantment.KNOCKBACK, 1, 5), new EnchantmentOffer(Enchantment.DAMAGE_ALL, 2, 10) };
        // The blocked Sharpness offer in slot 1 is replaced by Knockback rather than cancelling
        // the table.
        PrepareItemEnchantEvent prepare = fire(new PrepareItemEnchantEvent(p, table, at, item("dull"), offers, 0));
        assertFalse(prepare.isCancelled());
        assertEquals(Enchantment.KNOCKBACK, offers[1].getEnchantment());
        EnchantItemEvent enchant = fire(new EnchantItemEvent(p, table, at, item("dull"), 10,
                Map.of(Enchantment.DAMAGE_ALL, 2, Enchantment.KNOCKBACK, 1), Enchantment.DAMAGE_ALL, 2, 0));
        // Sharpness is dropped from what will be added, and Knockback stays.
        assertEquals(Map.of(Enchantment.KNOCKBACK, 1), enchant.getEnchantsToAdd());
        // "all": the table offers nothing; only blocked offers: nothing either
        assertTrue(fire(new PrepareItemEnchantEvent(p, table, at, item("sealed"), offers, 0)).isCancelled());
        EnchantmentOffer[] blockedOnly = { new EnchantmentOffer(Enchantment.DAMAGE_ALL, 1, 5) };
        // If every offer is blocked, the table offers nothing.
        assertTrue(fire(new PrepareItemEnchantEvent(p, table, at, item("dull"), blockedOnly, 0)).isCancelled());
    }

    @Test
    void sharpnessRefreshesTheAttackDamageLore() {
        CraftPlayer p = join();
        InventoryView table = call(() -> p.openInventory(Bukkit.createInventory(p, InventoryType.ENCHANTING)));
        ItemStack blade = item("blade");
        fire(new EnchantItemEvent(p, table, p.getLocation().getBlock(), blade, 10, Map.of(Enchantment.DAMAGE_ALL, 1),
                Enchantment.DAMAGE_ALL, 1, 0));
        assertEquals(1, blade.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        List<String> lore = blade.getItemMeta().getLore();
        assertNotNull(lore);
        assertTrue(lore.contains("\u00A72 7 Attack Damage"), lore.toString());
    }

    @Test
    void recipesUnlockOnJoinFirstClickAndFirstPickup() {
        CraftPlayer p = join();
        // on joining, the recipes the player may use: not the one that needs test.craft
        assertEquals(1, p.getDiscoveredRecipes().size());
        p.setPermission("test.craft", true);
        InventoryView view = p.getOpenInventory();
        call(() -> {
            p.getInventory().setItem(9, item("probe"));
            // Raw slot 9 of the player's own view is the first main-inventory slot. Picking up a
            // probe there after the permission is granted unlocks the second recipe.
            Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, SlotType.CONTAINER, 9, ClickType.LEFT,
                    InventoryAction.PICKUP_ALL));
            return null;
        });
        assertEquals(2, p.getDiscoveredRecipes().size());

        CraftPlayer q = join();
        q.setPermission("test.craft", true);
        org.bukkit.entity.Item onGround = call(() -> world.dropItem(q.getLocation(), item("probe")));
        // For another player, picking the probe up from the ground unlocks the same two recipes.
        fire(new PlayerPickupItemEvent(q, onGround, 0));
        assertEquals(2, q.getDiscoveredRecipes().size());
    }
}
