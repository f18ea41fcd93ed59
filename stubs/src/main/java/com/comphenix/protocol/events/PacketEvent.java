// Stand-in for ProtocolLib's PacketEvent: one packet on its way to (server packet) or from (client packet) a player;
// a listener may read or change the packet, or cancel it (then the player, or the server, never gets it).
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

public class PacketEvent {
    private final PacketContainer packet;
    private final Player player;
    private boolean cancelled;
    private boolean async;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * No read-only check here; ProtocolLib throws IllegalStateException when a read-only event is
     * cancelled.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** True while the listener runs off the server's main thread. */
    public boolean isAsync() {
        return async;
    }

    /** Set by the ProtocolManager before it calls each listener. */
    public void setAsync(boolean async) {
        this.async = async;
    }

    /** Players of the stand-in server are always fully joined. */
    public boolean isPlayerTemporary() {
        return false;
    }
}
