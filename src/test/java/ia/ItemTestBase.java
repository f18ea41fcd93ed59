package ia;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.PluginCore;

/** The server, players and event helpers of ItemUseTest and ItemActionsTest. */
abstract class ItemTestBase {
    /**
     * JUnit gives this one directory to the whole class. start writes the content file here before
     * the server starts, so every test shares one server and its content.
     */
    @TempDir
    static Path root;
    static CraftServer server;
    static CraftWorld world;
    static String namespace;
    /**
     * Never reset between tests, so each new player gets a fresh name and place in the shared
     * world. For example, the third join is "P3" at x 60.5.
     */
    static int players;

    /** Starts the server with one content file, contents/<namespace>/items.yml. */
    static void start(String ns, String yaml) throws IOException {
        namespace = ns;
        TestServer.write(root, "contents/" + ns + "/items.yml", "info: {namespace: " + ns + "}\n" + yaml);
        server = TestServer.start(root);
        world = (CraftWorld) Bukkit.getWorlds().get(0);
    }

    /** An item of the content file: its material (null for none) and the lines after its resource. */
    static String def(String id, String material, String... lines) {
        // With no material the key is left out of resource. The result is indented two spaces to
        // sit under items:.
        return "  " + id + ":\n    resource: {" + (material == null ? "" : "material: " + material + ", ") + "generate: false, model_path: item/"
                + id + "}\n" + String.join("\n", lines) + "\n";
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    @AfterEach
    void quitAll() {
        // Copied to an array first, so the loop does not walk the collection that quit changes.
        for (CraftPlayer p : Bukkit.getOnlinePlayers().toArray(new CraftPlayer[0])) {
            server.quit(p);
        }
    }

    /** A new player, each at a place of its own (looking south, +z), so what is played at it can be told apart. */
    static CraftPlayer join() {
        CraftPlayer p = server.join("P" + ++players);
        // Players stand 20 blocks apart on +x, at block centres (x + 0.5, z 0.5). played() matches
        // exact coordinates, so one player's effects never count for another. P2 stands at 40.5,
        // 4, 0.5.
        run(() -> p.teleport(new Location(world, 20 * players + 0.5, 4, 0.5)));
        return p;
    }

    static ItemStack item(String id) {
        return call(() -> PluginCore.getInstance().createItemStack(namespace + ":" + id));
    }

    /** The player takes the item in hand (null: keeps what they hold) and clicks, on air or on the block under them. */
    static PlayerInteractEvent use(CraftPlayer p, ItemStack item, Action action) {
        if (item != null) {
            p.getInventory().setItemInMainHand(item);
        }
        boolean air = action == Action.RIGHT_CLICK_AIR || action == Action.LEFT_CLICK_AIR;
        // Air clicks carry no block and face SELF. Block clicks target the block under the player,
        // top face.
        return fire(new PlayerInteractEvent(p, action, hand(p), air ? null : p.getLocation().add(0, -1, 0).getBlock(),
                air ? BlockFace.SELF : BlockFace.UP));
    }

    static ItemStack hand(CraftPlayer p) {
        return p.getInventory().getItemInMainHand();
    }

    static <T> T call(Callable<T> c) {
        return server.call(c);
    }

    static void run(Runnable r) {
        server.call(() -> {
            r.run();
            return null;
        });
    }

    static <E extends Event> E fire(E e) {
        return call(() -> {
            Bukkit.getPluginManager().callEvent(e);
            return e;
        });
    }

    /** The sounds, particles, effects and explosions played in the world at the player. */
    static List<String> played(CraftPlayer p) {
        Location l = p.getLocation();
        // Built from the player's current location. Entries played before the player moved no
        // longer match.
        String at = " at " + l.getX() + "," + l.getY() + "," + l.getZ();
        // Keeps only entries ending in this player's position and strips that suffix, so callers
        // compare the bare description.
        return world.getPlayed().stream().filter(s -> s.endsWith(at)).map(s -> s.substring(0, s.length() - at.length())).toList();
    }

    static Block place(Location at, Material type) {
        return call(() -> {
            at.getBlock().setType(type);
            return at.getBlock();
        });
    }

    /** A mob dz blocks before the player. */
    static LivingEntity spawn(CraftPlayer p, EntityType type, double dz) {
        // +z is the way the player faces, so a positive dz is in front.
        return (LivingEntity) call(() -> world.spawnEntity(p.getLocation().add(0, 0, dz), type));
    }
}
