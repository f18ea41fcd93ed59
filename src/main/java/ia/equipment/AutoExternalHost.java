package ia.equipment;

import dev.lone.itemsadder.Main;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.plugin.Plugin;

/**
 * Uploads the generated zip to an upload service (resource-pack.hosting.auto-external-host.upload-url)
 * whenever it changes. The service answers the upload with the address players download from.
 */
public class AutoExternalHost extends ResourcePackHost
{
    /**
     * Null until the first successful upload.
     */
    String url;
    String uploadedHash;

    public AutoExternalHost(Plugin plugin, ResourcePackManager manager)
    {
        super(plugin, manager);
    }

    @Override
    protected String getBaseUrl()
    {
        return url;
    }

    /** Reads the zip's hash and uploads the zip again if it changed since the last upload. */
    @Override
    public void refresh()
    {
        // The parent refreshes first, so the hash read next belongs to the current zip.
        super.refresh();
        String hex = getHexHash();
        // With no hash or an unchanged one, nothing is uploaded and the previous url stays.
        if (hex == null || hex.equals(uploadedHash))
            return;
        // The empty default makes new URL throw, and the catch below logs it.
        String uploadUrl = Main.config.getString("resource-pack.hosting.auto-external-host.upload-url", "");
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = connection.getOutputStream())
            {
                // The whole zip is read into memory and sent as the request body.
                out.write(Files.readAllBytes(getZip().toPath()));
            }
            // Only statuses 200 to 299 pass.
            if (connection.getResponseCode() / 100 != 2)
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            // The trimmed response body is taken as the download address.
            url = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            // The hash is recorded only after a success, so a failed upload is retried on the next
            // refresh.
            uploadedHash = hex;
            Logger.info("Uploaded the resource pack: " + url);
        }
        catch (Exception e)
        {
            // On failure url and uploadedHash keep their previous values.
            Logger.error("Failed to upload the resource pack to " + uploadUrl, e);
        }
    }
}
