package ia.equipment;

import com.comphenix.protocol.events.PacketAdapter;

import dev.lone.itemsadder.Main;

/** A packet listener EntityListener.register adds; the first commit gives it no packet to handle. */
class ServerPacketListener extends PacketAdapter {
    /**
     * The adapter is bound to the plugin instance from Main.
     */
    public ServerPacketListener() {
        super(Main.getInstance());
    }
}
