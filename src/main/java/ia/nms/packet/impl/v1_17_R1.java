/*
 * Sends packets to players on the v1_17_R1 server, reaching the connection through the handle's b
 * field and the channel through a.k. Serialized buffers are written into the pipeline's encoder
 * context, cached per player in contextCache, while Packet objects go through the connection's
 * sendPacket. forget removes the cache entry and then cleans each named pipeline context.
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

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_17_R1 implements PacketSender {


    public void injectSerialized(Player player, PacketDataSerializer buff) {
        PlayerConnection p = ((CraftPlayer) player).getHandle().b;
        // Nothing is written unless p.a is non-null and reports isConnected.
        if (p.a != null && p.a.isConnected()) {
            ChannelHandlerContext handler = null;
            // A null lookup result is cached too, and later calls then skip the write until forget
            // clears it.
            if (!contextCache.containsKey(player)) {
                handler = p.a.k.pipeline().context("encoder");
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
        // The cache entry is removed before the connection check, so closed connections lose it as
        // well.
        PacketSender.super.forget(player);
        PlayerConnection conn = ((CraftPlayer) player).getHandle().b;
        if (conn.a != null && conn.a.isConnected()) {
            for (String pipelineName : conn.a.k.pipeline().names()) {
                PipelineUtil.cleanup(conn.a.k.pipeline().context(pipelineName));
            }
        }
    }

    public void sendRawPacket(Player player, Packet p) {
        ServerPlayerConnection c = ((CraftPlayer) player).getHandle().b;
        // Players without a connection are skipped.
        if (c != null) {
            c.sendPacket(p);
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
