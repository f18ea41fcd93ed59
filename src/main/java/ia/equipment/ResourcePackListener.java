/*
 * Connects Bukkit player events and a ProtocolLib packet adapter to ResourcePackManager. Joins are
 * handed to the configured host. Client pack status reports move the player's tracked status,
 * apply or remove the loading effects, and may kick on decline or failure. Config flags are read
 * once in the constructor, so config changes need a new instance.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.Plugin;

public class ResourcePackListener implements Feature {
    final boolean notifyOtherPlugins;
    public final boolean applyOnJoin;
    private final PacketListener packetListener;

    public ResourcePackListener(ResourcePackManager manager) {
        this.notifyOtherPlugins = Main.config.getBoolean("resource-pack.notify-other-plugins-interfering");
        this.applyOnJoin = Main.config.getBoolean("resource-pack.apply-on-join");
        this.packetListener = new ResourcePackSendAdapter(this, Main.getInstance(), ListenerPriority.MONITOR, new PacketType[]{PacketType.Play.Server.RESOURCE_PACK_SEND}, manager);
    }

    /**
     * Both the Bukkit handlers and the packet listener must be registered; unregister removes
     * both.
     */
    public void register(Plugin plugin) {
        EventCaller.register(this, plugin);
        PathUtils.registerPacketListener(this.packetListener);
    }

    @Override
    public void unregister() {
        EventCaller.unregister(this);
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // With no host, nothing is sent to a joining player.
        if (PluginCore.getInstance().resourcePackManager.hostType != HostType.NO) {
            PluginCore.getInstance().resourcePackManager.host.onPlayerJoin(event);
        }
    }

    @EventHandler
    public void onResourcePackStatus(PlayerResourcePackStatusEvent event) {
        // Only players whose pack this plugin sent are handled; status reports for other packs are
        // ignored.
        if (PluginCore.getInstance().resourcePackManager.getStatus(event.getPlayer()) == ResourcePackStatus.NONE) {
            return;
        }

        switch (event.getStatus()) {
            case ACCEPTED:
                // ACCEPTED starts the downloading phase, and the effects stay on until a later
                // report arrives.
                PluginCore.getInstance().resourcePackManager.setStatus(event.getPlayer(), ResourcePackStatus.PLAYER_DOWNLOADING);
                PluginCore.getInstance().resourcePackManager.effects.applyEffects(event.getPlayer());
                break;
            case DECLINED:
                // Players holding ia.resourcepack.bypasskick are never kicked, on decline or on
                // failure.
                if (Main.config.getBoolean("resource-pack.kick-player-on-decline")
                        && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.lang.getMessage("resourcepack-kick-declined"));
                }
                break;
            case FAILED_DOWNLOAD:
                if (Main.config.getBoolean("resource-pack.kick-player-on-fail")
                        && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.lang.getMessage("resourcepack-error"));
                }
                break;
            default:
                break;
        }

        // Any report other than ACCEPTED, including a successful load, ends tracking; effects are
        // removed before the status becomes NONE because removeEffects checks the status.
        if (event.getStatus() != PlayerResourcePackStatusEvent.Status.ACCEPTED) {
            PluginCore.getInstance().resourcePackManager.effects.removeEffects(event.getPlayer());
            PluginCore.getInstance().resourcePackManager.setStatus(event.getPlayer(), ResourcePackStatus.NONE);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        PluginCore.getInstance().resourcePackManager.setStatus(event.getPlayer(), ResourcePackStatus.NONE);
    }
}
