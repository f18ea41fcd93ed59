// Stand-in for Bukkit's Configuration: the root section, with the configuration its missing values come from.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
