// Stand-in for the 1.17+ servers' entity metadata packet: the entity id and the changed entries (the fields
// ProtocolLib's containers read and write).
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public class PacketPlayOutEntityMetadata implements Packet<Object> {
    private int a;
    private List<?> b;

    public PacketPlayOutEntityMetadata(int id, List<DataWatcher.b<?>> values) {
        a = id;
        b = values;
    }

    public PacketPlayOutEntityMetadata(int id, DataWatcher watcher, boolean all) {
        // Entries stay null, unlike the server's, which packs the watcher's values.
        a = id;
    }
}
