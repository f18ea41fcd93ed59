// Stand-in for ProtocolLib's PacketListener: sees packets sent to players (onPacketSending) and sent by them
// (onPacketReceiving); the ProtocolManager calls it for the packet types and at the priority it declares.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public interface PacketListener {
    void onPacketSending(PacketEvent event);

    void onPacketReceiving(PacketEvent event);

    Plugin getPlugin();

    /**
     * ProtocolLib declares sending and receiving whitelists instead.
     */
    Set<PacketType> getTypes();

    ListenerPriority getPriority();

    /** Whether it may run off the server's main thread (otherwise the manager runs it on the main thread). */
    boolean isAsync();
}
