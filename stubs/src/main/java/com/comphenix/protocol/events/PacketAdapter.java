// Stand-in for ProtocolLib's PacketAdapter: a PacketListener for a set of packet types at one priority; subclasses
// override onPacketSending/onPacketReceiving. AdapterParameteters (sic) is the builder form of its settings.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.injector.GamePhase;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    protected final ListenerPriority priority;
    private final Set<PacketType> types;
    private final boolean async;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this(new AdapterParameteters().plugin(plugin).listenerPriority(priority).types(types));
    }

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(AdapterParameteters params) {
        this.plugin = params.plugin;
        this.priority = params.priority;
        this.types = params.types;
        this.async = params.async;
    }

    public static AdapterParameteters params() {
        return new AdapterParameteters();
    }

    /**
     * Empty here; ProtocolLib's PacketAdapter throws IllegalStateException from both default
     * handlers, so each listener overrides the direction it registers for.
     */
    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public Set<PacketType> getTypes() {
        return types;
    }

    @Override
    public ListenerPriority getPriority() {
        return priority;
    }

    @Override
    public boolean isAsync() {
        return async;
    }

    public static class AdapterParameteters {
        private Plugin plugin;
        private ListenerPriority priority = ListenerPriority.NORMAL;
        private final Set<PacketType> types = new LinkedHashSet<>();
        private boolean async;

        public AdapterParameteters plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public AdapterParameteters listenerPriority(ListenerPriority priority) {
            this.priority = priority;
            return this;
        }

        public AdapterParameteters types(PacketType... types) {
            this.types.addAll(Arrays.asList(types));
            return this;
        }

        /** Only server packets: the types given are the packets this listens to, so nothing more to record. */
        public AdapterParameteters serverSide() {
            return this;
        }

        public AdapterParameteters optionAsync() {
            this.async = true;
            return this;
        }

        /** The stand-in server's players are always in the PLAYING phase. */
        public AdapterParameteters gamePhase(GamePhase phase) {
            return this;
        }
    }
}
