// Stand-in for the author's library as a server plugin ("LoneLibs"): on enable it registers the armour listener that
// fires ArmorEquipEvent. Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package dev.lone.LoneLibs;

import dev.lone.LoneLibs.armorequip.ArmorListener;

import org.bukkit.plugin.java.JavaPlugin;

public class LoneLibsPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(new ArmorListener(), this);
    }
}
