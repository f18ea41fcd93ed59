/*
 * Stores custom per-block data for one region of a world, backed by a ChunkStore file and a
 * RegionIndex kept in the same folder. Each chunk is fetched through loadChunk, which answers from
 * the store's cache or else loads or creates the chunk while holding the lock. Block ids, fruit
 * ids and crop seeds are stored as small integers, which each chunk's palettes map back to
 * strings, and index 0 means unset. The setters raise the shared dirty flag, which saveChunks
 * checks before writing. Access times kept per chunk key and for the whole region drive
 * removeExpired and unloadIfIdle.
 */
package ia.equipment;

import ia.nms.nbt.NItem;
import ia.nms.world.WorldBlocks;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class ChunkFluidData {

    /**
     * Serves as both the region idle threshold in isIdle and the per-chunk expiry in isExpired: 60
     * seconds.
     */
    private static final long EXPIRE_MILLIS = 60_000L;

    public final World world;
    /**
     * Built by hashOf from the world and the region coordinates, the same formula regionHashOf
     * applies to a chunk, so a chunk can be matched to this region.
     */
    public final int hash;
    /**
     * Parsed from the second dot-separated part of the store file name, with regionZ taken from
     * the third part.
     */
    final int regionX;
    final int regionZ;
    final String fileName;
    public final ChunkStore chunkStore;
    public final RegionIndex metaStore;
    /**
     * Only the write lock of a new ReentrantReadWriteLock is kept, so it acts as one exclusive,
     * reentrant lock; no read lock is used here.
     */
    private final Lock lock;
    /**
     * Set by touch at construction and on every markAccess; isIdle measures against it.
     */
    private long lastAccess;
    /**
     * Maps a chunk key such as "3.-2" to the millis of its last markAccess; isExpired reads it.
     */
    private final Map accessTimes = Collections.synchronizedMap(new HashMap<>());
    /**
     * Cleared at the start of a save and set again if that save throws IOException, so a failed
     * write is retried on the next save.
     */
    final AtomicBoolean dirty = new AtomicBoolean();

    /**
     * The file name must split on dots into at least three parts, the second and third being
     * integers; for example "r.3.-2.dat" gives region 3,-2. Any other name throws from parsing.
     * The index in the parent folder is loaded before the chunk store is opened, and both happen
     * under the lock.
     */
    public ChunkFluidData(File storeFile, World world) throws IOException {
        this.world = world;
        this.lock = new ReentrantReadWriteLock().writeLock();
        this.fileName = storeFile.getName();
        String[] parts = fileName.split("\\.");
        this.regionX = Integer.parseInt(parts[1]);
        this.regionZ = Integer.parseInt(parts[2]);
        this.hash = hashOf(world, regionX, regionZ);
        try {
            lock.lock();
            metaStore = new RegionIndex(storeFile.getParentFile());
            metaStore.load();
            chunkStore = new ChunkStore(storeFile);
        } finally {
            lock.unlock();
        }
        touch();
    }

    /**
     * Marks the chunk as accessed even on a cache hit, and a hit returns without taking the lock.
     * With forceCreate the result is never null; without it, load may return null for an absent
     * chunk, which hasChunk relies on. Any Throwable is logged, and a new empty ChunkData is
     * returned without being put into the store.
     */
    public ChunkData loadChunk(int x, int z, boolean forceCreate) {
        String key = keyOf(x, z);
        markAccess(key);

        ChunkData chunk = (ChunkData) chunkStore.getCached(key);

        if (chunk != null) {
            return chunk;
        }

        // The outer finally unlocks even when the inner catch returns the fallback chunk.
        try {
            try {
                lock.lock();
                Stopwatch sw = new Stopwatch();

                if (forceCreate) {
                    // Stays true unless the factory had to create a new chunk
                    AtomicBoolean generated = new AtomicBoolean(true);
                    chunk = (ChunkData) chunkStore.getOrCreate(key, (k) -> {
                        generated.set(false);
                        if (Settings.debug) {
                            Logger.info("Created chunk '" + x + "," + z + "' " + describe());
                        }
                        return ChunkData.create();
                    });
                    // Logs only chunks that were loaded rather than created, and only when debug
                    // is on and the load took at least slowLogMillis; a threshold of 0 logs every
                    // load.
                    if (generated.get() && Settings.debug) {
                        long loadTime = sw.elapsed();
                        if (loadTime >= Settings.slowLogMillis) {
                            Logger.info("Loaded chunk '" + x + "," + z + "' in " + loadTime + "ms | " + describe());
                        }
                    }
                } else {
                    try {
                        chunk = (ChunkData) chunkStore.load(key);
                    } catch (EOFException e) {
                        chunk = ChunkData.create();
                        Logger.warn("Empty chunk will be used to avoid problems for chunk " + key + " | " + describe());
                    }

                    // A null result means the chunk is absent, and it is not logged as a load.
                    if (chunk != null && Settings.debug) {
                        long loadTime = sw.elapsed();
                        if (loadTime >= Settings.slowLogMillis) {
                            Logger.info("Loaded chunk '" + x + "," + z + "' of '" + fileName + "' in " + loadTime + "ms | " + describe());
                        }
                    }
                }

                return chunk;
            } catch (Throwable e) {
                Logger.error("Failed to load chunk '" + x + ", " + z + "' | " + describe(), e);
                Logger.warn("Empty chunk will be used to avoid problems for chunk " + key + " | " + describe());
                return ChunkData.create();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The peek variants never create a chunk, so reads through them do not grow the store.
     */
    private ChunkData peekChunk(int x, int z) {
        return loadChunk(x, z, false);
    }

    private ChunkData peekChunkAt(Chunk chunk) {
        return peekChunk(chunk.getX(), chunk.getZ());
    }

    private ChunkData getOrCreateChunk(int x, int z) {
        return loadChunk(x, z, true);
    }

    private ChunkData getOrCreateChunkAt(Chunk chunk) {
        return getOrCreateChunk(chunk.getX(), chunk.getZ());
    }

    /**
     * Calling this loads the chunk into the cache and records an access, so it also delays that
     * chunk's expiry.
     */
    public boolean hasChunk(int x, int z) {
        return peekChunk(x, z) != null;
    }

    public boolean hasChunkAt(Chunk chunk) {
        return hasChunk(chunk.getX(), chunk.getZ());
    }

    /**
     * The x, y and z are world block coordinates; blockKeyInChunk masks x and z to 0..15, and the
     * chunk argument alone picks which chunk is searched.
     */
    private BlockData2 getBlockData(Chunk chunk, int x, int y, int z) {
        ChunkData chunkData = peekChunkAt(chunk);

        if (chunkData == null) {
            return null;
        }

        return chunkData.getBlock(blockKeyInChunk(x, y, z));
    }

    private BlockData2 getBlockDataAt(Location location) {
        return getBlockData(location.getChunk(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    private BlockData2 getBlockDataOf(Block block) {
        return getBlockData(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    private BlockData2 getOrCreateBlockData(Chunk chunk, int x, int y, int z) {
        return getOrCreateBlockDataAt(chunk.getX(), chunk.getZ(), x, y, z);
    }

    /**
     * A missing entry is created with block id 0, which hasCustomBlock and getBlockId treat as no
     * custom block, so it only serves to hold a record.
     */
    private BlockData2 getOrCreateBlockDataAt(int chunkX, int chunkZ, int x, int y, int z) {
        String key = blockKeyInChunk(x, y, z);
        ChunkData chunkData = getOrCreateChunk(chunkX, chunkZ);
        BlockData2 blockData = chunkData.getBlock(key);

        if (blockData != null) {
            return blockData;
        }

        blockData = BlockData2.create().withBlockId(0);
        dirty.set(true);
        chunkData.putBlock(key, blockData);
        return blockData;
    }

    private BlockData2 getOrCreateBlockDataOf(Block block) {
        // The arithmetic shift floors toward negative infinity: x = 17 gives chunk 1, and x = -1
        // gives chunk -1, not 0.
        return getOrCreateBlockDataAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ());
    }

    public boolean hasBlockData(Chunk chunk, int x, int y, int z) {
        ChunkData chunkData = peekChunkAt(chunk);

        if (chunkData == null) {
            return false;
        }

        return chunkData.hasBlock(blockKeyInChunk(x, y, z));
    }

    public boolean hasBlockDataOf(Block block) {
        return hasBlockData(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    private BlockRecord getBlockRecord(Block block) {
        BlockData2 blockData = getBlockDataOf(block);

        if (blockData == null) {
            return null;
        }

        return blockData.getRecord();
    }

    private BlockRecord getOrCreateBlockRecord(Block block) {
        return getOrCreateBlockRecordAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ());
    }

    /**
     * Creates the block entry and then its record as needed, raising dirty for each new object.
     */
    private BlockRecord getOrCreateBlockRecordAt(int chunkX, int chunkZ, int x, int y, int z) {
        BlockData2 blockData = getOrCreateBlockDataAt(chunkX, chunkZ, x, y, z);

        BlockRecord record = blockData.getRecord();
        if (record != null) {
            return record;
        }

        record = BlockRecord.create();
        dirty.set(true);
        blockData.setRecord(record);
        return record;
    }

    /**
     * Returns null when the block has no record or NBT, but an empty list when the NBT exists with
     * no items, so callers can tell these apart.
     */
    public List getStoredItems(Block block) {
        List items = new ArrayList<>();
        Inventory2 blockNbt = getBlockNbt(block);
        if (blockNbt == null) {
            return null;
        }
        if (blockNbt.getItems() != null && blockNbt.getItems().size() > 0) {
            for (String item : (List<String>) blockNbt.getItems()) {
                items.add(NItem.deserialize(item));
            }
        }
        return items;
    }

    public org.bukkit.inventory.ItemStack getStoredItem(Block block) {
        Inventory2 blockNbt = getBlockNbt(block);
        if (blockNbt == null) {
            return null;
        }
        if (blockNbt.getItems() != null && blockNbt.getItems().size() > 0) {
            // Only the first serialized entry is read; any further entries are ignored.
            return NItem.deserialize((String) blockNbt.getItems().get(0));
        }
        return null;
    }

    /**
     * getBlockDataOf and getBlockRecord each look the chunk up, so one call marks the chunk
     * accessed twice.
     */
    Inventory2 getBlockNbt(Block block) {
        BlockData2 blockData = getBlockDataOf(block);
        if (blockData == null) {
            return null;
        }

        BlockRecord blockRecord = getBlockRecord(block);
        if (blockRecord == null) {
            return null;
        }

        return blockRecord.getNbt();
    }

    /**
     * Gives the same answer as isBlockFlagSet, reached through an extra block-data lookup.
     */
    public boolean isBlockFlagged(Block block) {
        BlockData2 blockData2 = getBlockDataOf(block);
        if (blockData2 == null) {
            return false;
        }

        BlockRecord blockRecord = getBlockRecord(block);
        if (blockRecord == null) {
            return false;
        }

        return blockRecord.isFlagSet();
    }

    public boolean isCustomBlock(Block block) {
        return hasCustomBlock(block.getLocation());
    }

    /**
     * The liquid whose id is stored for the block, or null.
     */
    public Object getFluid(Block block) {
        String id = getBlockIdOf(block);
        // The palette string is used as the key into the plugin's liquids registry.
        return id == null ? null : PluginCore.getInstance().liquids.get(id);
    }

    public boolean hasCustomBlock(Location location) {
        BlockData2 blockData = getBlockDataAt(location);

        if (blockData == null) {
            return false;
        }

        // Palette index 0 is the placeholder set by getOrCreateBlockDataAt, so only ids above 0
        // count as custom.
        return blockData.getBlockId() > 0;
    }

    /**
     * Resolves the stored palette index to its string through the chunk's block palette; note that
     * the chunk argument comes last here.
     */
    public String getBlockId(int blockX, int blockY, int blockZ, Chunk chunk) {
        BlockData2 blockData = getBlockData(chunk, blockX, blockY, blockZ);

        if (blockData == null) {
            return null;
        }

        int value = blockData.getBlockId();
        if (value == 0) {
            return null;
        }

        ChunkData chunkData = peekChunkAt(chunk);

        return blockPaletteValue(chunkData, value);
    }

    public String getBlockIdOf(Block block) {
        return getBlockId(block.getX(), block.getY(), block.getZ(), block.getChunk());
    }

    public String getBlockIdAt(Location location) {
        return getBlockId(location.getBlockX(), location.getBlockY(), location.getBlockZ(), location.getChunk());
    }

    /**
     * Reads an index from the palette picked by type; a chunk without that palette gives null, and
     * an unhandled type throws.
     */
    private String paletteValue(ChunkData chunkData, PaletteType type, int index) {
        Palette palette;

        if (type == PaletteType.BLOCKS) {
            palette = chunkData.getBlockPalette();
        } else if (type == PaletteType.BIOMES) {
            palette = chunkData.getBiomePalette();
        } else if (type == PaletteType.CROPS_SEEDS) {
            palette = chunkData.getCropSeedPalette();
        } else {
            throw new RuntimeException("Unknown palette! " + type);
        }

        if (palette != null) {
            return palette.getEntry(index);
        }

        return null;
    }

    private String blockPaletteValue(ChunkData chunkData, int index) {
        return paletteValue(chunkData, PaletteType.BLOCKS, index);
    }

    private int blockPaletteIndex(ChunkData chunkData, String key) {
        return paletteIndex(chunkData, PaletteType.BLOCKS, key);
    }

    /**
     * Reverse lookup: finds the index whose entry equals key, or appends key to the palette. New
     * indices start at 1 so that 0 stays free for unset; entries {1:"a", 2:"b"} with key "c" give
     * 3. A chunk without that palette gets a new default palette holding key at index 1, attached
     * to the chunk.
     */
    private int paletteIndex(ChunkData chunkData, PaletteType type, String key) {
        Palette palette;

        if (type == PaletteType.BLOCKS) {
            palette = chunkData.getBlockPalette();
        } else if (type == PaletteType.BIOMES) {
            palette = chunkData.getBiomePalette();
        } else if (type == PaletteType.CROPS_SEEDS) {
            palette = chunkData.getCropSeedPalette();
        } else {
            throw new RuntimeException("Unknown palette! " + type);
        }

        Integer index;

        if (palette != null) {
            index = (Integer) MapHelper.getKey(palette.getEntries(), key);

            for (Map.Entry entry : (Set<Map.Entry>) palette.getEntries().entrySet()) {
                if (((String) entry.getValue()).equals(key)) {
                    index = (Integer) entry.getKey();
                    break;
                }
            }

            if (index == null) {
                // If getMaxIndex is 0 or below, Math.max still hands out 1.
                index = Math.max(1, palette.getMaxIndex() + 1);
                addPaletteEntry(type, palette, index, key, null);
            }
        } else {
            palette = Palette.createDefault();
            index = 1;
            addPaletteEntry(type, palette, index, key, chunkData);
        }

        return index;
    }

    /**
     * A null chunkData means the palette is already attached to its chunk; otherwise the new
     * palette is set on the chunk for the given type.
     */
    private void addPaletteEntry(PaletteType type, Palette palette, Integer index, String key, ChunkData chunkData) {
        dirty.set(true);

        palette.putEntry(index, key);

        if (chunkData != null) {
            if (type == PaletteType.BLOCKS) {
                chunkData.setBlockPalette(palette);
            } else if (type == PaletteType.BIOMES) {
                chunkData.setBiomePalette(palette);
            } else if (type == PaletteType.CROPS_SEEDS) {
                chunkData.setCropSeedPalette(palette);
            } else {
                throw new RuntimeException("Unknown palette! " + type);
            }
        }
    }

    public String getBlockName(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        return blockRecord.getName();
    }

    /**
     * Creates the block entry and its record if missing, so naming an unknown block makes its data
     * persist.
     */
    public void setBlockName(Block block, String name) {
        dirty.set(true);
        getOrCreateBlockRecord(block).setName(name);
    }

    public void setBlockNameAt(int chunkX, int chunkZ, int x, int y, int z, String name) {
        dirty.set(true);
        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setName(name);
    }

    /**
     * The seed is stored as an index into the chunk's crop-seed palette, which is separate from
     * the block palette.
     */
    public String getCropSeed(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        int value = blockRecord.getCropSeedId();

        if (value == 0) {
            return null;
        }

        ChunkData chunkData = peekChunk(block.getX() >> 4, block.getZ() >> 4);

        if (chunkData == null) {
            return null;
        }

        return paletteValue(chunkData, PaletteType.CROPS_SEEDS, value);
    }

    public void setCropSeed(Block block, String seed) {
        dirty.set(true);

        // The palette index is resolved before the record is created; both go through
        // getOrCreateChunk, so they touch the same chunk.
        int index = paletteIndex(getOrCreateChunk(block.getX() >> 4, block.getZ() >> 4), PaletteType.CROPS_SEEDS, seed);

        getOrCreateBlockRecord(block).setCropSeedId(index);
    }

    public void setCropSeedAt(int chunkX, int chunkZ, int x, int y, int z, String key) {
        dirty.set(true);

        int index = paletteIndex(getOrCreateChunk(chunkX, chunkZ), PaletteType.CROPS_SEEDS, key);

        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setCropSeedId(index);
    }

    /**
     * Returns the block id only while the record's linked flag is set.
     */
    public String getLinkedBlockId(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        return blockRecord.isLinked() ? getBlockIdOf(block) : null;
    }

    public void setLinkedBlockId(Block block, String string) {
        // setBlockType puts a new BlockData2 with no record, so the record is created after it;
        // setting linked first would leave it on the entry that gets replaced.
        setBlockType(block, string);
        getOrCreateBlockRecord(block).setLinked(true);
    }

    /**
     * Collects the block-palette id of each linked block with a non-zero id in the chunk. The
     * result is empty if the chunk is absent, and an id can repeat once for each block.
     */
    public List listLinkedBlockIds(Chunk chunk) {
        List list = new ArrayList();

        if (!hasChunkAt(chunk)) {
            return list;
        }

        ChunkData chunkData = peekChunkAt(chunk);

        if (chunkData == null) {
            return list;
        }

        for (Map.Entry entry : (Set<Map.Entry>) chunkData.getBlocks().entrySet()) {
            BlockRecord blockRecord = ((BlockData2)entry.getValue()).getRecord();

            if (blockRecord == null) {
                continue;
            }

            if (blockRecord.isLinked()) {
                int value = ((BlockData2)entry.getValue()).getBlockId();
                if (value != 0) {
                    list.add(blockPaletteValue(chunkData, value));
                }
            }
        }

        return list;
    }

    /**
     * Fruit ids share the block palette rather than having a palette of their own.
     */
    public String getFruitBlockId(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        int value = blockRecord.getFruitId();
        if (value == 0) {
            return null;
        }
        ChunkData chunkData = peekChunk(block.getX() >> 4, block.getZ() >> 4);

        if (chunkData == null) {
            return null;
        }

        return blockPaletteValue(chunkData, value);
    }

    public void setFruitBlockId(Block block, String id) {
        setFruitBlockIdAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), id);
    }

    public void setFruitBlockIdAt(int chunkX, int chunkZ, int x, int y, int z, String id) {
        dirty.set(true);
        int key = blockPaletteIndex(getOrCreateChunk(chunkX, chunkZ), id);
        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setFruitId(key);
    }

    public Byte getBlockByte(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        // Narrowing keeps only the low 8 bits, so a stored 200 comes back as -56.
        return (byte) blockRecord.getByteValue();
    }

    public byte getBlockByteOr(Block block, byte defaultValue) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return defaultValue;
        }

        return (byte) blockRecord.getByteValue();
    }

    public void setBlockByte(Block block, int value) {
        dirty.set(true);
        getOrCreateBlockRecord(block).setByteValue(value);
    }

    public void setBlockByteAt(int chunkX, int chunkZ, int x, int y, int z, int value) {
        dirty.set(true);
        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setByteValue(value);
    }

    public Integer getBlockInteger(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);

        if (blockRecord == null) {
            return null;
        }

        return blockRecord.getIntValue();
    }

    public void setBlockInteger(Block block, int value) {
        dirty.set(true);
        getOrCreateBlockRecord(block).setIntValue(value);
    }

    public void setBlockIntegerAt(int chunkX, int chunkZ, int x, int y, int z, int value) {
        dirty.set(true);
        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setIntValue(value);
    }

    public boolean isBlockFlagSet(Block block) {
        BlockRecord blockRecord = getBlockRecord(block);
        if (blockRecord == null) {
            return false;
        }
        return blockRecord.isFlagSet();
    }

    public void setBlockFlag(Block block, boolean value) {
        setBlockFlagAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), value);
    }

    public void setBlockFlagAt(int chunkX, int chunkZ, int x, int y, int z, boolean value) {
        dirty.set(true);
        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setFlag(value);
    }

    /**
     * Resolves blockId to a palette index and puts a new BlockData2 holding only that id at the
     * position.
     */
    public void setBlockTypeAt(int chunkX, int chunkZ, int x, int y, int z, String blockId) {
        dirty.set(true);

        ChunkData chunkData = getOrCreateChunk(chunkX, chunkZ);

        int blockPaletteIndex = blockPaletteIndex(chunkData, blockId);
        BlockData2 blockData = BlockData2.create().withBlockId(blockPaletteIndex);

        chunkData.putBlock(blockKeyInChunk(x, y, z), blockData);
    }

    public void setBlockTypeIn(Chunk chunk, int x, int y, int z, String blockId) {
        setBlockTypeAt(chunk.getX(), chunk.getZ(), x, y, z, blockId);
    }

    public void setBlockType(Block block, String blockId) {
        setBlockTypeIn(block.getChunk(), block.getX(), block.getY(), block.getZ(), blockId);
    }

    public void setBlockTypeOfLocation(Location location, String blockId) {
        setBlockTypeIn(location.getChunk(), location.getBlockX(), location.getBlockY(), location.getBlockZ(), blockId);
    }

    /**
     * Does nothing when the chunk is absent, so clearing never creates a chunk.
     */
    public void clearBlockData(Chunk chunk, int x, int y, int z) {
        ChunkData chunkData = peekChunkAt(chunk);

        if (chunkData == null) {
            return;
        }

        dirty.set(true);
        chunkData.removeBlock(blockKeyInChunk(x, y, z));
    }

    public void clearBlock(Block block) {
        clearBlockData(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    public void updateBlock(Block block, boolean recover) {
        updateBlockWithEvent(block, recover, false);
    }

    /**
     * With recover, the world handler removes the actual block first, and drop decides its drops;
     * the stored data is cleared in every case.
     */
    public void updateBlockWithEvent(Block block, boolean recover, boolean drop) {
        if (recover) {
            WorldBlocks.getHandler().removeBlock(block, drop);
        }
		clearBlockData(block.getChunk(), block.getX(), block.getY(), block.getZ());
    }

    /**
     * Replaces the whole NBT with the serialized list. Each element must be an ItemStack or the
     * cast throws. An empty list stores an empty item list, which getStoredItems returns as an
     * empty list and getStoredItem as null.
     */
    public void setStoredItems(Block block, List itemList) {
        dirty.set(true);

        Inventory2 newNbt = Inventory2.createDefault();
        newNbt.setItems(new ArrayList());

        for (int i = 0; i < itemList.size(); i++) {
            newNbt.getItems().add(NItem.serialize((org.bukkit.inventory.ItemStack) itemList.get(i)));
        }

        getOrCreateBlockRecord(block).setNbt(newNbt);
    }

    public void setStoredItem(Block block, org.bukkit.inventory.ItemStack item) {
        setStoredItemAt(block.getX() >> 4, block.getZ() >> 4, block.getX(), block.getY(), block.getZ(), item);
    }

    public void setStoredItemAt(int chunkX, int chunkZ, int x, int y, int z, org.bukkit.inventory.ItemStack item) {
        dirty.set(true);

        Inventory2 newNbt = Inventory2.createDefault();
        newNbt.setItems(new ArrayList());
        newNbt.getItems().add(NItem.serialize(item));

        getOrCreateBlockRecordAt(chunkX, chunkZ, x, y, z).setNbt(newNbt);
    }

    /**
     * Resets only the record and keeps the block id; it does nothing when there is no entry or no
     * record.
     */
    public void resetBlock(Block block) {
        BlockData2 blockData2 = getBlockDataOf(block);

        if (blockData2 == null) {
            return;
        }

        BlockRecord blockRecord = blockData2.getRecord();

        if (blockRecord == null) {
            return;
        }

        dirty.set(true);

        blockRecord.reset();
    }

    public static String chunkKeyOf(Chunk chunk) {
        return keyOf(chunk.getX(), chunk.getZ());
    }

    /**
     * Chunk keys are "x.z", for example keyOf(3, -2) is "3.-2"; parseKey reverses this.
     */
    public static String keyOf(int chunkX, int chunkZ) {
        return chunkX + "." + chunkZ;
    }

    /**
     * Both arguments are shifted by 4 to block-to-chunk scale, giving a key in the same format as
     * keyOf.
     */
    public static String chunkKeyOfBlock(int x, int y) {
        return (x >> 4) + "." + (y >> 4);
    }

    private static String blockKeyInChunk(int x, int blockY, int z) {
        // Only x and z are masked to 0..15, while y is kept whole: block (-1, 64, 33) gives
        // "15.64.1".
        return (x & 15) + "." + blockY + "." + (z & 15);
    }

    /**
     * A 31-multiplier polynomial over the world hash and the two coordinates; different regions
     * can share a value.
     */
    public static int hashOf(World world, int x, int z) {
        int result = 1;
        result = 31 * result + world.hashCode();
        result = 31 * result + x;
        result = 31 * result + z;
        return result;
    }

    public static int regionHashOf(World world, int chunkX, int chunkZ) {
        // A region covers 32 by 32 chunks: chunk 40 falls in region 1, and chunk -1 in region -1.
        return hashOf(world, (chunkX >> 5), (chunkZ >> 5));
    }

    public static int regionHashOfChunk(Chunk chunk) {
        return regionHashOf(chunk.getWorld(), chunk.getX(), chunk.getZ());
    }

    public void saveAsync() {
        saveChunks(true);
    }

    /**
     * The index is saved on every call. An empty cache stops there, and a clean cache is cleared
     * without writing since nothing changed. dirty is cleared before writing, so changes made
     * during the save mark it again, and an IOException restores it.
     */
    public void saveChunks(boolean async) {
        try {
            lock.lock();

            if (metaStore != null) {
                metaStore.save();
            }

            if (chunkStore.cache.size() == 0) {
                return;
            }

            if (!dirty.get()) {
                chunkStore.cache.clear();
                return;
            }

            dirty.set(false);

            Stopwatch sw = new Stopwatch();
            // The start message appears only when debug is on and the slow-log threshold is 0.
            if (Settings.debug && Settings.slowLogMillis == 0) {
                Logger.info("Async saving region " + describe());
            }

            int count = chunkStore.cache.size();
            // The async flag is passed for both of the store's save arguments.
            chunkStore.save(async, async);

            if (Settings.debug) {
                long time = sw.elapsed();

                if (time >= Settings.slowLogMillis) {
                    Logger.info("Saved " + count + " chunks of " + fileName + " region in " + time + "ms | " + describe());
                }
            }
        } catch (IOException ex) {
            dirty.set(true);
            Logger.error("Failed to save region '" + regionX + "," + regionZ + "' | " + describe(), ex);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The first expired chunk found triggers one synchronous save of the whole region before
     * anything is dropped. Each expired key is then removed through the iterator and through
     * removeChunkKey. Returns how many were removed.
     */
    public int removeExpired() {
        Iterator iterator = chunkStore.cache.entrySet().iterator();
        int deleted = 0;
        boolean saved = false;
        while (iterator.hasNext()) {
            String key = (String)((Map.Entry)iterator.next()).getKey();
            if (isExpired(key)) {
                ++deleted;
                if (!saved) {
                    if (Settings.debug) {
                        Logger.info(ChatColor.AQUA + key + " is expired, so I save the whole region " + describe());
                    }
                    saveChunks(false);
                    saved = true;
                }
                iterator.remove();
                removeChunkKey(key);
                if (Settings.debug) {
                    Logger.info(ChatColor.GREEN + "---- " + key + " is expired, removed it from cache " + describe());
                }
            }
        }
        return deleted;
    }

    /**
     * A region untouched for over a minute is saved asynchronously and reported as SAVED.
     * Otherwise only expired chunks are dropped, and SAVED_CHUNK is returned even when none were.
     */
    public SaveStatus unloadIfIdle() {
        if (isIdle()) {
            saveChunks(true);
            if (Settings.debug) Logger.info("Unloaded and saved region " + describe());
            return SaveStatus.SAVED;
        }

        int removed = removeExpired();
        if (removed > 0 && Settings.debug) {
            Logger.info("Saved region (" + removed + " chunks) " + describe());
        }
        return SaveStatus.SAVED_CHUNK;
    }

    /**
     * Inverse of keyOf: "3.-2" becomes {3, -2}. A key without two integer parts throws.
     */
    private int[] parseKey(String key) {
        String parts[] = key.split("\\.");
        return new int[] { Integer.parseInt( parts[0] ), Integer.parseInt( parts[1] ) };
    }

    public void removeChunk(Chunk chunk) {
        removeChunkKey(chunkKeyOf(chunk));
    }

    public void removeChunkKey(String key) {
        chunkStore.remove(key);
    }

    /**
     * Used in every log line here: the world name plus the store path relative to the world
     * folder.
     */
    public String describe() {
        return world.getName() + " -> " + chunkStore.file.getAbsolutePath().replace(world.getWorldFolder().getAbsolutePath(), "");
    }

    public int getChunkCount() {
        return chunkStore.cache.size();
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        // Formats the store file's current length on disk into a readable size.
        return FileUtils.byteCountToDisplaySize(chunkStore.file.length());
    }

    public void flush() {
        chunkStore.flush();
    }

    public boolean isIdle() {
        // Strictly greater than: exactly 60000 ms since the last access is not idle yet.
        return (System.currentTimeMillis() - lastAccess) > EXPIRE_MILLIS;
    }

    void touch() {
        this.lastAccess = System.currentTimeMillis();
    }

    /**
     * A key with no recorded access never expires, and neither does one accessed within the last
     * 60 s.
     */
    public boolean isExpired(String key) {
        Long last = (Long) accessTimes.get(key);

        if (last == null) {
            return false;
        }

        if ((System.currentTimeMillis() - last) < EXPIRE_MILLIS) {
            return false;
        }

        // A chunk that is still loaded in the world never counts as expired
        int[] coords = parseKey(key);
        return !world.isChunkLoaded(coords[0], coords[1]);
    }

    /**
     * Refreshes both the region timestamp and this chunk's timestamp.
     */
    void markAccess(String key) {
        touch();
        accessTimes.put(key, System.currentTimeMillis());
    }
}
