// Stand-in for the 1.17+ servers' PacketDataSerializer: a byte buffer writing into the buffer it wraps; d(int) writes a VarInt.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class PacketDataSerializer extends DuplicatedByteBuf {
    public PacketDataSerializer(ByteBuf buf) {
        super(buf);
    }

    public PacketDataSerializer d(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }
}
