// Stand-in for the GlowAPI plugin ("GlowAPI"): its presence lets plugins colour entities' glow through GlowAPI.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package org.inventivetalent.glow;

import org.bukkit.plugin.java.JavaPlugin;

public class GlowPlugin extends JavaPlugin {
}
