// Stand-in for Bukkit's MemoryConfiguration: the root of a tree held in memory, with its defaults and options.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;
    private final ConfigurationOptions options = new ConfigurationOptions();

    @Override
    public void setDefaults(Configuration defaults) {
        // Null clears the defaults here; Bukkit rejects null.
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Override
    public ConfigurationOptions options() {
        return options;
    }
}
