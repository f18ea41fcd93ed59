/*
 * Reads and writes per-block data in a region file. A block compound can hold an Attributes
 * compound of typed values, a SavedCustomBlockData compound of strings (including the
 * NamespacedID), a SavedCustomCropData compound, and a CustomInventoryContents list of item
 * compounds. Setters create the chunk and block compounds on demand and add the block's packed
 * coordinates to loadedEntries, so the has* methods, which test that index first, see the block.
 * Getters look compounds up and return null, -1 or a default when a level is absent. clearBlock
 * and removeEntryAt delete the index entry and the block compound, and drop the chunk compound
 * once it is empty.
 */
package ia.equipment;

import ia.nms.nbt.NBTTypeId;
import ia.nms.nbt.NCompound;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class CustomBlockRegionFile extends BaseRegionFile {

    public CustomBlockRegionFile(File file, World world) throws FileNotFoundException {
        super(file, world);
    }

    public void clearBlock(Block block){
        // Returning early for unindexed blocks also keeps getChunkData below from creating an
        // empty chunk compound for them.
        if (!hasBlockEntry(block)) return;
        loadedEntries.remove(packCoords(block));

        String blockKey = blockKey(block);
        getChunkData(block.getChunk()).remove(blockKey);
        // After the removal, getChunkData is called again with create=true. Once the chunk
        // compound has no block keys left it is deleted, so the file keeps no empty chunk entries.
        if (getChunkData(block.getChunk()).getKeys().size() == 0) removeChunk(block.getChunk());
    }

    /**
     * chunk is used only to find the chunk compound, so it must be the chunk that contains (x, y,
     * z). Otherwise the index entry is removed but the block compound in the right chunk stays.
     */
    public void removeEntryAt(Chunk chunk, int x, int y, int z) {
        if (!hasEntry(x,y,z)) return;
        loadedEntries.remove(packCoords(x,y,z));

        String coordKey = coordKey(x,y,z);
        getChunkData(chunk).remove(coordKey);
        if (getChunkData(chunk).getKeys().size() == 0) removeChunk(chunk);
    }

    /**
     * Returns null when the block is not indexed. Otherwise it returns one ItemStack per element
     * of CustomInventoryContents, in list order. For an indexed block with no list, the
     * getOrCreate calls add an empty list to the file and the result is empty.
     */
    public List getInventoryContents(Block block){
        if (!hasBlockEntry(block)) return null;

        List res = new ArrayList();

        NTagList chestItems = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block)).getOrCreateList("CustomInventoryContents", NBTTypeId.Compound);
        for (int i = 0; i < chestItems.size(); i++) {
            res.add(NItem.toItemStack(chestItems.get(i)));
        }
        return res;
    }

    /**
     * Reads element 0 of CustomInventoryContents, the index that setInventoryItem adds at.
     */
    public ItemStack getInventoryItem(Block block){
        if (!hasBlockEntry(block)) return null;

        return NItem.toItemStack(
            getChunkData(block.getChunk())
                .findCompound(blockKey(block))
                .getOrCreateList("CustomInventoryContents", NBTTypeId.Compound)
                .get(0)
        );
    }

    /**
     * Existing list elements are kept, so call clearInventory first to replace the contents. items
     * must contain only ItemStacks, or the cast below fails.
     */
    public void setInventoryContents(Block block, List items) {
        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));

        loadedEntries.add(packCoords(block));
        NTagList chestItems = blockData.getOrCreateList("CustomInventoryContents", NBTTypeId.Compound);
        for (Object containerItem : items) {
            chestItems.add(0, (ItemStack) containerItem );
        }
    }
    /**
     * Removes only the list. The block stays indexed, and its compound stays too, created empty if
     * it was missing.
     */
    public void clearInventory(Block block){
        getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block)).remove("CustomInventoryContents");
    }

    /**
     * The index is checked before the file, and a missing block compound also counts as no
     * inventory.
     */
    public boolean hasInventory(Block block){
        if (!hasBlockEntry(block)) return false;

        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return false;
        return blockData.hasKey("CustomInventoryContents");
    }
    public boolean hasAttribute(Block block, String attributeName){
        if (!hasBlockEntry(block)) return false;

        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return false;
        if (!blockData.hasKey("Attributes")) return false;
        return blockData.findCompound("Attributes").hasKey(attributeName);
    }

    /**
     * Tests for one key inside SavedCustomBlockData, whereas hasBlockData only tests that the
     * compound exists.
     */
    public boolean hasSavedBlockData(Block block, String id){
        if (!hasBlockEntry(block)) return false;

        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));
        if (blockData == null) return false;
        if (!blockData.hasKey("SavedCustomBlockData")) return false;
        return blockData.findCompound("SavedCustomBlockData").hasKey(id);
    }

    public boolean hasBlockData(Block block){
        return hasBlockDataAt(block.getLocation());
    }

    /**
     * Goes through locationKey and packCoords(Location), which both use block coordinates, so any
     * position inside a block reaches the same entry.
     */
    public boolean hasBlockDataAt(Location location){
        if (!hasLocationEntry(location)) return false;

        NCompound blockData = getChunkData(location.getChunk()).findCompound(locationKey(location));
        if (blockData == null) return false;
        return blockData.hasKey("SavedCustomBlockData");
    }

    /**
     * The crop methods mirror the block-data ones but use SavedCustomCropData, and one block
     * compound may hold both.
     */
    public boolean hasSavedCropData(Block block, String id){
        if (!hasBlockEntry(block)) return false;

        NCompound cropData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (cropData == null) return false;
        if (!cropData.hasKey("SavedCustomCropData")) return false;
        return cropData.findCompound("SavedCustomCropData").hasKey(id);
    }

    public boolean hasCropDataAt(Location location){
        if (!hasLocationEntry(location)) return false;

        NCompound cropData = getChunkData(location.getChunk()).findCompound(locationKey(location));
        if (cropData == null) return false;
        return cropData.hasKey("SavedCustomCropData");
    }

    /**
     * As with removeEntryAt, chunk must be the one containing (x, y, z).
     */
    public boolean hasCropData(int x, int y, int z, Chunk chunk){
        if (!hasEntry(x,y,z)) return false;

        NCompound cropData = getChunkData(chunk).findCompound(coordKey(x,y,z));
        if (cropData == null) return false;
        return cropData.hasKey("SavedCustomCropData");
    }

    public boolean hasCropEntry(Block block){
        if (!hasBlockEntry(block)) return false;

        NCompound cropData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (cropData == null) return false;
        return cropData.hasKey("SavedCustomCropData");
    }

    /**
     * There is no index check here. For a block never written, getChunkData creates an empty chunk
     * compound before the block lookup runs.
     */
    public String getAttribute(Block block, String attribute){
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return null;
        if (!blockData.hasKey("Attributes")) return null;
        return blockData.findCompound("Attributes").getString(attribute);
    }
    /**
     * -1 means the block has no compound or no Attributes compound at all, as opposed to a stored value.
     */
    public int getAttributeInt(Block block, String attribute) {
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return -1;
        if (!blockData.hasKey("Attributes")) return -1;
        return blockData.findCompound("Attributes").getInt(attribute);
    }
    /**
     * Passes null as the default, so callers can tell a missing Attributes level apart from a
     * stored false.
     */
    public Boolean getAttributeBoolean(Block block, String attribute){
        return getAttributeBoolean(block, attribute, null);
    }
    /**
     * defaultValue is returned only when the block has no compound or no Attributes compound; otherwise the stored value is
     * returned as read.
     */
    public Boolean getAttributeBoolean(Block block, String attribute, Boolean defaultValue){
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return defaultValue;
        if (!blockData.hasKey("Attributes")) return defaultValue;
        return blockData.findCompound("Attributes").getBoolean(attribute);
    }
    
    /**
     * Creates the block compound and the Attributes compound as needed and indexes the block. The
     * int and boolean overloads below do the same with their typed setters.
     */
    public void setAttribute(Block block, String attributeName, String attributeValue) {
        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));
        loadedEntries.add(packCoords(block));
        blockData.getOrCreateCompound("Attributes").setString(attributeName, attributeValue);
    }
    public void setAttribute(Block block, String attributeName, int attributeValue) {
        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));
        loadedEntries.add(packCoords(block));
        blockData.getOrCreateCompound("Attributes").setInt(attributeName, attributeValue);
    }
    public void setAttribute(Block block, String attributeName, boolean attributeValue) {
        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));
        loadedEntries.add(packCoords(block));
        blockData.getOrCreateCompound("Attributes").setBoolean(attributeName, attributeValue);
    }
    /**
     * Adds one item without clearing the list. This pairs with getInventoryItem, which reads index
     * 0.
     */
    public void setInventoryItem(Block block, ItemStack item) {
        NCompound blockData = getChunkData(block.getChunk()).getOrCreateCompound(blockKey(block));
        loadedEntries.add(packCoords(block));
        blockData.getOrCreateList("CustomInventoryContents", NBTTypeId.Compound).add(0, item);
    }

    public void removeAttribute(Block block, String attribute){
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return;
        // Attributes is fetched with getOrCreateCompound, so an empty one is written for a block
        // that had none.
        blockData.getOrCreateCompound("Attributes").remove(attribute);
    }
    public String getBlockData(Block block, String id){
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return null;
        if (!blockData.hasKey("SavedCustomBlockData")) return null;
        return blockData.findCompound("SavedCustomBlockData").getString(id);
    }
    public String getBlockData(Location location, String id){
        NCompound blockData = getChunkData(location.getChunk()).findCompound(locationKey(location));
        if (blockData == null) return null;
        if (!blockData.hasKey("SavedCustomBlockData")) return null;
        return blockData.findCompound("SavedCustomBlockData").getString(id);
    }

    public List getBlockDataInChunk(Chunk chunk, String id){ // Only the values
        // Checking the chunk first returns an empty list without creating a chunk compound.
        // Otherwise there is one value per block compound, in getKeys order, with null where a
        // block has no SavedCustomBlockData. The list size therefore equals the block count, and
        // the list carries no coordinates.
        if (!containsChunk(chunk)) return new ArrayList<>();

        List<String> values = new ArrayList<>();
        NCompound chunkData = getChunkData(chunk);

        for (String key : (Set<String>) chunkData.getKeys()) {
            NCompound blockData = chunkData.findCompound(key);

            values.add( blockData.hasKey("SavedCustomBlockData") ? blockData.findCompound("SavedCustomBlockData").getString(id) : null );
        }
        return values;
    }

    // set-get container : every block coordinate has its own Compound. All compounds are in another Compound (the chunk container)
    public void setBlockData(Block block, String id, String value) {
        String coordKey = blockKey(block);
        getChunkData(block.getChunk()).getOrCreateCompound(coordKey).getOrCreateCompound("SavedCustomBlockData").setString(id, value);
        // Both setBlockData overloads index the block, so hasBlockEntry and hasLocationEntry find
        // it afterwards.
        loadedEntries.add(packCoords(block));
    }
    public void setBlockData(Location location, String id, String value) {
        String coordKey = locationKey(location);
        getChunkData(location.getChunk()).getOrCreateCompound(coordKey).getOrCreateCompound("SavedCustomBlockData").setString(id, value);
        loadedEntries.add(packCoords(location));
    }
    public String getCropData(Block block, String id){
        NCompound blockData = getChunkData(block.getChunk()).findCompound(blockKey(block));
        if (blockData == null) return null;
        if (!blockData.hasKey("SavedCustomCropData")) return null;

        return blockData.findCompound("SavedCustomCropData").getString(id);
    }
    public void setCropData(Block block, String id, String value) {
        String coordKey = blockKey(block);
        getChunkData(block.getChunk()).getOrCreateCompound(coordKey).getOrCreateCompound("SavedCustomCropData").setString(id, value);
        loadedEntries.add(packCoords(block));
    }

    /**
     * Returns null, not an empty map, when no block in the chunk has a value for id, so callers
     * must check for null. getChunkData here creates an empty chunk compound if the chunk had
     * none.
     */
    public HashMap getCropDataInChunk(Chunk chunk, String id){
        World w = chunk.getWorld();
        HashMap<Location,String> map = null;
        NCompound chunkData = getChunkData(chunk);
        for (String key : (Set<String>) chunkData.getKeys()) {
            // Blocks without SavedCustomCropData are skipped. Each kept key "x_y_z" is parsed back
            // into a block Location in the chunk's world.
            NCompound cropData = chunkData.findCompound(key).findCompound("SavedCustomCropData");
            if (cropData == null) continue;

            String value = cropData.getString(id);
            if (value != null){
                if (map == null) map = new HashMap<>();
                map.put(parseLocation(w, key), value);
            }
        }
        return map;
    }

    /**
     * The namespaced ID is stored under "NamespacedID" in SavedCustomBlockData, so these four
     * methods are the block-data getters and setters with that id fixed.
     */
    public String getNamespacedId(Block block){
        return getBlockData(block, "NamespacedID");
    }
    public String getNamespacedId(Location location){
        return getBlockData(location, "NamespacedID");
    }
    public void setNamespacedId(Block block, String namespacedId) {
        setBlockData(block, "NamespacedID", namespacedId);
    }
    public void setNamespacedId(Location location, String namespacedId) {
        setBlockData(location, "NamespacedID", namespacedId);
    }

}
