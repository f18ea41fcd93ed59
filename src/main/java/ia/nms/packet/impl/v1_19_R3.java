/*
 * Sends packets to players on the v1_19_R3 server. The NetworkManager is read reflectively from
 * the player's connection through a Field resolved once when the class loads, and the encoder
 * context of its channel's pipeline receives pre-serialized buffers; that context is cached per
 * player in the shared contextCache. Packet objects are handed to the connection's a method, and
 * forget clears the cache entry and then cleans every named pipeline context.
 */
package ia.nms.packet.impl;

import ia.equipment.Logger;
import ia.equipment.PipelineUtil;
import ia.nms.reflection.Reflection;
import ia.nms.packet.PacketSender;

import io.netty.channel.ChannelHandlerContext;

import java.lang.reflect.Field;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.server.network.ServerPlayerConnection;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_19_R3 implements PacketSender {
    /**
     * Resolved by type through Reflection.findFieldByType during class initialization and reused
     * by every later call.
     */
    static Field networkManagerField = Reflection.findFieldByType(PlayerConnection.class, NetworkManager.class);

    public void injectSerialized(Player player, PacketDataSerializer buff) {
        PlayerConnection p = ((CraftPlayer) player).getHandle().b;
        // Both the cache lookup and the write are skipped once the connection reports
        // isDisconnected.
        if (!p.isDisconnected()) {
            ChannelHandlerContext handler = null;
            // A null context returned by the lookup is cached too, so later sends for that player
            // skip the write until forget removes it.
            if (!contextCache.containsKey(player)) {
                try {
                    NetworkManager networkManager;
                    networkManager = (NetworkManager) networkManagerField.get(p);
                    handler = networkManager.m.pipeline().context("encoder");
                    contextCache.put(player, handler);
                } catch (IllegalAccessException e) {
                    Logger.error("Failed to read player connection field. Some features might not work correctly!", e);
                }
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
        PacketSender.super.forget(player);
        PlayerConnection conn = ((CraftPlayer) player).getHandle().b;
        // The cache entry is already removed above; cleanup runs only while connected, and a
        // failed field read is logged rather than thrown.
        if (!conn.isDisconnected()) {
            try {
                NetworkManager networkManager;
                networkManager = (NetworkManager) networkManagerField.get(conn);
                for (String pipelineName : networkManager.m.pipeline().names()) {
                    PipelineUtil.cleanup(networkManager.m.pipeline().context(pipelineName));
                }
            } catch (IllegalAccessException e) {
                Logger.error("Failed to read player connection field. Some features might not work correctly!", e);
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
