// Stand-in for ProtocolLib's PacketType: one constant per packet the code names (compare with ==). Each knows the
// server's packet class (nms stand-ins, looked up by name for the running version) and, for packets with no such
// class, the field layout a PacketContainer keeps itself (before 1.17 | from 1.17), in the real packet's field order:
// I int, B byte, D double, Z boolean, S String, [ String[], L List, O Object, P BlockPosition, V Vector,
// E PotionEffectType, C WrappedChatComponent, A BaseComponent[], T TitleAction, H ChatType, G PlayerDigType,
// N PlayerAction, U EntityUseAction, W WrappedEnumEntityUseAction, K ItemStack, Q ItemSlot, J int[].
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import org.bukkit.craftbukkit.CraftServer;

public final class PacketType {
    static final List<PacketType> ALL = new ArrayList<>();

    private final String name;
    private final boolean server;
    private final String layout;
    private final String className;
    private Class<?> packetClass;
    private boolean resolved;

    private PacketType(String name, boolean server, String layout, String className) {
        this.name = name;
        this.server = server;
        this.layout = layout;
        this.className = className;
        ALL.add(this);
    }

    public static final class Play {
        public static final class Server {
            public static final PacketType ANIMATION = new PacketType("ANIMATION", true, "II", "PacketPlayOutAnimation");
            public static final PacketType BLOCK_BREAK_ANIMATION = new PacketType("BLOCK_BREAK_ANIMATION", true, "IPI", "PacketPlayOutBlockBreakAnimation");
            public static final PacketType CHAT = new PacketType("CHAT", true, "CAH", "PacketPlayOutChat");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY", true, "J|L", "PacketPlayOutEntityDestroy");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT", true, "IQK|IL", "PacketPlayOutEntityEquipment");
            public static final PacketType ENTITY_STATUS = new PacketType("ENTITY_STATUS", true, "IB", "PacketPlayOutEntityStatus");
            public static final PacketType ENTITY_EFFECT = new PacketType("ENTITY_EFFECT", true, "IBBIB|IOBIB", "PacketPlayOutEntityEffect");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA", true, "IL", "PacketPlayOutEntityMetadata");
            public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT", true, "IDDDBBZ", "PacketPlayOutEntityTeleport");
            public static final PacketType OPEN_WINDOW = new PacketType("OPEN_WINDOW", true, "IOC", "PacketPlayOutOpenWindow");
            public static final PacketType OPEN_SIGN_EDITOR = new PacketType("OPEN_SIGN_EDITOR", true, "P|PZ", "PacketPlayOutOpenSignEditor");
            public static final PacketType REMOVE_ENTITY_EFFECT = new PacketType("REMOVE_ENTITY_EFFECT", true, "IE", "PacketPlayOutRemoveEntityEffect");
            public static final PacketType RESOURCE_PACK_SEND = new PacketType("RESOURCE_PACK_SEND", true, "SS|SSZC", "PacketPlayOutResourcePackSend");
            public static final PacketType SET_SLOT = new PacketType("SET_SLOT", true, "IIK|IIIK", "PacketPlayOutSetSlot");
            public static final PacketType SET_ACTION_BAR_TEXT = new PacketType("SET_ACTION_BAR_TEXT", true, "C", "ClientboundSetActionBarTextPacket");
            public static final PacketType SYSTEM_CHAT = new PacketType("SYSTEM_CHAT", true, "CZ", "ClientboundSystemChatPacket");
            public static final PacketType TITLE = new PacketType("TITLE", true, "TCIIIA", "PacketPlayOutTitle");
        }

        public static final class Client {
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG", false, "POG|POGI", "PacketPlayInBlockDig");
            public static final PacketType ENTITY_ACTION = new PacketType("ENTITY_ACTION", false, "INI", "PacketPlayInEntityAction");
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY", false, "IUVOZ|IWZ", "PacketPlayInUseEntity");
            public static final PacketType UPDATE_SIGN = new PacketType("UPDATE_SIGN", false, "P[|P[Z", "PacketPlayInUpdateSign");
        }
    }

    /** Sent by the server (true) or by the client. */
    public boolean isServer() {
        return server;
    }

    /** The field layout a container of this type keeps when the server has no packet class for it. */
    public String standInLayout() {
        int bar = layout.indexOf('|');
        return bar < 0 ? layout : MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1) ? layout.substring(bar + 1) : layout.substring(0, bar);
    }

    /** The running server's class for this packet, or null if the stand-in server has none. */
    public synchronized Class<?> getPacketClass() {
        if (!resolved) {
            resolved = true;
            String pkg = MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_17_R1) ? "net.minecraft.network.protocol.game."
                    : "net.minecraft.server." + CraftServer.VERSION + ".";
            try {
                packetClass = Class.forName(pkg + className);
            } catch (ClassNotFoundException | LinkageError e) {
                packetClass = null;
            }
        }
        return packetClass;
    }

    /** The type of a server packet object, or null if it is none the code names. */
    public static PacketType fromClass(Class<?> c) {
        if (Play.Server.ANIMATION == null || Play.Client.BLOCK_DIG == null) { // touching them registers every constant
            return null;
        }
        for (Class<?> p = c; p != null && p != Object.class; p = p.getSuperclass()) {
            for (PacketType type : ALL) {
                if (type.getPacketClass() == p) {
                    return type;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return (server ? "Play.Server." : "Play.Client.") + name;
    }
}
