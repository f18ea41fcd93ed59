/*
 * Copies per-block data from legacy NBT region files into a ChunkFluidData target and relocates
 * old storage folders. convertRegionFiles marks a region as pending by its hash and puts the
 * target from the region cache into the writeCallback holder. Then, in a task given to
 * Scheduler.runTask, it converts three legacy folders in turn, clears the mark and hands the
 * target to the then callback. convertLegacyFolder opens the old r.X.Z.nbt file with
 * CustomBlockRegionFile, passes each block's fields to setters on the target, and deletes the old
 * file; on failure it moves the file to a corrupted folder. moveRegionFolders copies plugin
 * storage folders into the server's world container.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import ia.nms.nbt.NBTTypeId;
import ia.nms.nbt.NCompound;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.World;

public class RegionFileConverter {
    /**
     * Only presence in pendingConversions matters. The stored value itself is never read here.
     */
    private final static byte marker = 0x0000;
    /**
     * Keys are region hashes from ChunkFluidData.hashOf. An entry means a conversion for that
     * region is scheduled or running, and further requests for it return at once.
     */
    static Map pendingConversions = Collections.synchronizedMap(new HashMap()); // Map<Integer,Byte>
    /**
     * Looks up the target's hash field in the same map that convertRegionFiles fills.
     */
    public static boolean isPending(ChunkFluidData t){
        return pendingConversions.containsKey( t.hash );
    }

    public static void convertRegionAt(World w, int blockX, int blockZ, RecipeSlots t, Consumer then){
        // The block coordinates are shifted right by 9 to get region coordinates (512 blocks per
        // region).
        convertRegionFiles(w, blockX >> 9, blockZ >> 9, t, then);
    }
    public static void convertRegionFiles(World w, int regionX, int regionZ, RecipeSlots writeCallback, Consumer then){
        // Old regions
        final int hash = ChunkFluidData.hashOf(w, regionX, regionZ);

        if (pendingConversions.containsKey( hash )) return;
        // The region is marked before any work, so a second call for it during the conversion
        // returns at the check above.
        pendingConversions.put(hash, marker);

        try{
            RegionProvider p = PluginCore.getInstance().getRegionCache();

            // The target is stored in the holder before the task is scheduled. The task, the
            // converters and then all reach the same object through writeCallback.value.
            writeCallback.set( new ChunkFluidData(p.getRegionFile(w, regionX, regionZ), w) );

            Scheduler.runTask(() -> {
                try{
                    // The three folders are converted in this order, and each writes into the same
                    // target. Where two folders hold data for the same block and setter, the later
                    // folder's value is written last.
                    convertLegacyFolder(w, regionX, regionZ , "region_custom_blocks", writeCallback);
                    convertLegacyFolder(w, regionX, regionZ , "region_custom_liquids", writeCallback);
                    convertLegacyFolder(w, regionX, regionZ , "region_various_blocks", writeCallback);

                }catch (Throwable t){
                    Logger.error("Failed converting old region files. Region '" + regionX+"."+regionZ + "', world '" + w + "'", t);
                }finally {
                    // Runs whether or not a conversion threw. The pending mark is cleared before
                    // then receives the target, so a call made from inside then for this region is
                    // not rejected.
                    pendingConversions.remove( hash );
                    if (then != null) then.accept((ChunkFluidData) writeCallback.value);
                }
            });
        }catch (Throwable t){
            Logger.error("Failed converting old region files. Region '" + regionX+"."+regionZ + "', world '" + w + "'", t);
        }
    }

    static void convertLegacyFolder(World world, int regionX, int regionZ, String oldDirName, RecipeSlots writeOutCallback) {
        File oldFolder = new File(world.getWorldFolder(), oldDirName);
        // Worlds without this legacy folder are skipped silently, as are regions with no file in
        // it.
        if (!oldFolder.exists()) return;

        File regionFile = new File(oldFolder, "r." + regionX + "." + regionZ + ".nbt");
        if (regionFile.exists()) {
            Logger.warn("Do not stop the server! Converting region file: " + oldDirName + " | " + world.getName() + " | " + regionFile.getName());
            RecipeSlots readCallback = RecipeSlots.create();
            Stopwatch sw = new Stopwatch();
            try {
                // Opening fails on a malformed file name or block key. Such a file goes straight
                // to handleConversionFailure without touching the target.
                readCallback.set(new CustomBlockRegionFile(regionFile, world));
            } catch (Throwable t) {
                handleConversionFailure(oldDirName, world, regionFile, t);
                return;
            }
            try{
                // Start converting
                Set<String> chunkCompoundKeys = ((CustomBlockRegionFile) readCallback.value).getCompoundNames();
                for (String chunkCompoundKey : chunkCompoundKeys) {
                    NCompound chunkCompound = ((CustomBlockRegionFile) readCallback.value).findCompound(chunkCompoundKey);
                    Set<String> chunkKeys = chunkCompound.getKeys();
                    for (String blockKey : chunkKeys) { // Single blocks key are in the format X_Y_Z
                        NCompound blockCompound = chunkCompound.findCompound(blockKey);
                        String[] split = blockKey.split("_");

                        BlockPos blockPos = new BlockPos(
                            Integer.parseInt(split[0]),
                            Integer.parseInt(split[1]),
                            Integer.parseInt(split[2])
                        );
                        // Chunk coordinates are block coordinates shifted right by 4, for 16
                        // blocks per chunk: x = 35 gives 2, and x = -1 gives -1. y plays no part
                        // in the chunk, so 0 is passed.
                        BlockPos chunkPos = new BlockPos(blockPos.x >> 4, 0, blockPos.z >> 4);
                        // Save CUSTOM BLOCK data from the old file
                        NCompound blockNamespacedData = blockCompound.findCompound("SavedCustomBlockData");
                        // NamespacedID and LiquidNamespacedID both go to setBlockTypeAt, so when a
                        // block has both, the liquid ID is written second. The biome, flag and
                        // inventory fields each go to their own setter, and absent keys are
                        // skipped.
                        if (blockNamespacedData != null) {
                            // Save CUSTOM BLOCK
                            if (blockNamespacedData.hasKey("NamespacedID")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockTypeAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, blockNamespacedData.getString("NamespacedID"));
                            }
                            // Save CUSTOM LIQUID
                            if (blockNamespacedData.hasKey("LiquidNamespacedID")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockTypeAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, blockNamespacedData.getString("LiquidNamespacedID"));
                            }
                            // Save original biome
                            if (blockNamespacedData.hasKey("OriginalBiome")) {
                                ((ChunkFluidData) writeOutCallback.value).setFruitBlockIdAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, blockNamespacedData.getString("OriginalBiome"));
                            }

                            // Save otherPluginCustomBlock
                            if (blockNamespacedData.hasKey("other_plugin_custom_block")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockFlagAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, blockNamespacedData.getBoolean("other_plugin_custom_block"));
                            }

                            // CUSTOM INVENTORY CONTENTS
                            if (blockNamespacedData.hasKey("CustomInventoryContents")) {
                                // Every item of the legacy inventory list is carried over, in
                                // its order; an empty list leaves an empty inventory.
                                NTagList invList = blockNamespacedData.getList("CustomInventoryContents", NBTTypeId.Compound);
                                List items = new ArrayList();
                                for (int i = 0; i < invList.size(); i++) items.add(NItem.toItemStack(invList.get(i)));
                                ((ChunkFluidData) writeOutCallback.value).setStoredItems(world.getBlockAt(blockPos.x, blockPos.y, blockPos.z), items);
                            }
                        }

                        // Save attributes
                        NCompound attributeData = blockCompound.findCompound("Attributes");
                        // Attribute keys must match the legacy names exactly as spelled here, or
                        // they are not found.
                        if (attributeData != null) {
                            // NOTES
                            if (attributeData.hasKey("Song")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockNameAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, attributeData.getString("Song"));
                            }
                            if (attributeData.hasKey("intrument")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockByteAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, attributeData.getInt("intrument"));
                            }
                            if (attributeData.hasKey("fire_age")) {
                                ((ChunkFluidData) writeOutCallback.value).setBlockIntegerAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, attributeData.getInt("fire_age"));
                            }
                        }
                        // Crops
                        NCompound cropNamespacedData = blockCompound.findCompound("SavedCustomCropData");
                        // Crop IDs come from SavedCustomCropData and go to setCropSeedAt. A block
                        // can carry both block data and crop data, and both are converted.
                        if (cropNamespacedData != null) {
                            // Save CUSTOM BLOCK
                            if (cropNamespacedData.hasKey("NamespacedID")) {
                                ((ChunkFluidData) writeOutCallback.value).setCropSeedAt(chunkPos.x, chunkPos.z, blockPos.x, blockPos.y, blockPos.z, cropNamespacedData.getString("NamespacedID"));
                            }
                        }
                    }
                }
                // Reached only when every block converted, after which the old file is deleted so
                // the next request finds nothing to convert. If a later block throws, writes
                // already made to the target are not undone; the catch below moves the file aside
                // instead.
                if (regionFile.exists()){
                    FileUtils.forceDelete(regionFile);
                }
                Logger.info(ChatColor.GREEN +"Converted old " + oldDirName + " of '" + world.getName() + "' in " + sw.elapsed() + "ms.. Now deleting - " + regionFile.getName() );
            } catch (Throwable t) {
                handleConversionFailure(oldDirName, world, regionFile, t);
            }
        }
    }

    /**
     * Copies the file into a corrupted folder beside it and then deletes the original. If either
     * step fails, the error is logged and the file may remain.
     */
    private static void handleConversionFailure(String oldDirName, World world, File regionFile, Throwable t){
        Logger.error("Failed convering old " + oldDirName + " file. Moving it into 'corrupted' folder. '" + world.getName() + "' - " + regionFile.getName(), t);
        try {
            File corruptedFolder = new File(regionFile.getParent(), "corrupted");
            File oooooold = new File(corruptedFolder, regionFile.getName());
            Files.createDirectories((oooooold).getParentFile().toPath());
            FileUtils.copyFile(regionFile, oooooold);
            FileUtils.forceDelete(regionFile);
        } catch (Throwable t3) {
            Logger.error("Error moving corrupted old " + oldDirName + " region file to '_corrupted_old' folder", t3);
        }
        // A file still present here is read again on the next conversion of this region, so the
        // operator is told to remove it.
        if (regionFile.exists())
            Logger.severe("Please stop the server and delete the old file: " + regionFile.getAbsolutePath());
    }

    // Old regions
    public static void moveRegionFolders(String worldName, String dimensionFolderName) {
        // The source layout is <plugin data folder>/storage/<worldName>/<name>/. Each such
        // subfolder is copied to <world container>/<name>/<dimensionFolderName>.
        File storageFolder = new File(Main.getInstance().getDataFolder().getAbsolutePath(), "/storage/" + worldName + "/");
        if (!storageFolder.exists()) return;

        File[] files = storageFolder.listFiles();
        if (files == null) return;

        /// Loop through each world folder in storageFolder
        for (File folder : files) {
            if (!folder.isDirectory()) continue;
            // corrupted_data is left in place and is not copied.
            if (folder.getName().equals("corrupted_data")) continue;

            File worldFolder = new File(Main.getInstance().getServer().getWorldContainer().getAbsolutePath(), folder.getName() + "/" + dimensionFolderName);

            try {
                // createDirectories succeeds when the directory already exists. It throws
                // FileAlreadyExistsException only when the path exists as something other than a
                // directory.
                Files.createDirectories(worldFolder.toPath());
                FileUtils.copyDirectory(folder, worldFolder);
                File oooooold = new File(folder.getParentFile().getPath() + "_OLD", folder.getName());
                FileUtils.copyDirectory(folder, oooooold);
                // The source folder is removed only after both copies succeed; the backup stays in
                // storage/<worldName>_OLD/<name>, outside the folder walked here. An IOException from
                // either copy leaves the folder in place.
                FileUtils.deleteDirectory(folder);
                Logger.info(
                    ChatColor.GREEN
                        + "Moved region files to world folder. "
                        + folder
                        + " -> "
                        + worldFolder
                );
            } catch (FileAlreadyExistsException e) {
                // This handler comes before the IOException one because FileAlreadyExistsException
                // is a subclass of IOException. In both cases the loop moves on to the next
                // folder.
                Logger.severe(
                    "Folder "
                        + ChatColor.AQUA
                        + folder.toPath()
                        + ChatColor.RED
                        + " already exists. "
                        + "If you want to move old region files you have to do it manually."
                );
            } catch (IOException e) {
                Logger.severe(
                    "Failed to move region files to world folder. "
                        + folder
                        + " -> "
                        + worldFolder
                );
                // The stack trace goes to standard error rather than through Logger.
                e.printStackTrace();
            }
        }
    }


}
