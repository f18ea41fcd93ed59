/*
 * Serves the resource pack from an address the admin configures; getBaseUrl hands that address to
 * the ResourcePackHost base class.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.plugin.Plugin;

/** The admin uploads the generated zip somewhere and puts its address in resource-pack.hosting.external-host.url. */
public class ExternalHost extends ResourcePackHost
{
    final String url;

    public ExternalHost(Plugin plugin, ResourcePackManager manager)
    {
        super(plugin, manager);
        String configured = Main.config.getString("resource-pack.hosting.external-host.url", "");
        // A missing or empty setting becomes null, so getBaseUrl reports no address and the error
        // below is logged once, at construction.
        this.url = configured == null || configured.isEmpty() ? null : configured;
        if (url == null)
            Logger.error("resource-pack.hosting.external-host.url is not set: the resource pack is not sent to players.");
    }

    @Override
    protected String getBaseUrl()
    {
        return url;
    }
}
