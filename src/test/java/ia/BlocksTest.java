/*
 * Exercises custom blocks on a test server. Blocks are placed by right click, by an item of a
 * block material, on water, or by direct API calls, and the checks cover the rules that refuse a
 * placement, interaction actions, and breaking both by event and by timed mining. Fire, crops,
 * music discs and the trade machine are tested as separate kinds. start writes one content file
 * defining every item under the test namespace and starts the server through the inherited start.
 * Each test joins its own player and works at its own coordinates, so blocks, light and drops from
 * one test stay apart from another's. Most assertions read the chunk record, through data and
 * idAt, alongside the vanilla material.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.Ageable;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventoryMerchant;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import dev.lone.itemsadder.api.ItemsAdder;
import dev.lone.itemsadder.api.Events.*;
import ia.equipment.ChunkFluidData;
import ia.equipment.Config;
import ia.equipment.CustomItem;
import ia.equipment.ItemHolder;
import ia.equipment.PluginCore;

/** Custom blocks (ItemHolder.placeBlock/placeExact by other plugins in the tests with lily and trader). */
class BlocksTest extends GameTest {
    /**
     * Temporary data folder for the server this class starts.
     */
    @TempDir
    static Path root;

    @BeforeAll
    static void start() throws Exception {
        // Resource line shared by the items whose material is PAPER.
        String r = "    resource: {material: PAPER, generate: false, model_path: test:x}\n";
        // Content under namespace test. ruby_block is a note block of hardness 3 and light 10,
        // breakable by any pickaxe or ruby_pickaxe, and plays a sound on interact. ruby_pickaxe
        // blocks silk touch. jade_block is a real block of a block material, lily floats on water,
        // and ember is custom fire. corn_seed grows as wheat and drops exactly two corn. disc
        // plays a sound, and trader opens a merchant guarded by test.trade.
        TestServer.write(root, "contents/test/blocks.yml", "info:\n  namespace: test\nitems:\n"
                + "  ruby_block:\n" + r + "    specific_properties:\n      block:\n        placed_model: {type: REAL_NOTE}\n        hardness: 3\n"
                + "        light_level: 10\n        break_tools_whitelist: [PICKAXE, ruby_pickaxe]\n"
                + "    events: {placed_block: {interact: {play_sound: {name: block.note_block.bell}}}}\n"
                + "  ruby_pickaxe:\n    resource: {material: DIAMOND_PICKAXE, generate: false, model_path: test:x}\n    blocked_enchants: [SILK_TOUCH]\n"
                + "  jade_block:\n    resource: {material: STONE, generate: false, model_path: test:x}\n"
                + "    specific_properties: {block: {placed_model: {type: REAL}}}\n"
                + "  lily:\n" + r + "    specific_properties: {block: {placed_model: {type: REAL_TRANSPARENT, placeable_on_water: true}}}\n"
                + "  ember:\n" + r + "    specific_properties: {block: {placed_model: {type: FIRE}}}\n"
                + "  corn:\n" + r
                + "  corn_seed:\n    resource: {material: WHEAT_SEEDS, generate: false, model_path: test:x}\n"
                + "    specific_properties: {seed: {crop_block: WHEAT, results: {r: {item: test:corn, min_amount: 2, max_amount: 2}}}}\n"
                + "  disc:\n" + r + "    behaviours: {music_disc: {sound: test.song, title: Test Song}}\n"
                + "  trader:\n" + r + "    specific_properties: {block: {placed_model: {type: REAL_NOTE}}}\n"
                + "    behaviours: {block_trade_machine: {permission: test.trade, title: Trader, trades: {sell: {first: test:ruby_pickaxe, result: EMERALD},\n"
                + "      buy: {first: DIAMOND_PICKAXE, second: EMERALD, second_amount: 2, result: test:ruby_pickaxe}}}}\n");
        // The inherited start runs the server from root.
        start(root);
    }

