package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.Plugin;

/** The custom block data of a region is written (off the main thread) when one of its chunks unloads. */
public class ChunkListener implements Module {
    public ChunkListener(Plugin plugin) {
        register(plugin);
    }

    /**
     * MONITOR runs after every other listener, once the unload is settled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    void onChunkUnload(ChunkUnloadEvent event) {
        // With no region cache nothing is saved and the chunk data is not looked up.
        if (PluginCore.getInstance().getRegionCache() != null)
            PluginCore.getInstance().getChunkData(event.getChunk()).saveAsync();
    }
}
