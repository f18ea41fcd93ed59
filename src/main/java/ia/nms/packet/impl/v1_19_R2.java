/*
 * Sends packets to players on the v1_19_R2 server, reaching the connection through the handle's b
 * field and the channel through b.m. Serialized buffers go into the pipeline's encoder context,
 * which is cached per player in contextCache, while Packet objects are handed to the connection's
 * a method. forget removes the cache entry and then cleans each named pipeline context.
 */
package ia.nms.packet.impl;

import ia.equipment.PipelineUtil;
import ia.nms.packet.PacketSender;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerPlayerConnection;

import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_19_R2 implements PacketSender {


    public void injectSerialized(Player player, PacketDataSerializer buff) {
        PlayerConnection p = ((CraftPlayer) player).getHandle().b;
        // Nothing is written unless p.b is non-null and p.b.h() returns true.
        if (p.b != null && p.b.h()) {
            ChannelHandlerContext handler = null;
            // A null lookup result is cached as well, so later sends for that player skip the
            // write until forget clears it.
            if (!contextCache.containsKey(player)) {
                handler = p.b.m.pipeline().context("encoder");
                contextCache.put(player, handler);
            } else {
                handler = (ChannelHandlerContext) contextCache.get(player);
            }

            if (handler != null) {
                PipelineUtil.write(handler, buff);
            }
        }
    }

    @Override
    public void forget(Player player) {
        // Removing the cache entry before the check on conn.b means it goes even when no cleanup
        // runs.
        PacketSender.super.forget(player);
        PlayerConnection conn = ((CraftPlayer) player).getHandle().b;
        if (conn.b != null && conn.b.h()) {
            for (String pipelineName : conn.b.m.pipeline().names()) {
                PipelineUtil.cleanup(conn.b.m.pipeline().context(pipelineName));
            }
        }
    }

    public void sendRawPacket(Player player, Packet p) {
        ServerPlayerConnection c = ((CraftPlayer) player).getHandle().b;
        // Players without a connection are skipped.
        if (c != null) {
            c.a(p);
        }
    }

    public Packet buildDestroyPacket(int entityId) {
        // Wraps the single id in an array for a one-entity destroy packet.
        return new PacketPlayOutEntityDestroy(new int[]{entityId});
    }

    @Override
    public Object createDestroyPacket(int entityId) {
        return buildDestroyPacket(entityId);
    }

    @Override
    public void sendPacket(Player player, Object rawPacket) {
        sendRawPacket(player, (Packet) rawPacket);
    }


    @Override
    public void sendSerialized(Player player, Object analized) {
        // Anything other than a PacketDataSerializer throws ClassCastException on this cast.
        injectSerialized(player, (PacketDataSerializer) analized);
    }
}
