// Stand-in for the 1.16 server's PacketDataSerializer (the version does not run here).
package net.minecraft.server.v1_16_R3;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class PacketDataSerializer extends DuplicatedByteBuf {
    public PacketDataSerializer(ByteBuf buf) { super(buf); }
}
