// Stand-in for ProtocolLib's ProtocolManager: keeps the packet listeners and, as the stand-in server's packet
// interceptor (CraftServer.packetInterceptor), passes every packet sent to a player (CraftPlayer.sendPacket) and every
// packet a player sends (CraftPlayer.receivePacket) through the listeners of its type, by priority. Listeners that are
// not async run on the server's main thread. A cancelled packet is dropped.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ProtocolManager {
    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();
    private final ThreadLocal<Boolean> unfiltered = ThreadLocal.withInitial(() -> false);
    final CraftServer.PacketInterceptor interceptor = new CraftServer.PacketInterceptor() {
        @Override
        public Object sending(Player player, Object packet) {
            return unfiltered.get() ? packet : handle(player, packet, true);
        }

        @Override
        public Object receiving(Player player, Object packet) {
            return handle(player, packet, false);
        }
    };

    ProtocolManager() {
    }

    public void addPacketListener(PacketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    /**
     * This stub ignores forceDefaults and returns the same bare container as createPacket(type),
     * whereas in ProtocolLib the flag asks for the packet to be built with default field values.
     */
    public PacketContainer createPacket(PacketType type, boolean forceDefaults) {
        return new PacketContainer(type);
    }

    /** Sends the packet to the player through the listeners, as if the server had sent it. */
    public void sendServerPacket(Player player, PacketContainer packet) {
        ((CraftPlayer) player).sendPacket(packet.getHandle());
    }

    /** With filters false, the packet skips the listeners. */
    public void sendServerPacket(Player player, PacketContainer packet, boolean filters) {
        unfiltered.set(!filters);
        try {
            ((CraftPlayer) player).sendPacket(packet.getHandle());
        } finally {
            unfiltered.set(false);
        }
    }

    private Object handle(Player player, Object packet, boolean sending) {
        PacketContainer container = PacketContainer.fromPacket(packet);
        if (container == null || container.getType().isServer() != sending) {
            return packet;
        }
        List<PacketListener> matching = new ArrayList<>();
        for (PacketListener l : listeners) {
            if (l.getTypes().contains(container.getType()) && (l.getPlugin() == null || l.getPlugin().isEnabled())) {
                matching.add(l);
            }
        }
        if (matching.isEmpty()) {
            return packet;
        }
        matching.sort(Comparator.comparing(PacketListener::getPriority));
        PacketEvent event = new PacketEvent(container, player);
        for (PacketListener l : matching) {
            Runnable call = () -> {
                event.setAsync(!Bukkit.getServer().isPrimaryThread());
                if (sending) {
                    l.onPacketSending(event);
                } else {
                    l.onPacketReceiving(event);
                }
            };
            try {
                if (l.isAsync() || !(Bukkit.getServer() instanceof CraftServer) || Bukkit.getServer().isPrimaryThread()) {
                    call.run();
                } else {
                    ((CraftServer) Bukkit.getServer()).call(() -> {
                        call.run();
                        return null;
                    });
                }
            } catch (Throwable t) {
                Bukkit.getLogger().log(java.util.logging.Level.SEVERE, "[ProtocolLib] Unhandled exception occurred in "
                        + (sending ? "onPacketSending" : "onPacketReceiving") + " of " + l.getClass().getName() + " for " + container.getType(), t);
            }
        }
        return event.isCancelled() ? null : event.getPacket().getHandle();
    }
}
