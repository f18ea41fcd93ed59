/*
 * Starts the test server in a fresh folder and checks that the IA plugin is enabled, has written
 * config.yml and messages.yml and returns the player-offline message; it then checks that shutdown
 * disables the plugin.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dev.lone.itemsadder.Main;

class StartTest {
    @TempDir
    Path root;

    @Test
    void pluginEnablesAndWritesItsDefaultFiles() throws Exception {
        CraftServer server = TestServer.start(root);
        try {
            assertTrue(Bukkit.getPluginManager().isPluginEnabled("IA"));
            assertTrue(Files.isRegularFile(root.resolve("plugins/IA/config.yml")));
            assertTrue(Files.isRegularFile(root.resolve("plugins/IA/messages.yml")));
            assertEquals("\u00A7cPlayer is offline", Main.messages.getMessage("player-offline"));
        } finally {
            server.shutdown();
        }
        // Runs only if the checks above passed, since a failed assertion leaves through the
        // finally block.
        assertTrue(!Bukkit.getPluginManager().isPluginEnabled("IA"));
    }
}
