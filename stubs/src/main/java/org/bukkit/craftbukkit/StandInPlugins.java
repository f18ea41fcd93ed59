// Stand-in server only: puts the stand-in plugins (ProtocolLib, LoneLibs, MythicMobs, Denizen, ItemBridge,
// LibsDisguises, Mimic, MMOItems, ExecutableItems, AdvancedEnchantments, CustomCrafting, GlowAPI, ViaVersion) into a
// server's plugins/ folder, each as a jar holding just its plugin.yml (from standin-plugins/<Name>/plugin.yml); the
// server's plugin loader finds the classes on the server's own class path.
// Use: StandInPlugins.install(new File(root, "plugins"), "ProtocolLib", "MythicMobs"), or run main(dir, names...).
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public final class StandInPlugins {
    public static final String[] ALL = {"ProtocolLib", "LoneLibs", "MythicMobs", "Denizen", "ItemBridge", "LibsDisguises", "Mimic",
            "MMOItems", "ExecutableItems", "AdvancedEnchantments", "CustomCrafting", "GlowAPI", "ViaVersion"};

    private StandInPlugins() {
    }

    public static void install(File pluginsDir, String... names) throws IOException {
        pluginsDir.mkdirs();
        for (String name : names) {
            try (InputStream in = StandInPlugins.class.getClassLoader().getResourceAsStream("standin-plugins/" + name + "/plugin.yml")) {
                if (in == null) {
                    throw new IllegalArgumentException("No stand-in plugin " + name + "; known: " + Arrays.toString(ALL));
                }
                try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(pluginsDir, name + ".jar")))) {
                    jar.putNextEntry(new JarEntry("plugin.yml"));
                    in.transferTo(jar);
                    jar.closeEntry();
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        install(new File(args[0]), args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : ALL);
    }
}
