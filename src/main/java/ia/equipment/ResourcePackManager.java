/*
 * Central holder for pack delivery: it picks the host from config, keeps each player's
 * ResourcePackStatus, and owns the effects and the listener. Constructing it registers the
 * listener and the effects' event handlers, and shutdown stops the host and unregisters both.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ResourcePackManager {
    public final long delayTicks;
    final Plugin plugin;
    public final ResourcePackEffects effects;
    public FileChecksum debug;
    public ResourcePackHost host;
    public ResourcePackListener listener;
    public HostType hostType;
    public final boolean kickOnDecline;
    private final WeakHashMap playerStatus;

    public ResourcePackManager(Plugin plugin) {
        this.hostType = HostType.UNKNOWN;
        this.playerStatus = new WeakHashMap();
        this.plugin = plugin;
        int enabledCount = 0;
        // Each enabled option overwrites host and hostType, so when several are on, the last one
        // checked wins: no-host first, then external, self, auto-external.
        if (Main.config.getBoolean("resource-pack.hosting.auto-external-host.enabled")) {
            enabledCount = 0 + 1;
            this.hostType = HostType.AUTO_EXTERNAL;
            this.host = new AutoExternalHost(plugin, this);
        }

        if (Main.config.getBoolean("resource-pack.hosting.self-host.enabled")) {
            enabledCount = enabledCount + 1;
            this.hostType = HostType.SELF;
            this.host = new SelfHost(plugin, this);
        }

        if (Main.config.getBoolean("resource-pack.hosting.external-host.enabled")) {
            enabledCount = enabledCount + 1;
            this.hostType = HostType.EXTERNAL;
            this.host = new ExternalHost(plugin, this);
        }

        if (Main.config.getBoolean("resource-pack.hosting.no-host.enabled")) {
            enabledCount = enabledCount + 1;
            this.hostType = HostType.NO;
            this.host = new NoHost(plugin, this);
        }

        // With no option enabled, FallbackHost is used and hostType stays UNKNOWN.
        if (this.host == null) {
            this.host = new FallbackHost(plugin, this);
        }

        // Only logs; the host chosen above stays in place.
        if (enabledCount > 1) {
            Logger.info(" ");
            Logger.info(" ");
            Logger.info("Error: Please check your config.yml and see if you have enabled 'no-host', 'self-host', 'external-host' and 'auto-external-host'.\nYou must enable one of them not all or none.");
            Logger.info(" ");
            Logger.warn("Enabled 'no-host' option temporarily.");
            Logger.info(" ");
            Logger.info(" ");
        }

        this.kickOnDecline = Main.config.getBoolean("resource-pack.kick-player-on-decline");
        // Defaults to 1 when the key is missing.
        this.delayTicks = (long)Main.config.getInt("resource-pack.delay-ticks", 1);
        this.debug = new FileChecksum(this);
        this.effects = new ResourcePackEffects();
        if (this.listener != null) {
            this.listener.unregister();
        }

        this.listener = new ResourcePackListener(this);
        this.listener.register(plugin);
    }

    public void setStatus(Player player, ResourcePackStatus status) {
        // NONE is stored as absence, so the map holds only players in progress; the WeakHashMap
        // also drops entries for Player objects no longer referenced.
        if (status == ResourcePackStatus.NONE) {
            this.playerStatus.remove(player);
        } else {
            this.playerStatus.put(player, status);
        }

    }

    public ResourcePackStatus getStatus(Player player) {
        // Players with no entry read as NONE.
        return !this.playerStatus.containsKey(player) ? ResourcePackStatus.NONE : (ResourcePackStatus)this.playerStatus.get(player);
    }

    public void shutdown() {
        this.host.shutdown();
        this.playerStatus.clear();
        this.listener.unregister();
        this.effects.unregister();
    }
}
