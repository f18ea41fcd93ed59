package ia.equipment;

import org.bukkit.plugin.Plugin;

/** Used when config.yml enables no hosting option: like no-host, nothing is sent. */
public class FallbackHost extends NoHost
{
    public FallbackHost(Plugin plugin, ResourcePackManager manager)
    {
        super(plugin, manager);
        // Logged as a warning at each construction, not as an error.
        Logger.warn("No resource-pack hosting option is enabled in config.yml: the resource pack is not sent to players.");
    }
}
