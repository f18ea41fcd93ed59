package ia.equipment;

import org.bukkit.plugin.Plugin;

/** The pack is not hosted: players get it some other way (e.g. the server's own resource-pack setting). */
public class NoHost extends ResourcePackHost
{
    public NoHost(Plugin plugin, ResourcePackManager manager)
    {
        super(plugin, manager);
    }

    @Override
    protected String getBaseUrl()
    {
        // No base URL: nothing is served.
        return null;
    }
}
