// Stand-in for the 1.15 server's NetworkManager: the player's connection, a channel whose pipeline ends in the
// player ("prepender" hands whatever reaches it to the player's recorded packets, "encoder" passes it on).
package net.minecraft.server.v1_15_R1;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import org.bukkit.craftbukkit.entity.CraftPlayer;

public class NetworkManager {
    public final Channel channel = new EmbeddedChannel();
    private final CraftPlayer player;

    public NetworkManager(CraftPlayer player) {
        this.player = player;
        channel.pipeline().addLast("prepender", new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                player.sendPacket(msg);
                promise.setSuccess();
            }
        }).addLast("encoder", new ChannelOutboundHandlerAdapter());
    }

    public boolean isConnected() {
        return channel.isOpen() && player.isOnline();
    }

    public void sendPacket(Packet<?> packet) {
        // A packet sent while not connected is dropped here, unlike the server, which queues it.
        if (isConnected()) {
            channel.writeAndFlush(packet);
        }
    }
}
