/*
 * Sends packets to players on the v1_15_R1 server: pre-serialized buffers are written straight
 * into the player's Netty pipeline at its encoder context, while Packet objects go through the
 * player connection. The encoder context is cached per player in the shared contextCache, and
 * forget drops that entry and then cleans every named context in the pipeline.
 */
package ia.nms.packet.impl;

import ia.equipment.PipelineUtil;
import ia.nms.packet.PacketSender;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_15_R1.Packet;
import net.minecraft.server.v1_15_R1.PacketDataSerializer;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_15_R1.PlayerConnection;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_15_R1 implements PacketSender {

    public void injectSerialized(Player player, PacketDataSerializer buff) {
        PlayerConnection p = ((CraftPlayer) player).getHandle().playerConnection;
        if (p.networkManager != null && p.networkManager.isConnected()) {
            ChannelHandlerContext handler = null;
            // A cached null also counts as present, so a player whose pipeline had no encoder
            // context gets no writes until forget removes the entry.
            if (!contextCache.containsKey(player)) {
                handler = p.networkManager.channel.pipeline().context("encoder");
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
        // The cache entry is removed before the connection check, so it goes even when the
        // connection is already closed.
        PacketSender.super.forget(player);
        PlayerConnection conn = ((CraftPlayer) player).getHandle().playerConnection;
        if (conn.networkManager != null && conn.networkManager.isConnected()) {
            for (String pipelineName : conn.networkManager.channel.pipeline().names()) {
                PipelineUtil.cleanup(conn.networkManager.channel.pipeline().context(pipelineName));
            }
        }
    }

    public void sendRawPacket(Player player, Packet p) {
        PlayerConnection c = ((CraftPlayer) player).getHandle().playerConnection;
        // Players without a connection are skipped without error.
        if (c != null) {
            c.sendPacket(p);
        }
    }

    public Packet buildDestroyPacket(int entityId) {
        // Wraps the single id in an array to build a one-entity destroy packet.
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
        // Any argument that is not a PacketDataSerializer throws ClassCastException here.
        injectSerialized(player, (PacketDataSerializer) analized);
    }
}
