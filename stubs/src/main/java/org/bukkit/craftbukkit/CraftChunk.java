// Stand-in server: a chunk of a CraftWorld. Its ground is generated flat (bedrock, stone, dirt, and grass at y=GROUND;
// netherrack or end stone in the other dimensions); changed blocks, biomes and block-entity data are kept per position.
// The running version's org.bukkit.craftbukkit.<version>.CraftChunk extends it (constructor (CraftWorld, int, int)).
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.block.data.CraftBlockData;
import org.bukkit.entity.Entity;

public class CraftChunk implements Chunk {
    /** The y of the top block of the generated ground. */
    public static final int GROUND = 3;
    private static final Map<Material, CraftBlockData> DEFAULTS = new EnumMap<>(Material.class);

    protected final CraftWorld world;
    private final int x;
    private final int z;
    private volatile boolean loaded;
    private final Map<Integer, CraftBlockData> blocks = new ConcurrentHashMap<>();
    private final Map<Integer, Biome> biomes = new ConcurrentHashMap<>();
    private final Map<Integer, Object> tiles = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> lightSources = new ConcurrentHashMap<>();

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    private static synchronized CraftBlockData defaultData(Material material) {
        return DEFAULTS.computeIfAbsent(material, CraftBlockData::newData);
    }

    private int index(int bx, int by, int bz) {
        return (by - world.getMinHeight()) << 8 | (bz & 15) << 4 | (bx & 15);
    }

    private boolean inside(int by) {
        return by >= world.getMinHeight() && by < world.getMaxHeight();
    }

    /** What the generator puts at this height. */
    protected Material generated(int by) {
        if (by == world.getMinHeight()) {
            return Material.BEDROCK;
        }
        if (by > GROUND) {
            return Material.AIR;
        }
        switch (world.getEnvironment()) {
            case NETHER:
                return Material.NETHERRACK;
            case THE_END:
                return Material.END_STONE;
            default:
                return by == GROUND ? Material.GRASS_BLOCK : by >= GROUND - 2 ? Material.DIRT : Material.STONE;
        }
    }

    /** The block data at the position (any block coordinates; x and z are taken within this chunk). Do not change it. */
    public CraftBlockData getData(int bx, int by, int bz) {
        if (!inside(by)) {
            return defaultData(Material.VOID_AIR);
        }
        CraftBlockData data = blocks.get(index(bx, by, bz));
        return data != null ? data : defaultData(generated(by));
    }

    /** Puts a copy of the data at the position; a changed type drops the block-entity data there. */
    public void setData(int bx, int by, int bz, BlockData data) {
        if (!inside(by)) {
            return;
        }
        int i = index(bx, by, bz);
        if (getData(bx, by, bz).getMaterial() != data.getMaterial()) {
            tiles.remove(i);
        }
        if (data.equals(defaultData(generated(by)))) {
            blocks.remove(i);
        } else {
            blocks.put(i, (CraftBlockData) data.clone());
        }
    }

    /** Whether blocks of the type keep a block entity (containers, signs, banners, spawners, ...), on every version. */
    public static boolean keepsTile(Material type) {
        return type.isBlock() && type.name().matches(".*(CHEST|FURNACE|SMOKER|HOPPER|DISPENSER|DROPPER|SIGN|BANNER|SPAWNER|BEACON|"
                + "SHULKER_BOX|BREWING_STAND|ENCHANTING_TABLE|JUKEBOX|BARREL|LECTERN|BELL|CAMPFIRE|BEEHIVE|BEE_NEST|COMMAND_BLOCK|HEAD|"
                + "SKULL|END_GATEWAY|CONDUIT|COMPARATOR|DAYLIGHT_DETECTOR|STRUCTURE_BLOCK|JIGSAW|BED|MOVING_PISTON).*");
    }

    /** Block-entity data at the position (a jukebox's disc), or null. */
    public Object getTile(int bx, int by, int bz) {
        return tiles.get(index(bx, by, bz));
    }