    /**
     * The chunk record for the block, holding its custom id, crop seed and other per-block data
     * that the tests read and write directly.
     */
    static ChunkFluidData data(Block b) {
        return PluginCore.getInstance().getChunkData(b);
    }

    static String idAt(Block b) {
        // Null when the record holds no custom id at b.
        return data(b).getBlockIdOf(b);
    }

    /** A right click with the held item on the block's face, or in the air. */
    static PlayerInteractEvent rightClick(CraftPlayer p, Block b, BlockFace face) {
        // A null block turns the click into RIGHT_CLICK_AIR, which placeOnWater needs.
        return fire(new PlayerInteractEvent(p, b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), b, face, EquipmentSlot.HAND));
    }

    /** Places a ruby block on the ground at x, z. */
    static Block place(CraftPlayer p, int x, int z) {
        // Returns the block above the clicked one at height 4 whether or not anything was placed,
        // so callers can check it for AIR.
        hold(p, "test:ruby_block", 1);
        rightClick(p, world.getBlockAt(x, 3, z), BlockFace.UP);
        server.waitTicks(2);
        return world.getBlockAt(x, 4, z);
    }

    static void dig(CraftPlayer p, Block b, PlayerDigType type) {
        // Feeds a BLOCK_DIG packet for b into the player's connection as if the client had sent
        // it.
        receive(p, PacketType.Play.Client.BLOCK_DIG, c -> {
            c.getBlockPositionModifier().write(0, new BlockPosition(b.getX(), b.getY(), b.getZ()));
            c.getPlayerDigTypes().write(0, type);
        });
    }

    static long packets(CraftPlayer p, PacketType type) {
        // Counts the sent packets of the given type.
        return p.getPackets().stream().filter(o -> PacketContainer.fromPacket(o) != null && PacketContainer.fromPacket(o).getType() == type).count();
    }

    /** The text of the chat (before 1.17 also action bar) packets the player got. */
    static String chat(CraftPlayer p) {
        // All chat packet JSON joined into one string, for contains checks.
        return p.getPackets().stream().map(PacketContainer::fromPacket).filter(c -> c != null && c.getType() == PacketType.Play.Server.CHAT)
                .map(c -> c.getChatComponents().read(0).getJson()).reduce("", String::concat);
    }

    @Test
    void placeByRightClickAndByBlockItem() {
        CraftPlayer p = server.join("Placer");
        // A one-element array, so the listener lambda can count.
        int[] events = {0};
        Listener l = on(CustomBlockPlaceEvent.class, e -> events[0]++);
        hold(p, "test:ruby_block", 3);
        rightClick(p, world.getBlockAt(2, 3, 2), BlockFace.UP);
        Block placed = world.getBlockAt(2, 4, 2);
        assertEquals(Material.NOTE_BLOCK, placed.getType());
        assertEquals("test:ruby_block", idAt(placed));
        assertEquals(Material.AIR, placed.getRelative(BlockFace.UP).getType()); // light_level 10, but 1.15 has no light block: its light engine lights it
        // One of the three items is used up and one place event is raised.
        assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
        assertEquals(1, events[0]);
        HandlerList.unregisterAll(l);
        // an item of a block material: the vanilla block placed is turned into the custom one
        server.waitTicks(2);
        // The wait above clears the placement cooldown. For an item of a block material the world
        // already holds the vanilla block when the place event fires. The event is left standing,
        // and the block is swapped for a mushroom-type state recorded as jade_block.
        ItemStack jade = hold(p, "test:jade_block", 1);
        Block b = world.getBlockAt(4, 4, 4);
        b.setType(Material.STONE);
        assertFalse(fire(new BlockPlaceEvent(b, b.getState(), b.getRelative(BlockFace.DOWN), jade, p, true, EquipmentSlot.HAND)).isCancelled());
        assertTrue(b.getType().name().contains("MUSHROOM"), b.getType().name());
        assertEquals("test:jade_block", idAt(b));
    }

    @Test
    void placementRules() {
        CraftPlayer p = server.join("Rules");
        // A cancelled place event leaves air where the block would go.
        Listener l = on(CustomBlockPlaceEvent.class, e -> e.setCancelled(true));
        assertEquals(Material.AIR, place(p, 6, 2).getType());
        HandlerList.unregisterAll(l);
        // not against a vanilla note block, nor against a chest without sneaking
        Block note = world.getBlockAt(6, 4, 4), chest = world.getBlockAt(6, 4, 6);
        // Clicking a vanilla note block, or a chest without sneaking, places nothing on top.
        note.setType(Material.NOTE_BLOCK);
        chest.setType(Material.CHEST);
        hold(p, "test:ruby_block", 1);
        rightClick(p, note, BlockFace.UP);
        rightClick(p, chest, BlockFace.UP);
        assertEquals(Material.AIR, note.getRelative(BlockFace.UP).getType());
        assertEquals(Material.AIR, chest.getRelative(BlockFace.UP).getType());
        // the cooldown: two placements within 50 ms
        hold(p, "test:ruby_block", 2);
        // The second click comes within the cooldown, so only the first one places a block.
        rightClick(p, world.getBlockAt(8, 3, 2), BlockFace.UP);
        rightClick(p, world.getBlockAt(8, 3, 3), BlockFace.UP);
        assertEquals(Material.NOTE_BLOCK, world.getBlockAt(8, 4, 2).getType());
        assertEquals(Material.AIR, world.getBlockAt(8, 4, 3).getType());
        // with real note blocks off in the settings nothing is placed or recorded, and the item is kept
        server.waitTicks(2);
        // The setting is static and shared by all tests, so finally restores it even if an
        // assertion fails. With it off the record stays empty and the one held item is kept.
        Config.realNoteBlocksEnabled = false;
        try {
            assertNull(idAt(place(p, 10, 2)));
            assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        } finally {
            Config.realNoteBlocksEnabled = true;
        }
    }

    @Test
    void placeOnWater() {
        CraftPlayer p = server.join("Swimmer");
        world.getBlockAt(10, 3, 10).setType(Material.WATER);
        world.getBlockAt(11, 3, 10).setType(Material.WATER);
        // From south of the water, looking north and down, the air click places the lily on the
        // water's surface block.
        tp(p, 10.5, 4, 12.5, 180, 45);
        hold(p, "test:lily", 2);
        rightClick(p, null, null);
        assertEquals("test:lily", idAt(world.getBlockAt(10, 4, 10)));
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        // the ruby block does not float
        tp(p, 11.5, 4, 12.5, 180, 45);
        server.waitTicks(2);
        // A block without placeable_on_water places nothing from the matching spot beside it.
        hold(p, "test:ruby_block", 1);
        rightClick(p, null, null);
        assertEquals(Material.AIR, world.getBlockAt(11, 4, 10).getType());
    }

    @Test
    void interactWithPlacedBlock() {
        CraftPlayer p = server.join("Clicker");
        Block b = place(p, 14, 2);
        hold(p, "STICK", 1); // placed_block actions run only while the player holds the block's item
        // With a stick in hand the click is not cancelled and the interact sound does not play.
        assertFalse(rightClick(p, b, BlockFace.UP).isCancelled());
        assertFalse(world.getPlayed().stream().anyMatch(s -> s.contains("block.note_block.bell")));
        hold(p, "test:ruby_block", 1);
        server.waitTicks(2);
        // Holding the block's item makes the configured sound play.
        rightClick(p, b, BlockFace.UP);
        assertTrue(world.getPlayed().stream().anyMatch(s -> s.contains("block.note_block.bell")), "interact action");
        // Cancelling the plugin's interact event cancels the underlying Bukkit event.
        Listener l = on(CustomBlockInteractEvent.class, e -> e.setCancelled(true));
        server.waitTicks(2);
        assertTrue(rightClick(p, b, BlockFace.UP).isCancelled());
        HandlerList.unregisterAll(l);
    }

    @Test
    void breakBlock() {
        CraftPlayer p = server.join("Builder");
        Block b = place(p, 16, 26); // away from the other tests' blocks, whose light would reach
        assertEquals(10, world.getBlockLight(16, 5, 26)); // light_level 10, through the 1.15 light engine
        // outside creative a break only comes through timed mining: a plain break event is refused
        assertTrue(fire(new BlockBreakEvent(b, p)).isCancelled());
        assertTrue(console().contains("Player 'Builder' somehow tried to break a custom block"), console());
        assertEquals("test:ruby_block", idAt(b));
        // In creative the break event is honoured unless a listener cancels CustomBlockBreakEvent.
        run(() -> p.setGameMode(GameMode.CREATIVE));
        Listener l = on(CustomBlockBreakEvent.class, e -> e.setCancelled(true));
        fire(new BlockBreakEvent(b, p));
        assertEquals("test:ruby_block", idAt(b));
        HandlerList.unregisterAll(l);
        // An honoured break still cancels the Bukkit event, yet the record is cleared and the
        // light above drops to 0, so the plugin performs the removal itself.
        assertTrue(fire(new BlockBreakEvent(b, p)).isCancelled());
        assertNull(idAt(b));
        assertEquals(0, world.getBlockLight(16, 5, 26));
        // a block whose id is no longer known breaks as a vanilla block
        Block other = world.getBlockAt(16, 4, 4);
        other.setType(Material.NOTE_BLOCK);
        // Writes into the record an id that matches no definition; the break then goes ahead
        // unhandled.
        data(other).setBlockType(other, "test:gone");
        assertFalse(fire(new BlockBreakEvent(other, p)).isCancelled());
    }

    @Test
    void timedMining() {
        CraftPlayer p = server.join("Miner");
        Block b = place(p, 18, 2);
        tp(p, 18.5, 4, 4.5, 0, 0);
        hold(p, "test:ruby_pickaxe", 1);
        // Starting to dig sends an ENTITY_EFFECT packet, the fake mining fatigue.
        dig(p, b, PlayerDigType.START_DESTROY_BLOCK);
        assertTrue(packets(p, PacketType.Play.Server.ENTITY_EFFECT) > 0, "fake mining fatigue");
        // the client swings its arm while it digs
        TestServer.await(() -> {
            // One swing per tick until the record is gone.
            fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
            server.waitTicks(1);
            return idAt(b) == null;
        });
        server.waitTicks(2);
        assertEquals(Material.AIR, b.getType());
        // More than two break-animation packets show the crack stages, and the block's own item
        // drops.
        assertTrue(packets(p, PacketType.Play.Server.BLOCK_BREAK_ANIMATION) > 2);
        assertTrue(dropped("test:ruby_block"));
        // with mining fatigue III the block still takes its time
        Block slow = place(p, 18, 6);
        hold(p, "test:ruby_pickaxe", 1);
        // With mining fatigue at amplifier 3 and no swings, the record still holds after three
        // ticks.
        run(() -> p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 200, 3)));
        dig(p, slow, PlayerDigType.START_DESTROY_BLOCK);
        server.waitTicks(3);
        assertEquals("test:ruby_block", idAt(slow));
    }

    @Test
    void miningWithWrongToolOrUnknownBlock() {
        CraftPlayer p = server.join("Puncher");
        Block b = place(p, 20, 2);
        hold(p, "STICK", 1);
        dig(p, b, PlayerDigType.START_DESTROY_BLOCK);
        // A stick is outside the whitelist: the player is told, and the block survives the abort.
        // An iron pickaxe passes through the PICKAXE entry.
        assertTrue(chat(p).contains("break this block with this tool"), chat(p));
        ItemHolder ruby = PluginCore.getInstance().getCustomBlockById("test:ruby_block");
        assertTrue(ruby.canBreakWith(new ItemStack(Material.IRON_PICKAXE)) && !ruby.canBreakWith(p.getInventory().getItemInMainHand()));
        dig(p, b, PlayerDigType.ABORT_DESTROY_BLOCK);
        server.waitTicks(3);
        assertEquals("test:ruby_block", idAt(b));
        // A block whose id has no definition is reported on the console when dug.
        Block gone = world.getBlockAt(20, 4, 4);
        gone.setType(Material.NOTE_BLOCK);
        data(gone).setBlockType(gone, "test:gone");
        dig(p, gone, PlayerDigType.START_DESTROY_BLOCK);
        assertTrue(console().contains("Puncher mined unknown block test:gone"), console());
    }

    @Test
    void chorusAndBucketProtection() {
        CraftPlayer p = server.join("Bucket");
        Block lily = world.getBlockAt(-10, 4, 2);
        // Placed through the API, the transparent lily uses a chorus plant, and water buckets,
        // clicks and chorus fruit drops on it are all cancelled.
        assertTrue(server.call(() -> PluginCore.getInstance().getCustomBlockById("test:lily").placeBlock(lily)));
        assertEquals(Material.CHORUS_PLANT, lily.getType());
        ItemStack bucket = hold(p, "WATER_BUCKET", 1);
        assertTrue(fire(new PlayerBucketEmptyEvent(p, lily.getRelative(BlockFace.UP), lily, BlockFace.UP, Material.WATER_BUCKET, bucket, EquipmentSlot.HAND)).isCancelled());
        assertTrue(rightClick(p, lily, BlockFace.UP).isCancelled());
        Item fruit = server.call(() -> world.dropItem(lily.getLocation(), new ItemStack(Material.CHORUS_FRUIT)));
        assertTrue(fire(new ItemSpawnEvent(fruit)).isCancelled());
        // a vanilla chorus plant standing on something is removed without its fruit
        Block plant = world.getBlockAt(-10, 4, 4);
        // A vanilla chorus plant breaks with its event cancelled, but the block is still set to
        // air.
        plant.setType(Material.CHORUS_PLANT);
        assertTrue(fire(new BlockBreakEvent(plant, p)).isCancelled());
        assertEquals(Material.AIR, plant.getType());
    }

    @Test
    void customFire() {
        CraftPlayer p = server.join("Burner");
        hold(p, "test:ember", 1);
        // Ember placed on the ground becomes a fire block carrying the custom record.
        rightClick(p, world.getBlockAt(-8, 3, 2), BlockFace.UP);
        Block fire = world.getBlockAt(-8, 4, 2), to = world.getBlockAt(-7, 4, 2);
        assertEquals(Material.FIRE, fire.getType());
        assertEquals("test:ember", idAt(fire));
        // The spread event is cancelled, yet the target gets the same id and the same age as the
        // source fire.
        BlockState spread = to.getState();
        spread.setType(Material.FIRE);
        assertTrue(fire(new BlockSpreadEvent(to, fire, spread)).isCancelled());
        assertEquals("test:ember", idAt(to));
        assertEquals(((Ageable) fire.getBlockData()).getAge(), ((Ageable) to.getBlockData()).getAge());
        // Physics on custom fire is cancelled and its record stays; fading removes the record of
        // the spread copy.
        assertTrue(fire(new BlockPhysicsEvent(fire, fire.getBlockData())).isCancelled());
        assertNotNull(data(fire).getBlockInteger(fire));
        fire(new BlockFadeEvent(to, to.getState()));
        assertNull(idAt(to));
    }

    @Test
    void customCrops() {
        CraftPlayer p = server.join("Farmer");
        Block crop = world.getBlockAt(-6, 4, 2);
        world.getBlockAt(-6, 3, 2).setType(Material.FARMLAND);
        ItemStack seed = hold(p, "test:corn_seed", 2);
        // Sets wheat first and then fires the place event with the seed, as a real planting would.
        Runnable sow = () -> {
            crop.setType(Material.WHEAT);
            fire(new BlockPlaceEvent(crop, crop.getState(), crop.getRelative(BlockFace.DOWN), seed, p, true, EquipmentSlot.HAND));
        };
        sow.run();
        assertEquals("test:corn_seed", data(crop).getCropSeed(crop));
        Ageable grown = (Ageable) crop.getBlockData();
        // Forced to full age so the break yields the configured results.
        grown.setAge(grown.getMaximumAge());
        crop.setBlockData(grown);
        // Vanilla drops are switched off and exactly two corn drop instead; afterwards the seed
        // record is cleared.
        assertFalse(fire(new BlockBreakEvent(crop, p)).isDropItems());
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item && ((Item) e).getItemStack().getAmount() == 2
                && "test:corn".equals(CustomItem.getNamespacedId(((Item) e).getItemStack()))));
        assertNull(data(crop).getCropSeed(crop));
        // trampling the farmland under a young crop drops the seed and leaves dirt
        sow.run();
        // Trampling: the physical interact on the farmland is cancelled, the farmland turns to
        // dirt and the seed drops.
        assertTrue(fire(new PlayerInteractEvent(p, Action.PHYSICAL, null, crop.getRelative(BlockFace.DOWN), BlockFace.UP)).isCancelled());
        assertEquals(Material.DIRT, crop.getRelative(BlockFace.DOWN).getType());
        assertTrue(dropped("test:corn_seed"));
        // a crop whose seed is no longer known
        crop.setType(Material.WHEAT);
        // A seed id with no definition is reported on the console when the crop breaks.
        data(crop).setCropSeed(crop, "test:gone");
        fire(new BlockBreakEvent(crop, p));
        assertTrue(console().contains("Farmer mined unknown crop test:gone"), console());
        // a piston pushing a plain crop before a custom one: the custom one still drops its seed and loses its record
        Block plain = world.getBlockAt(-6, 4, 6), sown = world.getBlockAt(-6, 4, 7);
        // Pushed by a piston, the custom crop drops its seed at its own block and loses its
        // record, even with a plain crop ahead of it in the list.
        plain.setType(Material.WHEAT);
        sown.setType(Material.WHEAT);
        data(sown).setCropSeed(sown, "test:corn_seed");
        fire(new BlockPistonExtendEvent(world.getBlockAt(-6, 4, 5), java.util.List.of(plain, sown), BlockFace.SOUTH));
        assertNull(data(sown).getCropSeed(sown));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item && e.getLocation().getBlock().equals(sown)
                && "test:corn_seed".equals(CustomItem.getNamespacedId(((Item) e).getItemStack()))));
    }

    @Test
    void musicDisc() {
        CraftPlayer p = server.join("Dj");
        Block box = world.getBlockAt(-4, 4, 2);
        box.setType(Material.JUKEBOX);
        hold(p, "test:disc", 1);
        // Using the disc on a jukebox shows the title and plays the configured sound.
        rightClick(p, box, BlockFace.UP);
        assertTrue(chat(p).contains("Now playing: Test Song"), chat(p));
        assertTrue(world.getPlayed().stream().anyMatch(x -> x.contains("test.song")));
        server.waitTicks(2);
        // Clicking with a stick ejects the disc and clears the jukebox's recorded name.
        hold(p, "STICK", 1);
        rightClick(p, box, BlockFace.UP);
        assertTrue(dropped("test:disc"));
        assertNull(data(box).getBlockName(box));
    }

    @Test
    void tradeMachine() {
        CraftPlayer p = server.join("Trader");
        Block b = world.getBlockAt(-2, 4, 2);
        // placeExact through the API. Clicking without test.trade sends a message naming the
        // permission instead of opening the merchant.
        assertTrue(server.call(() -> PluginCore.getInstance().getCustomBlockById("test:trader").placeExact(b)));
        hold(p, "STICK", 1);
        rightClick(p, b, BlockFace.UP);
        assertNotEquals(InventoryType.MERCHANT, p.getOpenInventory().getTopInventory().getType());
        assertTrue(p.getMessages().stream().anyMatch(m -> m.contains("test.trade")), p.getMessages().toString());
        // With the permission granted, the next click opens the merchant.
        p.setPermission("test.trade", true);
        server.waitTicks(2);
        rightClick(p, b, BlockFace.UP);
        assertEquals(InventoryType.MERCHANT, p.getOpenInventory().getTopInventory().getType());
        // the configured trades: sell the custom pickaxe for an emerald, buy it for a vanilla pickaxe and 2 emeralds
        CraftInventoryMerchant m = (CraftInventoryMerchant) p.getOpenInventory().getTopInventory();
        assertEquals("Trader", p.getOpenInventory().getTitle());
        // Recipe 0 is the sell trade and recipe 1 the buy trade, in configured order.
        MerchantRecipe sell = m.getMerchant().getRecipe(0), buy = m.getMerchant().getRecipe(1);
        assertEquals("test:ruby_pickaxe", CustomItem.getNamespacedId(sell.getIngredients().get(0)));
        assertEquals(Material.EMERALD, sell.getResult().getType());
        // Each ingredient as its type followed by its amount: one vanilla diamond pickaxe and two
        // emeralds.
        assertEquals(java.util.List.of("DIAMOND_PICKAXE1", "EMERALD2"), buy.getIngredients().stream().map(i -> i.getType() + "" + i.getAmount()).toList());
        assertFalse(CustomItem.isCustomItem(buy.getIngredients().get(0)));
        assertEquals("test:ruby_pickaxe", CustomItem.getNamespacedId(buy.getResult()));
        // taking the result (slot 2): a vanilla item for a custom ingredient and a custom item for a vanilla one are refused;
        // a match passes the inputs' enchantments to the result, less the result's blocked ones
        ItemStack ruby = PluginCore.getInstance().getItemStack("test:ruby_pickaxe"), vanilla = new ItemStack(Material.DIAMOND_PICKAXE);
        vanilla.addEnchantment(Enchantment.DIG_SPEED, 3);
        vanilla.addEnchantment(Enchantment.SILK_TOUCH, 1);
        // Custom and vanilla items cannot stand in for each other, so a vanilla pickaxe is refused
        // for the sell trade and the ruby one for the buy trade.
        assertTrue(takeResult(p, m, 0, vanilla, null).isCancelled());
        assertFalse(takeResult(p, m, 0, ruby, null).isCancelled());
        assertTrue(takeResult(p, m, 1, ruby, new ItemStack(Material.EMERALD, 2)).isCancelled());
        assertFalse(takeResult(p, m, 1, vanilla, new ItemStack(Material.EMERALD, 2)).isCancelled());
        // Efficiency 3 passes to the result; silk touch is dropped because ruby_pickaxe blocks it.
        assertEquals(java.util.Map.of(Enchantment.DIG_SPEED, 3), m.getItem(2).getEnchantments());
        // an enchantment above its maximum level is not passed, the others are
        ItemStack unsafe = new ItemStack(Material.DIAMOND_PICKAXE);
        // Unbreaking 10 is above its maximum level, so only Efficiency 2 carries over.
        unsafe.addUnsafeEnchantment(Enchantment.DURABILITY, 10);
        unsafe.addEnchantment(Enchantment.DIG_SPEED, 2);
        assertFalse(takeResult(p, m, 1, unsafe, new ItemStack(Material.EMERALD, 2)).isCancelled());
        assertEquals(java.util.Map.of(Enchantment.DIG_SPEED, 2), m.getItem(2).getEnchantments());
        run(() -> ItemsAdder.removeCustomBlock(b.getLocation())); // another plugin removes it
        assertNull(idAt(b));
    }

    /** The player offers the items for the selected trade, the merchant shows its result, and the player clicks it. */
    static InventoryClickEvent takeResult(CraftPlayer p, CraftInventoryMerchant m, int trade, ItemStack first, ItemStack second) {
        // Selects the trade, puts the two inputs in slots 0 and 1, and fills slot 2 with the
        // recipe result, as the merchant would show it before the click.
        run(() -> { m.setSelectedRecipeIndex(trade); m.setItem(0, first); m.setItem(1, second); m.setItem(2, m.getSelectedRecipe().getResult()); });
        return fire(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }
}
