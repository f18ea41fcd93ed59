package ia;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.StandInPlugins;

/** Starts the stand-in server in a fresh folder with the plugin's jar (built from target/classes) in plugins/. */
public final class TestServer {
    private TestServer() {
    }

    /** The plugin with the stand-ins it depends on (ProtocolLib, LoneLibs) and the other stand-in plugins named. */
    public static CraftServer start(Path root, String... otherPlugins) throws IOException {
        Path plugins = Files.createDirectories(root.resolve("plugins"));
        jar(Paths.get("classes"), plugins.resolve("IA.jar"));
        StandInPlugins.install(plugins.toFile(), "ProtocolLib", "LoneLibs");
        StandInPlugins.install(plugins.toFile(), otherPlugins);
        CraftServer server = new CraftServer(root.toFile());
        server.start();
        return server;
    }

    private static void jar(Path classes, Path jar) throws IOException {
        try (OutputStream out = Files.newOutputStream(jar); JarOutputStream zip = new JarOutputStream(out);
             Stream<Path> files = Files.walk(classes)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new JarEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, zip);
                zip.closeEntry();
            }
        }
    }
}
