package ia.equipment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

/**
 * Where players download the generated pack from (PluginCore.generatedZipPath). The hash is the
 * zip's SHA-1, read again by refresh() whenever the zip may have changed.
 */
public abstract class ResourcePackHost
{
    final Plugin plugin;
    final ResourcePackManager manager;
    protected byte[] hash;

    public ResourcePackHost(Plugin plugin, ResourcePackManager manager)
    {
        this.plugin = plugin;
        this.manager = manager;
        // Runs inside the superclass constructor, before subclass fields are set, so refresh must
        // not depend on them.
        refresh();
    }

    /** The address players download from, or null when this host sends no pack. */
    protected abstract String getBaseUrl();

    /**
     * With withVersion the address carries the start of the zip's hash, so a client downloads a
     * changed pack again instead of using its cached copy.
     */
    public String getUrl(boolean withVersion)
    {
        String url = getBaseUrl();
        if (url == null || !withVersion || hash == null)
            return url;
        return url + (url.contains("?") ? "&" : "?") + "v=" + getHexHash().substring(0, 10);
    }

    public String getHexHash()
    {
        if (hash == null)
            return null;
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per byte: SHA-1's 20 bytes give 40 characters.
        for (byte b : hash)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static File getZip()
    {
        return new File(PluginCore.generatedZipPath);
    }

    /** Reads the zip's hash again; no zip means no hash. */
    public void refresh()
    {
        try
        {
            File zip = getZip();
            // The whole zip is read into memory for the digest.
            hash = zip.exists() ? MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(zip.toPath())) : null;
        }
        catch (Exception e)
        {
            // With no hash, getUrl returns the plain address with no version part.
            hash = null;
            Logger.error("Failed to read the resource pack zip", e);
        }
    }

    /** Sends the pack to a player who joins, after resource-pack.delay-ticks. */
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        Scheduler.runLater(() -> {
            // The player may have left during the delay.
            if (player.isOnline())
                send(player);
        }, manager.delayTicks);
    }

    public void send(Player player)
    {
        String url = getUrl(true);
        if (url != null)
            player.setResourcePack(url, hash);
    }

    public void shutdown()
    {
    }
}
