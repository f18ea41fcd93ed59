package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.*;
import java.util.*;

import javax.imageio.ImageIO;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import dev.lone.itemsadder.api.FontImages.FontImageWrapper;
import dev.lone.itemsadder.api.FontImages.TexturedInventoryWrapper;
import ia.equipment.EntityManager;

/** The version handler item.PacketSender picks (item.impl.v1_15_R1): hits and clicks on custom entities, the window id. */
class InteractionTest extends GameTest {
    @TempDir
    static Path root;

    /** Writes a custom entity (a MythicMobs Ogre becomes test:ogre, one bone, no seat) and a font image; starts. */
    static void start(Path root) throws Exception {
        TestServer.write(root, "contents/test/entities.yml", "info:\n  namespace: test\nentities:\n  ogre: {model_folder: ogre, type: ZOMBIE}\n"
                + "font_images:\n  logo: {path: font/logo.png}\n");
        // Single quotes keep the JSON readable in Java and are swapped for double quotes before
        // writing. The hitbox is 16x32x16, with one bone and one looping idle animation.
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/ogre/.metadata", ("{'hitbox':{'pos':[0,0,0],'size':[16,32,16]},"
                + "'bones':[{'name':'body','pos':[0,0,0],'rot':[0,0,0]}],'animations':[{'name':'idle','loopMode':'loop','length':1.0,'bones':{}}]}").replace('\'', '"'));
        Path png = root.resolve("plugins/IA/contents/test/resourcepack/assets/test/textures/font/logo.png");
        Files.createDirectories(png.getParent());
        // A blank 16x8 ARGB image, only so the logo font image has a file to load.
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        // The MythicMobs mob whose onSpawn skill turns it into test:ogre.
        Files.writeString(Files.createDirectories(root.resolve("plugins/MythicMobs/Mobs")).resolve("test.yml"),
                "Ogre:\n  Type: ZOMBIE\n  Skills:\n  - customentity{type=test:ogre} @self ~onSpawn\n");
        start(root, "MythicMobs");
    }

    @BeforeAll
    static void start() throws Exception {
        start(root);
    }

    static LivingEntity spawnOgre(int x, int z) {
        // The +0.5 centres the mob in the block. The lookup is by block x and z only, so two
        // zombies in one column would be ambiguous. orElseThrow fails the test if nothing spawned.
        command(server.getConsoleSender(), "mythicmobs mobs spawn Ogre 1 " + world.getName() + "," + (x + 0.5) + ",4," + (z + 0.5));
        return (LivingEntity) world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE && e.getLocation().getBlockX() == x
                && e.getLocation().getBlockZ() == z).findFirst().orElseThrow();
    }

    /** The player's client sends USE_ENTITY (the 1.15 layout) for the entity. */
    static void use(CraftPlayer p, Entity e, EntityUseAction action, Vector at) {
        // 1.15 layout: integer 0 is the entity id, then the action. The vector is written only for
        // INTERACT_AT.
        receive(p, PacketType.Play.Client.USE_ENTITY, c -> {
            c.getIntegers().write(0, e.getEntityId());
            c.getEntityUseActions().write(0, action);
            if (at != null)
                c.getVectors().write(0, at);
        });
        // Two ticks let the received packet be handled on the main thread.
        server.waitTicks(2);
    }

    static ItemStack nameTag(String name) {
        // Two tags, so a use leaves 1 and a cancelled use leaves 2.
        ItemStack tag = new ItemStack(Material.NAME_TAG, 2);
        ItemMeta meta = tag.getItemMeta();
        meta.setDisplayName(name);
        tag.setItemMeta(meta);
        return tag;
    }

    /** A hit on a custom entity (packet or arm swing) is the player's attack; a right click is its interaction. */
    @Test
    void hitAndClickCustomEntity() {
        CraftPlayer p = server.join("Knight");
        LivingEntity ogre = spawnOgre(4, 30);
        assertTrue(EntityManager.getInstance().isTracked(ogre));
        List<String> seen = new ArrayList<>();
        Listener l = on(EntityDamageByEntityEvent.class, e -> seen.add("hit by " + e.getDamager().getName() + " " + e.getFinalDamage()));
        Listener i = on(PlayerInteractEntityEvent.class, e -> seen.add("interact"));
        Listener a = on(PlayerInteractAtEntityEvent.class, e -> seen.add("interact at"));
        use(p, ogre, EntityUseAction.ATTACK, null);
        // One unarmed hit deals 1.0, taking the zombie from 20 to 19 health.
        assertEquals(List.of("hit by Knight 1.0"), seen);
        assertEquals(19, ogre.getHealth());
        assertSame(p, ogre.getKiller());
        // the arm swing at the entity it looks at (2 blocks south of the player), once the hit's no-damage ticks are over
        server.waitTicks(10);
        // Yaw 0 faces south (+z). From z 28.5 the ogre at z 30.5 is the entity in view.
        tp(p, 4.5, 4, 28.5, 0, 0);
        fire(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING));
        // 19 to 18: the swing counts as a second hit.
        assertEquals(18, ogre.getHealth());
        // a right click with a named name tag names it (one tag used); with a vector it is an interact-at
        p.getInventory().setItemInMainHand(nameTag("Grok"));
        use(p, ogre, EntityUseAction.INTERACT, null);
        assertEquals("Grok", ogre.getCustomName());
        assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
        p.getInventory().setItemInMainHand(nameTag("Ugg"));
        use(p, ogre, EntityUseAction.INTERACT_AT, new Vector(0, 1, 0));
        assertEquals("Ugg", ogre.getCustomName());
        // another plugin cancelling the interaction stops it
        Listener c = on(PlayerInteractEntityEvent.class, e -> e.setCancelled(true));
        p.getInventory().setItemInMainHand(nameTag("Nope"));
        use(p, ogre, EntityUseAction.INTERACT, null);
        assertEquals("Ugg", ogre.getCustomName());
        assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
        HandlerList.unregisterAll(l);
        HandlerList.unregisterAll(i);
        HandlerList.unregisterAll(a);
        HandlerList.unregisterAll(c);
        // The cancelled interaction is still seen by the plain interact listener. INTERACT_AT
        // records only "interact at".
        assertEquals(List.of("hit by Knight 1.0", "hit by Knight 1.0", "interact", "interact at", "interact"), seen);
    }

    /** The textured title (API) goes to the window the player has open: its window id, 0 for the own inventory. */
    @Test
    void titleGoesToTheOpenWindow() {
        CraftPlayer p = server.join("Shopper");
        FontImageWrapper logo = new FontImageWrapper("test:logo");
        assertTrue(logo.exists());
        // 27 slots, title "Shop", with title offsets 0 and -16.
        TexturedInventoryWrapper shop = new TexturedInventoryWrapper(null, 27, "Shop", 0, -16, logo);
        run(() -> shop.showInventory(p));
        run(() -> TexturedInventoryWrapper.setPlayerInventoryTexture(p, logo, "Bag"));
        run(p::closeInventory);
        run(() -> TexturedInventoryWrapper.setPlayerInventoryTexture(p, logo, "Bag"));
        run(() -> p.openInventory(Bukkit.createInventory(null, 9)));
        run(() -> TexturedInventoryWrapper.setPlayerInventoryTexture(p, logo, "Bag"));
        List<Integer> ids = new ArrayList<>();
        // Only OPEN_WINDOW ids are collected, in the order they were sent.
        for (Object o : p.getPackets()) {
            PacketContainer c = PacketContainer.fromPacket(o);
            if (c != null && c.getType() == PacketType.Play.Server.OPEN_WINDOW)
                ids.add(c.getIntegers().read(0));
        }
        // the shop's title is sent just before it opens (as window 1), so it still names window 0
        assertEquals(List.of(0, 1, 0, 2), ids);
    }
}
