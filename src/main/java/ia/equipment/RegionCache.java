package ia.equipment;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

/**
 * The open regions of the custom block store (32x32 chunks each). Regions idle for a minute are
 * saved and closed by a task every 20 seconds. A region that still has legacy NBT region files is
 * converted when first opened; legacy folders left in storage/<folder>/<world>/ are first moved
 * into the world folders.
 */
public class RegionCache extends RegionProvider {
    private static final String[] LEGACY_FOLDERS = {"region_custom_blocks", "region_custom_liquids", "region_various_blocks"};
    final Plugin plugin;
    final Map regions = new ConcurrentHashMap();

    public RegionCache(Plugin plugin, String folder) {
        super(folder);
        this.plugin = plugin;
        for (String legacy : LEGACY_FOLDERS) RegionFileConverter.moveRegionFolders(legacy, legacy);
        // 400 ticks is 20 seconds at 20 ticks per second; the first run is also 20 seconds away,
        // off the main thread.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::unloadIdle, 400L, 400L);
    }

    public ChunkFluidData getChunkData(Chunk chunk) {
        return getChunkData(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public ChunkFluidData getChunkData(Block block) {
        // >> 4 turns a block coordinate into its chunk and rounds down: block -1 is chunk -1, not
        // 0.
        return getChunkData(block.getWorld(), block.getX() >> 4, block.getZ() >> 4);
    }

    public ChunkFluidData getChunkData(Location location) {
        return getChunkData(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public ChunkFluidData getChunkData(World world, int chunkX, int chunkZ) {
        // >> 5 puts 32 chunks in each region: chunk 33 is region 1 and chunk -1 is region -1.
        int regionX = chunkX >> 5, regionZ = chunkZ >> 5;
        String key = world.getName() + "." + regionX + "." + regionZ;
        ChunkFluidData data;
        // Locked so two threads cannot both open the same region; unloadIdle takes the same lock
        // before dropping regions.
        synchronized (this) {
            data = (ChunkFluidData) regions.get(key);
            if (data == null) {
                data = open(world, regionX, regionZ);
                regions.put(key, data);
            }
        }
        return data;
    }

    private ChunkFluidData open(World world, int regionX, int regionZ) {
        for (String legacy : LEGACY_FOLDERS) {
            // Only the first legacy folder holding a file for this region triggers conversion; if
            // that yields nothing, break falls back to the normal region file.
            if (new File(world.getWorldFolder(), legacy + "/r." + regionX + "." + regionZ + ".nbt").exists()) {
                RecipeSlots slot = RecipeSlots.create();
                // A converted region is saved straight away through this callback.
                RegionFileConverter.convertRegionFiles(world, regionX, regionZ, slot, converted -> ((ChunkFluidData) converted).saveChunks(false));
                if (slot.value != null) return (ChunkFluidData) slot.value;
                break;
            }
        }
        try {
            return new ChunkFluidData(getRegionFile(world, regionX, regionZ), world);
        } catch (Exception e) {
            // Rethrown unchecked, so getChunkData throws instead of returning null, and nothing is
            // cached under the key.
            throw new IllegalStateException("Failed to open region " + regionX + "," + regionZ + " of " + world.getName(), e);
        }
    }

    private void unloadIdle() {
        synchronized (this) {
            Iterator iterator = regions.values().iterator();
            while (iterator.hasNext()) {
                // Only regions reporting SAVED are dropped; the rest stay open and are tried again
                // on the next run.
                if (((ChunkFluidData) iterator.next()).unloadIfIdle() == SaveStatus.SAVED) iterator.remove();
            }
        }
    }

    /**
     * Saves every open region now; closeAll also forgets them, so they are read again from disk.
     */
    public void unload(boolean closeAll) {
        // Saves every open region, idle or not; closeAll then drops them all without waiting for
        // the idle timer.
        for (Object data : regions.values()) {
            ((ChunkFluidData) data).saveChunks(false);
        }
        if (closeAll) regions.clear();
    }
}
