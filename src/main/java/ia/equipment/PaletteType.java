package ia.equipment;

/**
 * The three palettes of a ChunkData.
 */
public enum PaletteType {
    BLOCKS,
    BIOMES,
    CROPS_SEEDS
}
