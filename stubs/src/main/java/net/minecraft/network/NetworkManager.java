// Stand-in for the 1.17+ servers' NetworkManager: the player's connection, a channel whose pipeline ends in the player
// ("prepender" hands whatever reaches it to the player's recorded packets, "encoder" passes it on). The channel is
// field k in 1.17 and m later; isConnected() (1.17) and h() both tell whether it is up.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.network.protocol.Packet;

import org.bukkit.craftbukkit.entity.CraftPlayer;

public class NetworkManager {
    public final Channel m = new EmbeddedChannel();
    public final Channel k = m;
    private final CraftPlayer player;

    public NetworkManager(CraftPlayer player) {
        this.player = player;
        m.pipeline().addLast("prepender", new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                player.sendPacket(msg);
                promise.setSuccess();
            }
        }).addLast("encoder", new ChannelOutboundHandlerAdapter());
    }

    public boolean isConnected() {
        return m.isOpen() && player.isOnline();
    }

    public boolean h() {
        return isConnected();
    }

    public void a(Packet<?> packet) {
        // Drops packets while disconnected; the server's connection queues them until connected.
        if (isConnected()) {
            m.writeAndFlush(packet);
        }
    }
}
