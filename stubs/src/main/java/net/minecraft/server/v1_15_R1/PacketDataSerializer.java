// Stand-in for the 1.15 server's PacketDataSerializer: a byte buffer writing into the buffer it wraps.
package net.minecraft.server.v1_15_R1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class PacketDataSerializer extends DuplicatedByteBuf {
    public PacketDataSerializer(ByteBuf buf) {
        super(buf);
    }
}
