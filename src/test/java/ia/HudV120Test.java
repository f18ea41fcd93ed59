/*
 * Checks how the HUD reaches players on the 1.20 handler. One server, started before the tests
 * with the shared HUD content, joins a player. The test reads the player's recorded packets
 * through ProtocolLib and expects the HUD as SET_ACTION_BAR_TEXT and never as CHAT. It then
 * expects spectator mode to blank the HUD and survival to bring it back.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On 1.20 the HUD goes out as SET_ACTION_BAR_TEXT packets. */
class HudV120Test {
    static {
        // A static initializer runs when the class loads, so the version is chosen before start()
        // builds the server.
        TestServer.useVersion("v1_20_R1");
    }

    /**
     * The field is static, so JUnit makes one directory shared by start() and every test.
     */
    @TempDir
    static Path root;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The content is written before the server starts, so the file is already there when it
        // starts.
        TestServer.write(root, "contents/test/hud.yml", HudTest.HUD);
        server = TestServer.start(root);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Rebuilds the list on each call from every packet recorded so far, in send order, so the last
     * entry is the newest bar.
     */
    static List<String> bars(CraftPlayer p) {
        return p.getPackets().stream().map(PacketContainer::fromPacket)
                .filter(c -> c != null && c.getType() == PacketType.Play.Server.SET_ACTION_BAR_TEXT)
                .map(c -> c.getChatComponents().read(0).getJson()).collect(Collectors.toList());
    }

    @Test
    void hudIsSentAsActionBarPacket() {
        CraftPlayer p = server.join("Steve");
        // The first bar may come some ticks after joining, so poll until one is recorded.
        TestServer.await(() -> !bars(p).isEmpty());
        assertTrue(bars(p).get(0).contains("\uE002"), bars(p).get(0));
        assertTrue(p.getPackets().stream().map(PacketContainer::fromPacket).noneMatch(c -> c != null && c.getType() == PacketType.Play.Server.CHAT));
        // server.call runs the change on the server thread and waits; the null only satisfies
        // Callable.
        server.call(() -> {
            p.setGameMode(GameMode.SPECTATOR);
            return null;
        });
        int n = bars(p).size();
        // The count is taken right after the switch, and the newest bar must then hold no
        // character at or above 0xE000.
        assertTrue(bars(p).get(n - 1).chars().noneMatch(c -> c >= 0xE000));
        server.call(() -> {
            p.setGameMode(GameMode.SURVIVAL);
            return null;
        });
        // Only a bar newer than the n seen in spectator mode counts, so an old bar cannot pass.
        TestServer.await(() -> bars(p).size() > n && bars(p).get(bars(p).size() - 1).contains("\uE002"));
    }
}
