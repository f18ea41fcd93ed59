/*
 * Checks that a HUD defined in content reaches players as action-bar chat packets and that its
 * triggers change its value. A single server boots on a temporary folder holding one HUD with
 * three font images, an over_time drain, a food trigger and a respawn reset. Tests join players,
 * read the packets recorded on each player and read the HUD element from the plugin's HudManager
 * and player data. Both tests share the server, so each quits its player when done.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.ElementBase;
import ia.equipment.HudManager;
import ia.equipment.PluginCore;

/** On 1.15 the HUD goes out as GAME_INFO chat packets; triggers change its value. */
class HudTest {
    /**
     * Images are keyed by value, so a value of 0, 5 or 10 picks water_0, water_5 or water_10; from
     * 10, over_time reaches 0 after two 40-tick steps.
     */
    static final String HUD = "info:\n  namespace: test\nfont_images:\n  water_0: {path: font/water_0.png}\n"
            + "  water_5: {path: font/water_5.png}\n  water_10: {path: font/water_10.png}\n"
            + "huds:\n  thirst:\n    images: {0: water_0, 5: water_5, 10: water_10}\n    worlds: [world]\n    triggers:\n"
            + "      over_time: {ticks: 40, amount: -5}\n      food_level_change: {amount: 5}\n      respawn: {value: 10}\n";
    @TempDir
    static Path root;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        TestServer.write(root, "contents/test/hud.yml", HUD);
        server = TestServer.start(root);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /** The texts of the HUD action bars the player got (1.15: CHAT packets of type GAME_INFO). */
    static List<String> bars(CraftPlayer p) {
        // Each recorded packet is wrapped with ProtocolLib; those that cannot be wrapped are
        // skipped, and only GAME_INFO chat packets are kept, as JSON text.
        return p.getPackets().stream().map(PacketContainer::fromPacket)
                .filter(c -> c != null && c.getType() == PacketType.Play.Server.CHAT && c.getChatTypes().read(0) == EnumWrappers.ChatType.GAME_INFO)
                .map(c -> c.getChatComponents().read(0).getJson()).collect(Collectors.toList());
    }

    static <T extends Event> T fire(T event) {
        return server.call(() -> {
            Bukkit.getPluginManager().callEvent(event);
            return event;
        });
    }

    @Test
    void hudShowsOnJoinAndTriggersChangeIt() {
        HudManager huds = PluginCore.getInstance().hudManager;
        assertEquals(List.of("test:thirst"), huds.hudIds);
        CraftPlayer p = server.join("Steve");
        TestServer.await(() -> !bars(p).isEmpty());
        assertTrue(bars(p).get(0).contains("\uE002"), bars(p).get(0)); // default value = max_value 10 -> water_10
        ElementBase thirst = huds.playerHuds.get(p).getInteractive("test:thirst");
        // over_time: -5 every 40 ticks, down to min_value 0
        TestServer.await(() -> thirst.getValue() == 0);
        TestServer.await(() -> bars(p).get(bars(p).size() - 1).contains("\uE000"));
        // The stored value matches; -1 is the default that would come back if nothing were stored.
        assertEquals(0f, PluginCore.getInstance().playerData.getValue(p, "test:thirst", -1));
        // food_level_change: +5
        fire(new FoodLevelChangeEvent(p, 19));
        // Only a rise is checked, since over_time keeps draining meanwhile.
        assertTrue(thirst.getValue() > 0);
        // respawn: value 10
        server.call(() -> {
            p.setHealth(0);
            p.respawn();
            return null;
        });
        assertEquals(10f, thirst.getValue());
        // spectators get an empty action bar and no HUD
        server.call(() -> {
            p.setGameMode(GameMode.SPECTATOR);
            return null;
        });
        // Empty text components and brackets are removed, so an empty action bar reduces to the
        // empty string.
        assertEquals("", bars(p).get(bars(p).size() - 1).replaceAll("\\{\"text\":\"\"\\}|[\\[\\]]", ""));
        int n = bars(p).size();
        // 45 ticks is longer than the 40-tick over_time period, yet no bar is sent to a spectator.
        server.waitTicks(45);
        assertEquals(n, bars(p).size());
        // worlds: [world]: hidden once the player is in another world
        server.call(() -> p.teleport(server.createWorld("nether", World.Environment.NETHER).getSpawnLocation()));
        assertFalse(thirst.isVisible());
        server.quit(p);
        assertFalse(huds.playerHuds.containsKey(p));
    }

    @Test
    void deniedHudIsNotShown() {
        CraftPlayer p = server.join("Alex");
        // The permission is denied before the HUD is set up, so the element below exists but is
        // never shown.
        p.setPermission("ia.hud.test:thirst", false);
        TestServer.await(() -> PluginCore.getInstance().hudManager.playerHuds.get(p) != null);
        server.waitTicks(2);
        // Packets sent during join are cleared, so only the next 25 ticks are checked.
        p.getPackets().clear();
        server.waitTicks(25);
        assertNotNull(PluginCore.getInstance().hudManager.playerHuds.get(p).getInteractive("test:thirst"));
        bars(p).forEach(b -> assertFalse(b.contains("\uE002") || b.contains("\uE001") || b.contains("\uE000"), b));
        server.quit(p);
    }
}
