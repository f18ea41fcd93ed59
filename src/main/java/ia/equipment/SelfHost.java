package ia.equipment;

import com.sun.net.httpserver.HttpServer;

import dev.lone.itemsadder.Main;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Serves the generated zip over HTTP from this machine, on resource-pack.hosting.self-host.port.
 * Players are told resource-pack.hosting.self-host.server-ip; when that is empty, the server's
 * own address (server-ip of server.properties, else this machine's address). Nothing is sent
 * before a zip has been generated.
 */
public class SelfHost extends ResourcePackHost
{
    /** One server at a time: a reload stops the previous one before binding the port again. */
    private static HttpServer server;
    final int port;
    final String address;

    public SelfHost(Plugin plugin, ResourcePackManager manager)
    {
        // The superclass constructor has already read the hash; port and address are still unset
        // at that point.
        super(plugin, manager);
        this.port = Main.config.getInt("resource-pack.hosting.self-host.port", 8163);
        this.address = resolveAddress(Main.config.getString("resource-pack.hosting.self-host.server-ip", ""));
        // The previous server is stopped first, otherwise its port is still bound.
        stop();
        try
        {
            // Binds every interface on the port; a backlog of 0 means the system default.
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", exchange -> {
                try
                {
                    // Checked per request, so a regenerated zip is served without a restart; -1
                    // sends the 404 with no body.
                    if (!getZip().exists())
                    {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    // The whole zip is read per request, which gives the exact length for the
                    // header.
                    byte[] bytes = Files.readAllBytes(getZip().toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/zip");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream body = exchange.getResponseBody())
                    {
                        body.write(bytes);
                    }
                }
                finally
                {
                    // Closed in finally, so the exchange is released even when writing fails.
                    exchange.close();
                }
            });
            // Started from a daemon thread, so the server's own thread is a daemon too and never
            // keeps the JVM running after the server stops.
            HttpServer starting = server;
            Thread starter = new Thread(starting::start);
            starter.setDaemon(true);
            starter.start();
            // Waits until start() has returned before the constructor finishes.
            starter.join();
        }
        catch (Exception e)
        {
            // Without a server, getBaseUrl returns null and no pack is sent.
            server = null;
            Logger.error("Failed to start the resource pack web server on port " + port, e);
        }
    }

    static String resolveAddress(String configured)
    {
        if (configured != null && !configured.isEmpty())
            return configured;
        // Bukkit.getIp is server-ip from server.properties, empty when unset.
        if (!Bukkit.getIp().isEmpty())
            return Bukkit.getIp();
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception e)
        {
            // The loopback address is reachable only from this machine.
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    @Override
    protected String getBaseUrl()
    {
        // Players get the configured or resolved address; the server itself listens on every
        // interface.
        return server == null || !getZip().exists() ? null : "http://" + address + ":" + port + "/" + PluginCore.generatedZipName;
    }

    private static void stop()
    {
        // stop(0) does not wait for downloads in progress.
        if (server != null)
            server.stop(0);
        server = null;
    }

    @Override
    public void shutdown()
    {
        stop();
    }
}
