// Stand-in for Bukkit's ChunkUnloadEvent: a chunk is about to be unloaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.HandlerList;

public class ChunkUnloadEvent extends ChunkEvent {
    private static final HandlerList handlers = new HandlerList();

    public ChunkUnloadEvent(Chunk chunk) {
        this(chunk, true);
    }

    /**
     * The save flag is ignored here, unlike Bukkit, which keeps it for isSaveChunk and
     * setSaveChunk.
     */
    public ChunkUnloadEvent(Chunk chunk, boolean save) {
        super(chunk);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
