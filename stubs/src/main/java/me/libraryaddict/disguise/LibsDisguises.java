// Stand-in for the LibsDisguises plugin ("LibsDisguises"): its presence enables the disguise hooks; the disguises are
// kept by DisguiseAPI. Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package me.libraryaddict.disguise;

import org.bukkit.plugin.java.JavaPlugin;

public class LibsDisguises extends JavaPlugin {
}
