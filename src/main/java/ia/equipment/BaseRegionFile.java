/*
 * Maps one NBT region file, named r.<regionX>.<regionZ>.nbt, onto a world and keeps an in-memory
 * index of which block positions have data. The file's top-level compounds are keyed by chunk as
 * "cx_cz", and each holds one compound per block keyed "x_y_z". The constructor walks them once
 * and packs every block key into a long in loadedEntries. The hasEntry family answers from that
 * index alone, while the storedOnly overloads read the compounds themselves. Static helpers build
 * and parse the string keys and the region hashes callers use.
 */
package ia.equipment;

import ia.nms.nbt.NCompound;
import ia.nms.nbt.NFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public abstract class BaseRegionFile extends NFile {
    /**
     * Set once in the constructor. isExpired measures from here, and nothing in this class
     * refreshes it.
     */
    long loadTime;
    String filePath;
    /**
     * -1 marks the hash as not yet computed by cacheHash.
     */
    int cachedHash = -1;

    public final int regionX;
    public final int regionZ;
    World world;
    /**
     * Packed coordinates (see packCoords) of every block with an entry. Lookups box the long to a
     * Long, so every add, remove and contains must go through packCoords to match. The
     * synchronized wrapper keeps concurrent calls on the set itself from corrupting it.
     */
    Set loadedEntries = Collections.synchronizedSet(new HashSet<>());

    public String getFilePath() {
        return this.filePath;
    }

    public BaseRegionFile(File file, World world) throws FileNotFoundException {
        super(file);
        this.filePath = file.getPath();
        this.loadTime = System.currentTimeMillis();
        this.world = world;

        // Example: "r.-1.3.nbt" becomes "-1.3" after both replacements and splits into -1 and 3. A
        // name without two dot-separated integers throws here, and the object is never built.
        String[] s = file.getName().replace("r.", "").replace(".nbt", "").split("\\.");
        regionX = Integer.parseInt(s[0]);
        regionZ = Integer.parseInt(s[1]);

        // Must stay after super(file) and after the region fields are set. It fills loadedEntries
        // from whatever getKeys returns at this point.
        loadExistingEntries();
    }

    public static int regionHash(World w, int x, int z) { // By giving the real chunk coordinates this method provide the hash of the region in which that chunk are
        // x >> 5 groups 32 chunks per region and floors negatives: chunk 70 gives 2, and chunk -1
        // gives -1. It uses the same 31-based mix as cacheHash, so a chunk's regionHash equals the
        // cacheHash of the file whose regionX and regionZ match.
        int R = 1;
        R = 31 * R + w.hashCode();
        R = 31 * R + (x >> 5);
        R = 31 * R + (z >> 5);
        return R;
    }

    /**
     * Gives the same result as regionHash(chunk.getWorld(), chunk.getX(), chunk.getZ()).
     */
    public static int chunkRegionHash(Chunk chunk) {
        int R = 1;
        R = 31 * R + chunk.getWorld().hashCode();
        R = 31 * R + (chunk.getX() >> 5);
        R = 31 * R + (chunk.getZ() >> 5);
        return R;
    }

    public int cacheHash(){
        if (cachedHash != -1) return cachedHash;

        int R = 1;
        R = 31 * R + this.world.hashCode();
        R = 31 * R + this.regionX;
        R = 31 * R + this.regionZ;
        this.cachedHash = R;

        return R;
    }

    private void loadExistingEntries(){
        Set<String> keys = getCompoundNames();


        for (String key: keys) {
            NCompound chunkData = getCompound(key);
            Set<String> blocks = chunkData.getKeys();

            for (String block : blocks) {
                // Block keys are "x_y_z" as built by coordKey. A key with fewer than three parts,
                // or with non-numeric parts, throws and aborts construction.
                String[] coords = block.split("_");
                loadedEntries.add( packCoords(
                    Integer.parseInt(coords[0]),
                    Integer.parseInt(coords[1]),
                    Integer.parseInt(coords[2])
                ));
            }
        }

    }

    public Set getCompoundNames(){
        return getKeys();
    }

    public NCompound getCompound(String name){
        return findCompound(name);
    }

    // Inside a NBT file, each chunk is a NCompound !
    public static String chunkKey(Chunk chunk) {
        return String.valueOf(chunk.getX()).concat("_").concat(String.valueOf(chunk.getZ()));
    }

    // inside a chunk, each block has a NCompound !

    public static String coordKey(int x, int y, int z) {
        return String.valueOf(x).concat("_").concat(String.valueOf(y)).concat("_").concat(String.valueOf(z));
    }
    public static String blockKey(Block b) {
        return coordKey(b.getX(), b.getY(), b.getZ());
    }
    public static String locationKey(Location l) {
        return coordKey(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }
    public static Location parseLocation(World w, String key){
        String[] s = key.split("_");
        return new Location(w, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
    }
    public static int[] parseCoords(String key){
        String[] s = key.split("_");
        return new int[]{
            Integer.parseInt(s[0]),
            Integer.parseInt(s[1]),
            Integer.parseInt(s[2])
        };
    }
    // Y goes in the top 8 bits, the low 28 bits of X and Z below it
    public static long packCoords(int x, int y, int z) {
        long k = 0L;
        // Example: (1, 2, 3) packs to 2<<56 | 1<<28 | 3. The masks keep x and z non-negative in
        // their 28-bit fields, so x = -1 stores 268435455. Only the low 8 bits of y survive the
        // shift, so y values that differ by 256 produce the same key.
        k = (long) y << 56 | (long) (x & 268435455L) << 28 | (long) (z & 268435455L);

        return k;
    }
    public static long packCoords(Block block) {
        return packCoords(block.getX(), block.getY(), block.getZ());
    }
    public static long packCoords(Location location) {
        return packCoords(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public boolean containsChunk(Chunk chunk) {
        return hasKey(chunkKey(chunk));
    }
    private boolean containsCoords(int x, int y, int z) {
        return loadedEntries.contains(packCoords(x, y, z));
    }
    private boolean containsBlock(Block b) {
        return loadedEntries.contains(packCoords(b));
    }
    private boolean containsLocation(Location l){
        return loadedEntries.contains(packCoords(l));
    }


    public boolean hasEntry(int x, int y, int z) {
        return containsCoords(x, y, z);
    }
    public boolean hasBlockEntry(Block b) {
        return containsBlock(b);
    }
    public boolean hasLocationEntry(Location l) {
        return containsLocation(l);
    }

    /**
     * With storedOnly the answer comes from the file. The chunk compound is tested with hasKey
     * first, so getChunkData(..., false) is only asked for a chunk that exists. Without storedOnly
     * only loadedEntries is read, and removeChunk does not update it.
     */
    public boolean hasLocationEntry(Location l, boolean storedOnly){
        if (!storedOnly) return containsLocation(l);

        if (storedOnly && !hasKey(chunkKey(l.getChunk()))) return false;
        return getChunkData(l.getChunk(), false).hasKey(locationKey(l));
    }
    public boolean hasBlockEntry(Block b, boolean storedOnly) {
        if (!storedOnly) return containsBlock(b);

        if (storedOnly && !hasKey(chunkKey(b.getChunk()))) return false;
        return getChunkData(b.getChunk(), false).hasKey(blockKey(b));
    }

    public NCompound getChunkData(Chunk chunk) {
        return getChunkData(chunk, true);
    }
    /**
     * With create=true this goes through getOrCreateCompound and adds an empty chunk compound when
     * none exists. With create=false it only looks the compound up.
     */
    public NCompound getChunkData(Chunk chunk, boolean create) {
        String k = chunkKey(chunk);

        if (create) return getOrCreateCompound(k);
        return findCompound(k);
    }
    /**
     * Drops only the chunk compound. The packed entries for its blocks stay in loadedEntries.
     */
    public void removeChunk(Chunk chunk){
        remove(chunkKey(chunk));
    }
    public World getWorld() {
        return world;
    }

    /**
     * True once more than 30000 ms have passed since construction.
     */
    public boolean isExpired(){
        return System.currentTimeMillis() - loadTime > 30000;
    }
}
