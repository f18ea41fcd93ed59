/*
 * Watches outgoing resource pack packets at MONITOR priority. A packet carrying the host's own URL
 * marks the player SERVER_SENT, or is blanked if a send is already in progress. Any other URL is
 * reported as foreign and, with apply-on-join, blanked so that only this plugin's pack reaches the
 * client. Except for blanked repeats, every packet fires a ResourcePackSendEvent on the main
 * thread.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.api.Events.ResourcePackSendEvent;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

class ResourcePackSendAdapter extends PacketAdapter {
    final ResourcePackManager manager;
    final ResourcePackListener listener;

    ResourcePackSendAdapter(ResourcePackListener listener, Plugin plugin, ListenerPriority priority, PacketType[] types, ResourcePackManager manager) {
        super(plugin, priority, types);
        this.listener = listener;
        this.manager = manager;
    }

    public void onPacketSending(PacketEvent event) {
        // With no host there is no URL to compare against, so every packet passes unchanged.
        if (this.manager.hostType != HostType.NO) {
            // String field 0 holds the pack URL and field 1 its hash.
            String url = (String)event.getPacket().getStrings().read(0);
            String hash = (String)event.getPacket().getStrings().read(1);
            if (url.equals(this.manager.host.getUrl(true))) {
                // Already sent to this player: blank the URL to avoid a second download
                if (this.manager.getStatus(event.getPlayer()) != ResourcePackStatus.NONE) {
                    event.getPacket().getStrings().write(0, "");
                    return;
                }

                // SERVER_SENT is what makes ResourcePackListener act on the client's later status
                // report.
                this.manager.setStatus(event.getPlayer(), ResourcePackStatus.SERVER_SENT);
                // Packets can be sent off the main thread; in that case the Bukkit event is
                // dispatched through Scheduler.runSync.
                if (event.isAsync()) {
                    Scheduler.runSync(() -> EventCaller.call(new ResourcePackSendEvent(event.getPlayer(), url, hash, true)));
                } else {
                    EventCaller.call(new ResourcePackSendEvent(event.getPlayer(), url, hash, true));
                }
            } else {
                if (event.isAsync()) {
                    Scheduler.runSync(() -> EventCaller.call(new ResourcePackSendEvent(event.getPlayer(), url, hash, false)));
                } else {
                    EventCaller.call(new ResourcePackSendEvent(event.getPlayer(), url, hash, false));
                }

                // Writing an empty string to field 0 leaves the packet with no URL to download.
                if (this.listener.applyOnJoin) {
                    event.getPacket().getStrings().write(0, "");
                    if (this.listener.notifyOtherPlugins) {
                        Logger.info(" ");
                        Logger.info("Another plugin is trying to load a resourcepack. Please disable it in the other plugin config.");
                        Logger.info("URL: " + ChatColor.GRAY + url);
                        Logger.info("Minecraft only supports 1 server resourcepack.");
                        Logger.info("To use more than 1 resourcepack you have to merge them, please refer to the ItemsAdder wiki");
                        Logger.info("to know how to merge resource packs.");
                        Logger.info(" ");
                    }
                }

            }
        }
    }
}
