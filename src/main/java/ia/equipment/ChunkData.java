/*
 * Holds one chunk's custom block entries in a concurrent map keyed by position, plus optional
 * palettes for blocks, biomes and crop seeds. Each palette setter also sets a bit in presenceBits,
 * and the getters return null until a palette is set.
 */
package ia.equipment;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom block data of one chunk: block entries keyed "x.y.z" (x and z inside the chunk) and the
 * palettes their ids point into. Written by ChunkDataSchema.
 */
public final class ChunkData implements Message {
    public static final Schema SCHEMA = ChunkDataSchema.INSTANCE;

    Map blocks;
    Palette blocksPalette;
    Palette biomesPalette;
    Palette cropsSeedsPalette;
    /** 2, 4 and 8 mark the block, biome and crop seed palettes as present. */
    int presenceBits;

    /**
     * initialize() must run before any block access, since blocks starts out null.
     */
    public static ChunkData create() {
        ChunkData chunkData = new ChunkData();
        chunkData.initialize();
        return chunkData;
    }

    void initialize() {
        // Fills blocks only when it is null, so a map already present is kept.
        if (blocks == null) blocks = new ConcurrentHashMap();
    }

    public Map getBlocks() {
        return blocks;
    }

    public BlockData2 getBlock(String key) {
        return (BlockData2) blocks.get(key);
    }

    public boolean hasBlock(String key) {
        return blocks.containsKey(key);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or null data throws
     * NullPointerException.
     */
    public void putBlock(String key, BlockData2 blockData) {
        blocks.put(key, blockData);
    }

    public void removeBlock(String key) {
        blocks.remove(key);
    }

    public Palette getBlockPalette() {
        return blocksPalette;
    }

    public void setBlockPalette(Palette palette) {
        blocksPalette = palette;
        // Bits are only ever set in this class and never cleared.
        presenceBits |= 2;
    }

    public Palette getBiomePalette() {
        return biomesPalette;
    }

    public void setBiomePalette(Palette palette) {
        biomesPalette = palette;
        presenceBits |= 4;
    }

    public Palette getCropSeedPalette() {
        return cropsSeedsPalette;
    }

    public void setCropSeedPalette(Palette palette) {
        cropsSeedsPalette = palette;
        presenceBits |= 8;
    }

    public Schema cachedSchema() {
        return SCHEMA;
    }

    public String toString() {
        return "ChunkData{blocks=" + blocks + ", blocksPalette=" + blocksPalette + "}";
    }
}