    public void setTile(int bx, int by, int bz, Object tile) {
        if (tile == null) {
            tiles.remove(index(bx, by, bz));
        } else {
            tiles.put(index(bx, by, bz), tile);
        }
    }

    public Biome getBiome(int bx, int bz) {
        return biomes.getOrDefault((bz & 15) << 4 | (bx & 15), world.getEnvironment() == World.Environment.NETHER ? Biome.NETHER
                : world.getEnvironment() == World.Environment.THE_END ? Biome.THE_END : Biome.PLAINS);
    }

    public void setBiome(int bx, int bz, Biome biome) {
        biomes.put((bz & 15) << 4 | (bx & 15), biome);
    }

    /** The y of the highest block of the column that the height map counts (min height - 1 when none). */
    public int getHighestBlockY(HeightMap map, int bx, int bz) {
        for (int by = world.getMaxHeight() - 1; by >= world.getMinHeight(); by--) {
            Material type = getData(bx, by, bz).getMaterial();
            boolean blocking = type.isSolid() || type == Material.WATER || type == Material.LAVA;
            switch (map) {
                case WORLD_SURFACE:
                case WORLD_SURFACE_WG:
                    blocking = !type.isAir();
                    break;
                case OCEAN_FLOOR:
                case OCEAN_FLOOR_WG:
                    blocking = type.isSolid();
                    break;
                case MOTION_BLOCKING_NO_LEAVES:
                    blocking &= !type.name().endsWith("_LEAVES");
                    break;
                default:
                    break;
            }
            if (blocking) {
                return by;
            }
        }
        return world.getMinHeight() - 1;
    }

    /** The light the light-giving blocks and light sources of this chunk give at the position (a level less per block of distance). */
    public int getLightFrom(int bx, int by, int bz) {
        int light = 0;
        for (Map.Entry<Integer, CraftBlockData> e : blocks.entrySet()) {
            light = Math.max(light, shine(e.getKey(), emission(e.getValue().getMaterial()), bx, by, bz));
        }
        for (Map.Entry<Integer, Integer> e : lightSources.entrySet()) {
            light = Math.max(light, shine(e.getKey(), e.getValue(), bx, by, bz));
        }
        return light;
    }

    /** The light that a level given at the index leaves at the position. */
    private int shine(int i, int emitted, int bx, int by, int bz) {
        // The level falls by the straight Manhattan distance, even through opaque blocks, unlike
        // the game's light, which spreads around them.
        int dist = Math.abs((x << 4 | (i & 15)) - bx) + Math.abs((i >> 8) + world.getMinHeight() - by)
                + Math.abs((z << 4 | (i >> 4 & 15)) - bz);
        return emitted - dist;
    }

    /** A light source of the level at the position (what the server's light engine keeps), 0 for none. */
    public void setLightSource(int bx, int by, int bz, int level) {
        if (level > 0) {
            lightSources.put(index(bx, by, bz), level);
        } else {
            lightSources.remove(index(bx, by, bz));
        }
    }

    /**
     * Other light-giving blocks, such as jack o'lanterns or shroomlights, give 0 here, unlike the
     * game.
     */
    private static int emission(Material type) {
        switch (type) {
            case GLOWSTONE:
            case SEA_LANTERN:
            case LANTERN:
            case FIRE:
            case LAVA:
                return 15;
            case TORCH:
                return 14;
            default:
                return 0;
        }
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public CraftWorld getWorld() {
        return world;
    }

    @Override
    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt(x << 4 | (bx & 15), by, z << 4 | (bz & 15));
    }

    @Override
    public Entity[] getEntities() {
        List<Entity> in = new ArrayList<>();
        for (Entity entity : world.getEntities()) {
            if (entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z) {
                in.add(entity);
            }
        }
        return in.toArray(new Entity[0]);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean load() {
        world.getChunkAt(x, z);
        return true;
    }

    @Override
    public boolean unload() {
        return world.unloadChunk(x, z);
    }

    @Override
    public String toString() {
        return "CraftChunk{x=" + x + ",z=" + z + "}";
    }
}
