/*
 * Rewrites outgoing chat packets by running their JSON component through each transformer in list
 * order, with each one getting the previous one's output. From version 1.19 the constructor also
 * listens to SYSTEM_CHAT, and it first removes the previously active handler from ProtocolLibrary.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import org.bukkit.plugin.Plugin;

/**
 * Passes the JSON of every chat message sent to players through the registered transformers. Only
 * the newest handler listens: a reload's new handler replaces the previous one.
 */
public class ChatPacketHandler extends PacketAdapter
{
    private static ChatPacketHandler active;
    /**
     * A copy-on-write list, so a packet pass iterates a snapshot while transformers are added from
     * other threads.
     */
    final List<UnaryOperator<String>> transformers = new CopyOnWriteArrayList<>();

    public ChatPacketHandler(Plugin plugin)
    {
        super(plugin, ListenerPriority.HIGH, MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R1)
                ? new PacketType[]{PacketType.Play.Server.CHAT, PacketType.Play.Server.SYSTEM_CHAT}
                : new PacketType[]{PacketType.Play.Server.CHAT});
        if (active != null)
            ProtocolLibrary.getProtocolManager().removePacketListener(active);
        active = this;
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        StructureModifier<WrappedChatComponent> components = event.getPacket().getChatComponents();
        // Nothing to do without transformers, or without a chat component in slot 0.
        if (transformers.isEmpty() || components.size() == 0 || components.read(0) == null)
            return;
        String json = components.read(0).getJson();
        String result = json;
        for (UnaryOperator<String> transformer : transformers)
            result = transformer.apply(result);
        // The packet is rewritten only when the text changed, so untouched messages keep their
        // original component.
        if (!result.equals(json))
            components.write(0, WrappedChatComponent.fromJson(result));
    }
}
