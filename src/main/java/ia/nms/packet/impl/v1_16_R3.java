/*
 * Sends packets to players on the v1_16_R3 server. Pre-serialized buffers are written into the
 * encoder context of the player's Netty pipeline, and Packet objects go through the player
 * connection. The encoder context is looked up once per player and kept in the shared
 * contextCache; forget removes it and then cleans each named pipeline context.
 */
package ia.nms.packet.impl;

import ia.equipment.PipelineUtil;
import ia.nms.packet.PacketSender;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.server.v1_16_R3.Packet;
import net.minecraft.server.v1_16_R3.PacketDataSerializer;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_16_R3 implements PacketSender {


    public void injectSerialized(Player player, PacketDataSerializer buff) {
        PlayerConnection p = ((CraftPlayer) player).getHandle().playerConnection;
        if (p.networkManager != null && p.networkManager.isConnected()) {
            ChannelHandlerContext handler = null;
            // Presence, not value, is checked, so a null context cached from a pipeline without an
            // encoder makes later sends skip the write until forget.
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
        // Clearing the cache first means a closed connection still loses its stale context.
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
        // A player with no connection is skipped silently.
        if (c != null) {
            c.sendPacket(p);
        }
    }

    public Packet buildDestroyPacket(int entityId) {
        // Builds a destroy packet holding just this one entity id.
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
        // The argument must be a PacketDataSerializer or the cast throws ClassCastException.
        injectSerialized(player, (PacketDataSerializer) analized);
    }
}
