// Stand-in for Bukkit's ConfigurationOptions: the character that separates the names in a path.
package org.bukkit.configuration;

public class ConfigurationOptions {
    private char pathSeparator = '.';

    public char pathSeparator() {
        return pathSeparator;
    }

    public ConfigurationOptions pathSeparator(char value) {
        this.pathSeparator = value;
        return this;
    }
}
