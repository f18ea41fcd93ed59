package ia;

import java.nio.file.Path;
import java.util.function.Consumer;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;

import dev.lone.itemsadder.Main;
import ia.equipment.CustomItem;
import ia.equipment.PluginCore;

/** What the block, furniture and entity tests share: the server with the plugin, its world, and what players do. */
abstract class GameTest {
    static CraftServer server;
    static CraftWorld world;

    static void start(Path root, String... plugins) throws Exception {
        server = TestServer.start(root, plugins);
        world = (CraftWorld) Bukkit.getWorlds().get(0);
        // Without this wait, tests would run before the load events have restored the entities.
        server.waitTicks(10); // the load events (ItemsAdderLoadDataEvent restores the entities) come after the load
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /** The event a player's action causes, fired on the main thread. */
    static <T extends Event> T fire(T e) {
        // server.call runs the event on the main thread and waits. The event comes back so callers
        // can read isCancelled or results.
        return server.call(() -> { Bukkit.getPluginManager().callEvent(e); return e; });
    }

    static boolean command(CommandSender sender, String line) {
        return server.call(() -> server.dispatchCommand(sender, line));
    }

    static void tp(org.bukkit.entity.Entity e, double x, double y, double z, float yaw, float pitch) {
        run(() -> e.teleport(new org.bukkit.Location(world, x, y, z, yaw, pitch)));
    }

    static void run(Runnable r) {
        server.call(() -> { r.run(); return null; });
    }

    /** Another plugin's listener (NORMAL priority); unregister it with HandlerList.unregisterAll. */
    static <T extends Event> Listener on(Class<T> type, Consumer<T> handler) {
        Listener l = new Listener() { };
        // ignoreCancelled is false, so the handler runs even when an earlier listener has
        // cancelled the event. It is owned by the plugin's main instance.
        Bukkit.getPluginManager().registerEvent(type, l, EventPriority.NORMAL, (li, e) -> handler.accept(type.cast(e)), Main.getInstance(), false);
        return l;
    }

    /** The player holds n of the custom item (ns:id) or material; returns the stack in the hand. */
    static ItemStack hold(CraftPlayer p, String id, int n) {
        // An id with a colon is a custom item, anything else a Material name. An unknown name
        // throws IllegalArgumentException. The clone keeps setAmount off the registered stack.
        ItemStack s = id.contains(":") ? PluginCore.getInstance().getItemStack(id).clone() : new ItemStack(Material.valueOf(id));
        s.setAmount(n);
        p.getInventory().setItemInMainHand(s);
        // Read back from the inventory, so callers see the stack the hand holds.
        return p.getInventory().getItemInMainHand();
    }

    /** The player's client sends the packet. */
    static void receive(CraftPlayer p, PacketType type, Consumer<PacketContainer> fill) {
        PacketContainer packet = new PacketContainer(type);
        fill.accept(packet);
        // Hands the raw packet to the player's connection as if the client had sent it.
        p.receivePacket(packet.getHandle());
    }

    static String console() {
        return String.join("\n", ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages());
    }

    static boolean dropped(String id) {
        return world.getEntities().stream().anyMatch(e -> e instanceof Item && id.equals(CustomItem.getNamespacedId(((Item) e).getItemStack())));
    }
}
