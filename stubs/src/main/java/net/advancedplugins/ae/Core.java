// Stand-in for the AdvancedEnchantments plugin ("AdvancedEnchantments"). Its enchants come from
// plugins/AdvancedEnchantments/enchantments.yml, read when it is enabled: <name>: {levels: {1: {...}, 2: {...}}}, the
// number of levels being the enchant's highest level. AEAPI applies them. Installed into plugins/ by
// org.bukkit.craftbukkit.StandInPlugins.
package net.advancedplugins.ae;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
    /** The highest level of each enchant, by name. */
    public final Map<String, Integer> highestLevels = new LinkedHashMap<>();

    @Override
    public void onEnable() {
        YamlConfiguration enchants = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "enchantments.yml"));
        for (String name : enchants.getKeys(false)) {
            highestLevels.put(name, enchants.getConfigurationSection(name + ".levels").getKeys(false).size());
        }
    }
}
