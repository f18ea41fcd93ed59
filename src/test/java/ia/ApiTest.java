package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import dev.lone.itemsadder.api.ItemsAdder;
import dev.lone.itemsadder.api.Events.*;
import dev.lone.itemsadder.api.FontImages.FontImageWrapper;
import dev.lone.itemsadder.api.FontImages.PlayerHudsHolderWrapper;
import dev.lone.itemsadder.api.FontImages.PlayerQuantityHudWrapper;
import dev.lone.itemsadder.api.FontImages.TexturedInventoryWrapper;
import ia.equipment.BlockBreakAttemptEvent;
import ia.equipment.CustomItem;
import ia.equipment.CustomStack;
import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;
import ia.equipment.PlayResult;
import ia.equipment.PluginCore;

/** The API other plugins use (D1-D12): the plugin's events reach a listener of another plugin as players act; its lookups and wrappers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApiTest {
    /**
     * Shared by every test: start writes the config and content files here, and the single server
     * runs from it until stop.
     */
    @TempDir
    static Path root;
    static CraftServer server;
    static World world;
    /**
     * Every API event OtherPlugin receives, in arrival order. The listener appends while tests
     * read and remove, which a copy-on-write list allows without locking. Nothing clears it
     * between tests, so each test drains what it checks with got.
     */
    static final List<Event> events = new CopyOnWriteArrayList<>();
    /**
     * Exact event classes that OtherPlugin cancels, matched by getClass, so a subclass is not
     * covered. It is shared by all tests, so each test clears it after use.
     */
    static final Set<Class<?>> cancel = new HashSet<>();

    /**
     * Content under namespace test, so ids read test:ruby and so on: a plain item, a block placed
     * as a real note block, furniture spawned as an armor stand, the ogre entity, the wave emote,
     * three font images, and the thirst HUD that maps the values 0, 5 and 10 to water_0, water_5
     * and water_10.
     */
    static final String ITEMS = "info:\n  namespace: test\nitems:\n"
            + "  ruby:\n    resource: {material: EMERALD, generate: false, model_path: test:ruby}\n"
            + "  ruby_block:\n    resource: {material: PAPER, generate: false, model_path: test:ruby_block}\n"
            + "    specific_properties:\n      block:\n        placed_model: {type: REAL_NOTE}\n"
            + "  chair:\n    resource: {material: PAPER, generate: false, model_path: test:chair}\n"
            + "    behaviours:\n      furniture: {entity: armor_stand}\n"
            + "entities:\n  ogre: {model_folder: ogre, type: ZOMBIE}\nemotes:\n  wave: {id: wave}\n"
            + "font_images:\n  water_0: {path: font/water_0.png}\n  water_5: {path: font/water_5.png}\n  water_10: {path: font/water_10.png}\n"
            + "huds:\n  thirst:\n    images: {0: water_0, 5: water_5, 10: water_10}\n";
    /**
     * Model metadata for the ogre folder: a 16 by 32 by 16 hitbox, a body bone with a mount-type
     * seat bone under it, and one looping idle animation.
     */
    static final String MODEL = "{\"hitbox\":{\"pos\":[0,0,0],\"size\":[16,32,16]},\"bones\":["
            + "{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]},"
            + "{\"name\":\"seat\",\"boneType\":\"mount\",\"parents\":[\"body\"],\"pos\":[16,24,0],\"rot\":[0,0,0]}],"
            + "\"animations\":[{\"name\":\"idle\",\"loopMode\":\"loop\",\"length\":1.0,\"bones\":{}}]}";
    /**
     * Emote file with no bones and one wave animation that plays once for half a second; its name
     * is what getAnimationNames must list.
     */
    static final String EMOTES = "{\"bones\":[],\"animations\":[{\"name\":\"wave\",\"loopMode\":\"once\",\"length\":0.5,\"bones\":{}}]}";

    /** Another plugin's listener: records the plugin's API events, cancels those whose class is in {@link #cancel}. */
    public static class OtherPlugin implements Listener {
        /**
         * Common sink for every handler. The cast only runs for classes a test put in cancel, so
         * any class placed there must be cancellable. Event.class never matches, because every
         * fired event reports its concrete class.
         */
        void on(Event e) {
            events.add(e);
            if (cancel.contains(e.getClass()))
                ((Cancellable) e).setCancelled(true);
        }

        /**
         * One handler per event type, because the event bus dispatches on each handler's declared
         * parameter type.
         */
        @EventHandler public void a(ItemsAdderFirstLoadEvent e) { on(e); }
        @EventHandler public void b(ItemsAdderLoadDataEvent e) { on(e); }
        @EventHandler public void c(ItemsAdderPackCompressedEvent e) { on(e); }
        @EventHandler public void d(CustomBlockPlaceEvent e) { on(e); }
        @EventHandler public void e(CustomBlockBreakEvent e) { on(e); }
        @EventHandler public void f(FurniturePlaceEvent e) { on(e); }
        @EventHandler public void g(FurniturePlaceSuccessEvent e) { on(e); }
        @EventHandler public void h(PlayerEmotePlayEvent e) { on(e); }
        @EventHandler public void i(PlayerEmoteEndEvent e) { on(e); }
        @EventHandler public void j(ResourcePackSendEvent e) { on(e); }
        @EventHandler public void k(BlockBreakAttemptEvent e) { on(e); }
    }

    /**
     * Runs once before any test: writes the files, starts the server, then registers the listener.
     */
    @BeforeAll
    static void start() throws Exception {
        // the default config, with the pack served on any free port
        TestServer.write(root, "config.yml", new String(ApiTest.class.getResourceAsStream("/config.yml").readAllBytes()).replace("port: 8163", "port: 0"));
        TestServer.write(root, "contents/test/items.yml", ITEMS);
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/ogre/.metadata", MODEL);
        TestServer.write(root, "contents/test/emotes/wave.player_animations", EMOTES);
        // Starts the server from root with the plugin under this name, which the registration
        // below looks up.
        server = TestServer.start(root, "ItemBridge");
        world = Bukkit.getWorlds().get(0);
        server.call(() -> {
            // Registered on the server thread and under the plugin, so the handlers belong to it.
            Bukkit.getPluginManager().registerEvents(new OtherPlugin(), Bukkit.getPluginManager().getPlugin("ItemBridge"));
            return null;
        });
        // Twenty ticks, one second at the normal rate, give work scheduled during start-up a
        // chance to run before the first test.
        server.waitTicks(20);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Calls the event synchronously on the server thread and returns the same instance, so callers
     * can read isCancelled or fields the handlers changed.
     */
    static <T extends Event> T fire(T e) {
        return server.call(() -> {
            Bukkit.getPluginManager().callEvent(e);
            return e;
        });
    }

    /** The events of the type that arrived since the last call (they are taken off the list). */
    static <T> List<T> got(Class<T> type) {
        // isInstance also keeps subclasses, so got(Event.class) empties the whole list. removeAll
        // then takes only these events off and leaves other types for later calls. An event that
        // arrives between the two steps stays in the list.
        List<T> list = events.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
        events.removeAll(list);
        return list;
    }

    static ItemStack stack(String id) {
        return PluginCore.getInstance().createItemStack(id);
    }

    /**
     * Puts the item in the main hand, where later assertions read its amount, then right-clicks
     * the top face of the block and waits two ticks for follow-up work.
     */
    static void click(CraftPlayer p, ItemStack held, Block block) {
        p.getInventory().setItemInMainHand(held);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held, block, BlockFace.UP, EquipmentSlot.HAND));
        server.waitTicks(2);
    }

    static List<Entity> stands() {
        // Every armor stand in the world, not only those from the calling test, so
        // furniturePlaceSuccessEvent relies on no other test spawning one.
        return world.getEntities().stream().filter(e -> e.getType() == EntityType.ARMOR_STAND).collect(Collectors.toList());
    }

    static List<String> packets(CraftPlayer p, PacketType type) {
        // Decodes each sent packet and keeps those of the given type. Chat packets are further
        // limited to the game-info position, the action bar. Returns the JSON of each packet's
        // first chat component, which for OPEN_WINDOW is the window title.
        return p.getPackets().stream().map(PacketContainer::fromPacket).filter(c -> c != null && c.getType() == type
                && (type != PacketType.Play.Server.CHAT || c.getChatTypes().read(0) == EnumWrappers.ChatType.GAME_INFO))
                .map(c -> c.getChatComponents().read(0).getJson()).collect(Collectors.toList());
    }

    @Test
    void customBlockEvents() {
        CraftPlayer p = server.join("Builder");
        Block ground = world.getBlockAt(2, 3, 2), placed = ground.getRelative(BlockFace.UP);
        // With placement cancelled, no block appears and the held stack keeps its one item.
        cancel.add(CustomBlockPlaceEvent.class);
        click(p, stack("test:ruby_block"), ground);
        assertEquals("test:ruby_block", got(CustomBlockPlaceEvent.class).get(0).getNamespacedID());
        assertTrue(placed.getType().isAir());
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        cancel.clear();

        // On the second click nothing is cancelled. The event carries the player, the new block
        // above ground, and ground as the block clicked against, and the new block becomes a note
        // block.
        click(p, stack("test:ruby_block"), ground);
        CustomBlockPlaceEvent place = got(CustomBlockPlaceEvent.class).get(0);
        assertSame(p, place.getPlayer());
        assertEquals(placed, place.getBlock());
        assertEquals(ground, place.getPlacedAgainst());
        assertEquals(Material.NOTE_BLOCK, placed.getType());

        // survival mining: CustomBlockBreakEvent, then BlockBreakAttemptEvent; cancelling either keeps the block
        server.call(() -> p.teleport(new Location(world, 2.5, 4, 4.5, 180, 30)));
        // Three rounds on the same block. Cancelling CustomBlockBreakEvent stops the chain before
        // BlockBreakAttemptEvent fires. Cancelling BlockBreakAttemptEvent lets both fire but keeps
        // the block. Event.class cancels nothing, so the third round removes the block.
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_PICKAXE));
        for (Class<?> refused : List.of(CustomBlockBreakEvent.class, BlockBreakAttemptEvent.class, Event.class)) {
            cancel.add(refused);
            // Builds a start-destroy dig packet for the placed block and feeds it in as if the
            // client had sent it.
            PacketContainer dig = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
            dig.getBlockPositionModifier().write(0, new BlockPosition(2, 4, 2));
            dig.getPlayerDigTypes().write(0, EnumWrappers.PlayerDigType.START_DESTROY_BLOCK);
            p.receivePacket(dig.getHandle());
            // Mining advances as the client keeps swinging, so this fires one swing per tick until
            // the break event shows up.
            TestServer.await(() -> {
                fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
                server.waitTicks(1);
                return events.stream().anyMatch(e -> e instanceof CustomBlockBreakEvent);
            });
            // Five more ticks let the attempt event and the block's removal follow before the
            // checks.
            server.waitTicks(5);
            assertEquals(placed, got(CustomBlockBreakEvent.class).get(0).getBlock());
            assertEquals(refused == CustomBlockBreakEvent.class ? 0 : 1, got(BlockBreakAttemptEvent.class).size());
            // The block stays custom in the two rounds that cancel something.
            assertEquals(refused != Event.class, PluginCore.isCustomBlock(placed));
            cancel.clear();
        }
        // Only the Event.class round let the break through.
        assertTrue(placed.getType().isAir());
    }

    @Test
    void furniturePlaceSuccessEvent() {
        CraftPlayer p = server.join("Decorator");
        Block ground = world.getBlockAt(6, 3, 2);
        // Cancelled placement: no stand is spawned and no success event follows.
        cancel.add(FurniturePlaceEvent.class);
        click(p, stack("test:chair"), ground);
        assertEquals("test:chair", got(FurniturePlaceEvent.class).get(0).getNamespacedID());
        assertTrue(stands().isEmpty());
        assertTrue(got(FurniturePlaceSuccessEvent.class).isEmpty());
        cancel.clear();
        // Once placed, the stand found in the world must be the very entity that the success event
        // and its furniture wrapper point to.
        click(p, stack("test:chair"), ground);
        Entity chair = stands().get(0);
        FurniturePlaceSuccessEvent success = got(FurniturePlaceSuccessEvent.class).get(0);
        assertEquals("test:chair", success.getNamespacedID());
        assertSame(p, success.getPlayer());
        assertSame(chair, success.getBukkitEntity());
        assertSame(chair, success.getFurniture().getEntity());
    }

    @Test
    void resourcePackSendEventOnAnotherPluginsPack() {
        CraftPlayer p = server.join("Packer");
        // A pack set by other code still raises the event, synchronously within the call, and it
        // is marked as not the plugin's own.
        server.call(() -> {
            p.setResourcePack("https://example.com/other.zip");
            return null;
        });
        ResourcePackSendEvent e = got(ResourcePackSendEvent.class).get(0);
        assertSame(p, e.getPlayer());
        assertEquals("https://example.com/other.zip", e.getUrl());
        assertFalse(e.isOwnPack());
    }

    @Test
    void emotes() {
        CraftPlayer p = server.join("Dancer");
        EntityManager em = EntityManager.getInstance();
        assertTrue(em.getAnimationNames().contains("wave"));
        // Play, then stop: stopping returns true once and false once nothing is active.
        assertEquals(PlayResult.PLAY, server.call(() -> em.playEmote(p, "wave")));
        assertEquals("wave", got(PlayerEmotePlayEvent.class).get(0).getEmoteName());
        assertTrue(server.call(() -> em.stopPlayerEmote(p)));
        PlayerEmoteEndEvent end = got(PlayerEmoteEndEvent.class).get(0);
        assertEquals(PlayerEmoteEndEvent.Cause.STOP, end.getCause());
        assertSame(p, end.getPlayer());
        assertFalse(server.call(() -> em.stopPlayerEmote(p)));

        // PlayResult tells apart an unknown name, a play cancelled by a listener, and a play
        // refused after the teleport to height 30.
        assertEquals(PlayResult.UNKNOWN_EMOTE, server.call(() -> em.playEmote(p, "nope")));
        cancel.add(PlayerEmotePlayEvent.class);
        assertEquals(PlayResult.CANCELLED, server.call(() -> em.playEmote(p, "wave")));
        cancel.clear();
        server.call(() -> p.teleport(new Location(world, 0, 30, 0)));
        assertEquals(PlayResult.CANCELLED, server.call(() -> em.playEmote(p, "wave"))); // in the air
        assertNull(em.getActiveEmote(p));
        // Drains the play events these attempts raised so they do not reach later tests.
        got(PlayerEmotePlayEvent.class);
    }

    @Test
    void customEntityApi() {
        CraftPlayer p = server.join("Hunter");
        EntityManager em = EntityManager.getInstance();
        // The search part og finds test:ogre; a part with no match yields the single entry
        // MobNotFound. The player model id is kept out of the id listing.
        assertEquals(List.of("test:ogre"), em.findModelIds("og", false));
        assertEquals(List.of("MobNotFound"), em.findModelIds("zz", false));
        assertFalse(em.getModelIds(false).contains(EntityManager.PLAYER_MODEL_ID));
        Location at = new Location(world, 20, 4, 20);
        // Spawning returns null for an unknown id and for the player model id.
        assertNull(server.call(() -> em.spawnEntity("test:nope", at, false)));
        assertNull(server.call(() -> em.spawnEntityAt(EntityManager.PLAYER_MODEL_ID, null, at, false, false, false)));
        EntityInstance ogre = server.call(() -> em.spawnEntity("test:ogre", at, false));
        assertEquals("test:ogre", ogre.getNamespacedID());
        // The instance maps back from its Bukkit entity, and it is found from five blocks away but
        // not from 280.
        assertSame(ogre, em.getInstanceOf(ogre.getEntity()));
        assertSame(ogre, em.findNearestInstance(new Location(world, 25, 4, 20)));
        assertNull(em.findNearestInstance(new Location(world, 300, 4, 20)));

        // Mounting succeeds once. A second mount while already seated fails, and removePassenger
        // ends the ride.
        assertTrue(server.call(() -> em.mountEntity(p, ogre)));
        assertTrue(em.isPassengerOf(p, ogre));
        assertFalse(server.call(() -> em.mountEntity(p, ogre)));
        server.call(() -> {
            em.removePassenger(p);
            return null;
        });
        assertFalse(em.isPassenger(p));
    }

    @Test
    void hudAndTexturedInventoryWrappers() {
        CraftPlayer p = server.join("Thirsty");
        // The holder appears some time after joining, so the test polls for it.
        TestServer.await(() -> new PlayerHudsHolderWrapper(p).exists());
        PlayerHudsHolderWrapper holder = new PlayerHudsHolderWrapper(p);
        PlayerQuantityHudWrapper thirst = new PlayerQuantityHudWrapper(holder, "test:thirst");
        assertTrue(thirst.exists());
        assertFalse(new PlayerQuantityHudWrapper(holder, "test:nope").exists());
        // The character the water_5 image is drawn with; the sent packets are searched for it.
        String five = new FontImageWrapper("test:water_5").getInternal().getCharacter();
        server.call(() -> {
            // Setting 5 selects the water_5 image, which must reach the player's action bar.
            thirst.setFloatValue(5);
            return null;
        });
        assertEquals(5f, thirst.getFloatValue());
        TestServer.await(() -> packets(p, PacketType.Play.Server.CHAT).stream().anyMatch(b -> b.contains(five)));
        // Counts the action-bar packets so far; recalculating offsets and sending an update must
        // add at least one more.
        int bars = packets(p, PacketType.Play.Server.CHAT).size();
        server.call(() -> {
            holder.recalculateOffsets();
            holder.sendUpdate();
            return null;
        });
        assertTrue(packets(p, PacketType.Play.Server.CHAT).size() > bars);
        // With ia.hud.api denied, the value stays at 5 after the attempt to set 10.
        p.setPermission("ia.hud.api", false); // changes through the API are refused
        server.call(() -> {
            thirst.setFloatValue(10);
            return null;
        });
        assertEquals(5f, thirst.getFloatValue());
        // After quitting, the holder and any HUD looked up through it no longer exist.
        CraftPlayer gone = server.join("Gone");
        TestServer.await(() -> new PlayerHudsHolderWrapper(gone).exists());
        server.quit(gone);
        assertFalse(new PlayerHudsHolderWrapper(gone).exists());
        assertFalse(new PlayerQuantityHudWrapper(new PlayerHudsHolderWrapper(gone), "test:thirst").exists());

        FontImageWrapper texture = new FontImageWrapper("test:water_5");
        assertFalse(new FontImageWrapper("test:nope").exists());
        // 27 slots titled Shop, with the texture drawn at offsets 0 and -16.
        TexturedInventoryWrapper shop = new TexturedInventoryWrapper(null, 27, "Shop", 0, -16, texture);
        server.call(() -> {
            shop.showInventory(p);
            return null;
        });
        // The open top inventory is the wrapper's own, and the window title sent carries both the
        // image character and the text.
        assertSame(shop.getInternal(), p.getOpenInventory().getTopInventory());
        List<String> titles = packets(p, PacketType.Play.Server.OPEN_WINDOW);
        assertTrue(titles.get(0).contains(five) && titles.get(0).contains("Shop"), titles.get(0));
        // an image shifted by more than 1024 pixels
        assertDoesNotThrow(() -> new TexturedInventoryWrapper(null, 27, "Wide", 0, 1100, texture));
        // Texturing the player's own inventory sends a second window, the one after Shop, titled
        // Bag.
        server.call(() -> {
            TexturedInventoryWrapper.setPlayerInventoryTexture(p, texture, "Bag");
            return null;
        });
        assertTrue(packets(p, PacketType.Play.Server.OPEN_WINDOW).get(1).contains("Bag"));
    }

    @Test
    void customStackAndLookups() {
        ItemStack ruby = stack("test:ruby"), block = stack("test:ruby_block");
        ItemStack named = new ItemStack(Material.DIRT);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Not custom");
        named.setItemMeta(meta);
        CustomStack rubyStack = new CustomStack(ruby);
        // Only the block item is placeable, and a renamed vanilla item is not treated as custom.
        assertTrue(rubyStack.isItemsAdderItem() && !rubyStack.isPlaceableBlock() && new CustomStack(block).isPlaceableBlock());
        assertFalse(new CustomStack(named).isItemsAdderItem());
        // isSameItem ignores the stack size: a stack of two rubies matches a single one, while a
        // different custom id does not.
        ItemStack two = ruby.clone();
        two.setAmount(2);
        assertTrue(rubyStack.isSameItem(two));
        assertFalse(rubyStack.isSameItem(block));
        assertTrue(ItemsAdder.areItemsLoaded());
        PluginCore core = PluginCore.getInstance();

        Block placed = world.getBlockAt(30, 5, 30);
        // Placing through the item holder and then removing through the static API clears the
        // custom record but leaves the vanilla note block.
        server.call(() -> core.getItemHolder("test:ruby_block").placeAt(placed));
        assertTrue(PluginCore.isCustomBlock(placed));
        server.call(() -> {
            ItemsAdder.removeCustomBlock(placed.getLocation());
            return null;
        });
        assertFalse(PluginCore.isCustomBlock(placed));
        assertEquals(Material.NOTE_BLOCK, placed.getType());
    }

    @Test
    @Order(Integer.MAX_VALUE) // reloads last: the reload stops the entity tasks
    void loadAndPackEvents() {
        // Empties the list so only events from this reload are counted.
        got(Event.class);
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iareload"));
        TestServer.await(() -> events.stream().anyMatch(e -> e instanceof ItemsAdderLoadDataEvent));
        // The reload raises exactly one first-load event, and a data-load event whose cause is
        // RELOAD.
        assertEquals(1, got(ItemsAdderFirstLoadEvent.class).size());
        assertEquals(ItemsAdderLoadDataEvent.Cause.RELOAD, got(ItemsAdderLoadDataEvent.class).get(0).getCause());
        // Compressing the pack raises its own event, which arrives later and so is polled.
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iazip"));
        TestServer.await(() -> !got(ItemsAdderPackCompressedEvent.class).isEmpty());
        // the plugin's own pack, sent to a player who joins now
        CraftPlayer p = server.join("Late");
        // A player joining after the zip receives the plugin's own pack, at the URL its host
        // reports.
        TestServer.await(() -> events.stream().anyMatch(e -> e instanceof ResourcePackSendEvent));
        ResourcePackSendEvent own = got(ResourcePackSendEvent.class).get(0);
        assertTrue(own.isOwnPack());
        assertEquals(PluginCore.getInstance().resourcePackManager.host.getUrl(true), own.getUrl());
        assertSame(p, own.getPlayer());
    }
}
