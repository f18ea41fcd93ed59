package ia;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.StandInPlugins;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;

import ia.equipment.PluginCore;

/**
 * Starts the stand-in server in a fresh folder with the plugin's jar (built from target/classes) in plugins/, as a
 * server admin would, and waits until the plugin has loaded its content. Content files are written into
 * plugins/IA/ with {@link #write} before the start.
 */
public final class TestServer {
    private TestServer() {
    }

    /** The plugin with the stand-ins it depends on (ProtocolLib, LoneLibs) and the other stand-in plugins named. */
    public static CraftServer start(Path root, String... otherPlugins) throws IOException {
        Path plugins = Files.createDirectories(root.resolve("plugins"));
        // "classes" is resolved against the working directory, so the tests expect to run from
        // target/.
        jar(Paths.get("classes"), plugins.resolve("IA.jar"));
        StandInPlugins.install(plugins.toFile(), "ProtocolLib", "LoneLibs");
        StandInPlugins.install(plugins.toFile(), otherPlugins);
        CraftServer server = new CraftServer(root.toFile());
        server.start();
        // the load ends with the load events (fired after the recipes are registered)
        AtomicBoolean loadEvent = new AtomicBoolean();
        // If the plugin did not enable, the wait is skipped and the test sees the failed start.
        if (Main.getInstance() != null && Main.getInstance().isEnabled()) {
            Bukkit.getPluginManager().registerEvent(ItemsAdderLoadDataEvent.class, new Listener() { }, EventPriority.MONITOR,
                    (l, e) -> loadEvent.set(true), Main.getInstance(), false);
            // When the core is not loaded, isLoadCompleted alone ends the wait.
            await(() -> PluginCore.getInstance() != null && PluginCore.getInstance().isLoadCompleted()
                    && (loadEvent.get() || !PluginCore.getInstance().isLoaded()));
        }
        // Two more ticks let tasks scheduled during the load run.
        server.waitTicks(2);
        return server;
    }

    /** Runs the test on the given server version (v1_15_R1 or v1_20_R1); call before anything touches CraftServer. */
    public static void useVersion(String version) {
        System.setProperty("server.version", version);
    }

    /** Writes a file under plugins/IA/ (e.g. "contents/test/items.yml"). */
    public static void write(Path root, String path, String text) throws IOException {
        Path file = root.resolve("plugins/IA").resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits up to 20 seconds for the condition. */
    public static void await(BooleanSupplier condition) {
        // Polls every 10 ms on the calling thread. After 20000 ms the test fails instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void jar(Path classes, Path jar) throws IOException {
        try (OutputStream out = Files.newOutputStream(jar); JarOutputStream zip = new JarOutputStream(out);
             Stream<Path> files = Files.walk(classes)) {
            // Only files get entries; folders appear only as the path prefixes of their files.
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Jar entry names must use '/', so the separator is replaced on systems that use
                // another one.
                zip.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, zip);
                zip.closeEntry();
            }
        }
    }
}
