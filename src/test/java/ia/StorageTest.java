/*
 * Checks that custom block storage, legacy region files, id caches and entity tags survive plugin
 * reloads and server restarts. start() writes files as an earlier server would have left them,
 * then starts one server on a shared temporary root. The tests run in a fixed order. Test 1 sees
 * the first start with empty contents. Test 2 then writes content, reloads, places blocks, makes
 * legacy regions load, restarts the server and reads everything back. Test 2 relies on the files
 * and moves from the start and from test 1.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.ChunkFluidData;
import ia.equipment.EntityManager;
import ia.equipment.FixedGlitchedChunks;
import ia.equipment.Logger;
import ia.equipment.PluginCore;
import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffIOUtil;
import net.minecraft.server.v1_15_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.NBTTagList;

/** Storage across reloads and restarts; the first start has an empty contents folder. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StorageTest {
    /**
     * Shared by both tests and by the restart, so every file written here is seen by the next
     * server.
     */
    @TempDir
    static Path root;
    /**
     * Replaced inside the second test when the server is restarted. stop() shuts down whichever
     * instance is current.
     */
    static CraftServer server;

    /**
     * The content is written only in the second test, so the first start loads no items.
     * ruby_block is placed as a REAL_NOTE block, ruby_seed grows into WHEAT, and golem is a ZOMBIE
     * entity with a model folder.
     */
    static final String CONTENT = String.join("\n",
            "info: {namespace: test}",
            "items:",
            "  ruby_block:",
            "    resource: {material: PAPER, generate: false, model_path: test:block/ruby_block}",
            "    specific_properties: {block: {placed_model: {type: REAL_NOTE}}}",
            "  ruby_seed:",
            "    resource: {material: WHEAT_SEEDS, generate: false, model_path: test:item/ruby_seed}",
            "    specific_properties: {seed: {crop_block: WHEAT, results: {r: {item: test:ruby_block}}}}",
            "entities:",
            "  golem: {model_folder: golem, type: ZOMBIE}", "");

    @BeforeAll
    static void start() throws Exception {
        // Files as an old server left them: a legacy region file of custom blocks in the plugin's storage (moved into the
        // world on start), a broken one in the world, the index of repaired chunks beside the region files, a cut
        // region file, and a region that cannot be written (a folder where its temporary file goes).
        NBTTagCompound block = new NBTTagCompound(), saved = new NBTTagCompound(), attributes = new NBTTagCompound();
        // Chunk entries are keyed "x_y_z" by block position, and the region by "chunkX_chunkZ".
        // For example, x 1030 / 16 gives chunk 64 and z 1040 / 16 gives chunk 65, then 64 / 32 and
        // 65 / 32 give region r.2.2.
        NBTTagCompound crop = new NBTTagCompound(), cropData = new NBTTagCompound(), chunk = new NBTTagCompound();
        NBTTagCompound diamonds = new NBTTagCompound();
        diamonds.setString("id", "minecraft:diamond");
        diamonds.setByte("Count", (byte) 3);
        NBTTagCompound emerald = new NBTTagCompound();
        emerald.setString("id", "minecraft:emerald");
        emerald.setByte("Count", (byte) 1);
        NBTTagList inventory = new NBTTagList();
        inventory.add(diamonds);
        inventory.add(emerald);
        // a block whose inventory list is empty
        NBTTagCompound empty = new NBTTagCompound(), emptySaved = new NBTTagCompound();
        // An entry with an empty inventory list must read back as an empty list, not a missing
        // one.
        emptySaved.setString("NamespacedID", "test:ruby_block");
        emptySaved.set("CustomInventoryContents", new NBTTagList());
        empty.set("SavedCustomBlockData", emptySaved);
        saved.setString("NamespacedID", "test:ruby_block");
        saved.set("CustomInventoryContents", inventory);
        attributes.setString("Song", "song");
        // The attribute key is spelled "intrument", and the value 5 is expected back as the block
        // byte.
        attributes.setInt("intrument", 5);
        block.set("SavedCustomBlockData", saved);
        block.set("Attributes", attributes);
        cropData.setString("NamespacedID", "test:ruby_seed");
        crop.set("SavedCustomCropData", cropData);
        chunk.set("1030_70_1040", block);
        chunk.set("1031_70_1040", crop);
        chunk.set("1032_70_1040", empty);
        NBTTagCompound region = new NBTTagCompound();
        region.set("64_65", chunk);
        // The legacy file sits under the plugin's storage, and the start is expected to move it
        // into the world folder.
        Path legacy = root.resolve("plugins/IA/storage/region_custom_blocks/world/r.2.2.nbt");
        Files.createDirectories(legacy.getParent());
        try (OutputStream out = new FileOutputStream(legacy.toFile())) {
            NBTCompressedStreamTools.a(region, out);
        }
        Files.createDirectories(root.resolve("world/region_various_blocks"));
        // Three bytes that are not NBT. Block 1536 gives chunk 96 and region 3, so reading that
        // block makes its conversion fail.
        Files.write(root.resolve("world/region_various_blocks/r.3.3.nbt"), new byte[] {1, 2, 3});
        // A folder takes the path of region 6,6's temporary file. Block 3080 / 16 gives chunk 192,
        // and 192 / 32 gives region 6, so saving the ruby block placed there fails.
        Files.createDirectories(root.resolve("world/data/region/r.6.6.dat.tmp"));
        // A cut file for region 5,5. Block 2570 / 16 gives chunk 160 and region 5, which must load
        // as an empty chunk.
        Files.write(root.resolve("world/data/region/r.5.5.dat"), new byte[] {0, 0, 0, 1});
        // The index marks chunk "64.65" as already repaired, and the restart must read that list
        // back.
        Files.write(root.resolve("world/data/region/index.dat"), ProtostuffIOUtil.toByteArray(
                FixedGlitchedChunks.createDefault().addItem("64.65"), FixedGlitchedChunks.SCHEMA, LinkedBuffer.allocate()));
        // Port 0: any free port for the pack's web server, whatever else runs on this machine.
        TestServer.write(root, "config.yml", "resource-pack: {hosting: {self-host: {port: 0}}}\n");
        // The first start must happen after every file above has been written, since the moves and
        // the repaired index are read when the server starts.
        server = TestServer.start(root);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static List<String> console() {
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages();
    }

    /**
     * Color codes are stripped, so texts can be matched as plain words.
     */
    static boolean logged(String text) {
        return console().stream().anyMatch(m -> ChatColor.stripColor(m).contains(text));
    }

    static ChunkFluidData data(Block b) {
        return server.call(() -> PluginCore.getInstance().getChunkData(b));
    }

    /**
     * The console size is recorded first, so a "Reloaded plugin." line from an earlier reload
     * cannot satisfy the wait.
     */
    static void reload() {
        int from = console().size();
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iareload"));
        TestServer.await(() -> console().stream().skip(from).anyMatch(m -> m.contains("Reloaded plugin.")));
        server.waitTicks(2);
    }

    /**
     * The stack is cloned, so the stack returned by getItemStack is not the one the player holds.
     * The player is moved beside and above the target before right-clicking its top face.
     */
    static void place(CraftPlayer p, Block ground) {
        ItemStack held = PluginCore.getInstance().getItemStack("test:ruby_block").clone();
        p.getInventory().setItemInMainHand(held);
        server.call(() -> { p.teleport(ground.getLocation().add(2, 1, 0)); Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held,
                ground, BlockFace.UP, EquipmentSlot.HAND)); return null; });
    }

    @Test
    @Order(1)
    void emptyContentsLoadToTheEndAndLegacyFoldersMove() {
        PluginCore core = PluginCore.getInstance();
        // With an empty contents folder, the load must still reach its end.
        assertTrue(core.isLoaded() && core.isLoadCompleted());
        assertTrue(core.itemsByNamespacedId.isEmpty());
        // No line on the console may start with the plugin prefix followed by red.
        assertEquals(List.of(), console().stream().filter(m -> m.startsWith(Logger.PREFIX + ChatColor.RED)).toList());
        // The legacy world folder is moved into the world, and a copy stays as the _OLD backup.
        assertTrue(Files.exists(root.resolve("world/region_custom_blocks/r.2.2.nbt")));
        assertFalse(Files.exists(root.resolve("plugins/IA/storage/region_custom_blocks/world")));
        assertTrue(Files.exists(root.resolve("plugins/IA/storage/region_custom_blocks_OLD/world/r.2.2.nbt")), "the backup");
        assertTrue(logged("Moved region files to world folder."));
        // C1: the core exists once; a second init only logs.
        List<String> severe = new ArrayList<>();
        Plugin plugin = Bukkit.getPluginManager().getPlugin("IA");
        // The handler collects the message of every record the plugin logger publishes during the
        // second init.
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                severe.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // A second init returns the same core and only logs a message.
        assertSame(core, PluginCore.init(plugin));
        assertEquals(List.of("Core already initialized. Use the Core.inst() method instead of Core.inst(plugin)."), severe);
    }

    @Test
    @Order(2)
    void customBlocksAndLegacyRegionsSurviveARestart() throws Exception {
        TestServer.write(root, "contents/test/items.yml", CONTENT);
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/golem/.metadata",
                "{\"bones\":[{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]}],\"animations\":[]}");
        // The reload loads the content written just above, with no restart.
        reload();
        World world = Bukkit.getWorlds().get(0);
        CraftPlayer p = server.join("Steve");
        // The ruby block is expected in placed, the block above ground.
        Block placed = world.getBlockAt(2, 4, 2), ground = world.getBlockAt(2, 3, 2);
        place(p, ground);
        server.waitTicks(10);
        Block unsaveable = world.getBlockAt(3080, 4, 3080);
        place(p, world.getBlockAt(3080, 3, 3080));
        // Region 6,6 still holds the block in memory. Its write fails only later, at save.
        assertEquals("test:ruby_block", data(unsaveable).getBlockIdOf(unsaveable));
        assertEquals("test:ruby_block", data(placed).getBlockIdOf(placed));
        String blockId = Files.readString(root.resolve("plugins/IA/storage/real_blocks_note_ids_cache.yml"));
        // The first real note block gets id 256, and that is written to the cache file.
        assertTrue(blockId.contains("test:ruby_block: 256"), blockId);

        // The moved legacy file is converted when its region is first used, then deleted; a broken one goes to 'corrupted'.
        data(world.getBlockAt(1030, 70, 1040));
        TestServer.await(() -> logged("Converted old region_custom_blocks of 'world'"));
        assertFalse(Files.exists(root.resolve("world/region_custom_blocks/r.2.2.nbt")));
        Block broken = world.getBlockAt(1536, 1, 1536);
        data(broken);
        TestServer.await(() -> logged("Failed convering old region_various_blocks file. Moving it into 'corrupted' folder."));
        TestServer.await(() -> !Files.exists(root.resolve("world/region_various_blocks/r.3.3.nbt")));
        assertTrue(Files.exists(root.resolve("world/region_various_blocks/corrupted/r.3.3.nbt")));

        // A cut region file gives an empty chunk.
        Block cut = world.getBlockAt(2570, 70, 2570);
        // The cut file gives an empty chunk, so no block id is found there.
        assertNull(server.call(() -> PluginCore.getInstance().getChunkData(cut).getBlockIdOf(cut)));
        assertTrue(logged("Empty chunk will be used to avoid problems for chunk 160.160"));

        // An entity an earlier run tagged as a custom entity gets its model back when the content loads.
        LivingEntity zombie = server.call(() -> (LivingEntity) ground.getWorld().spawnEntity(ground.getLocation(), EntityType.ZOMBIE));
        // The tag makes the zombie look like one tagged in an earlier run. The reload then
        // restores its golem model.
        zombie.getPersistentDataContainer().set(EntityManager.CUSTOM_ENTITY_KEY, PersistentDataType.STRING, "test:golem");
        reload();
        TestServer.await(() -> EntityManager.getInstance().getInstanceOf(zombie) != null);

        // Shutting down saves the regions, which is where region 6,6's write fails.
        server.shutdown();
        // A region whose file cannot be written is reported when the regions are saved.
        assertTrue(logged("Failed to save region '6,6'"));
        // A new server on the same root reads back everything saved above.
        server = TestServer.start(root);
        World again = Bukkit.getWorlds().get(0);
        // The legacy backup is not moved again as a world at the next start.
        assertFalse(Files.exists(root.resolve("world_OLD")));
        assertTrue(Files.exists(root.resolve("plugins/IA/storage/region_custom_blocks_OLD/world/r.2.2.nbt")));
        Block placed2 = again.getBlockAt(2, 4, 2), legacy2 = again.getBlockAt(1030, 70, 1040), seed2 = again.getBlockAt(1031, 70, 1040);
        Block empty2 = again.getBlockAt(1032, 70, 1040);
        // All the values are read inside one call, so they come from the same loaded chunk data.
        List<Object> read = server.call(() -> {
            ChunkFluidData r = PluginCore.getInstance().getChunkData(legacy2);
            return List.of(PluginCore.getInstance().getChunkData(placed2).getBlockIdOf(placed2), r.getBlockIdOf(legacy2), r.getStoredItems(legacy2),
                    r.getBlockName(legacy2), r.getBlockByte(legacy2), r.getCropSeed(seed2), r.metaStore.fixedChunks.getItems(), r.getBlockIdOf(empty2),
                    r.getStoredItems(empty2));
        });
        // Reading back: the converted block keeps 3 diamonds and 1 emerald, "song" is its name, 5
        // is its byte, and the seed and the repaired list come back. The empty entry keeps its id
        // with no items.
        assertEquals(List.of("test:ruby_block", "test:ruby_block", List.of(new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.EMERALD)), "song",
                (byte) 5, "test:ruby_seed", List.of("64.65"), "test:ruby_block", List.of()), read);
        // The id caches give the block the same ids after the restart.
        assertEquals(256, PluginCore.getInstance().realBlocksNoteIdsCache.getIntValue("test:ruby_block"));
        // The item's custom model data after the restart must be 100000.
        assertEquals(100000, PluginCore.getInstance().getItem("test:ruby_block").getCustomModelData());
    }
}
