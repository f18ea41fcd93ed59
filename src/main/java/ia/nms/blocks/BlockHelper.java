/*
 * Static entry point for block queries that need server internals: each static method fetches one
 * lazily created instance and forwards to its NmsBridge, except a few checks that use only the
 * Bukkit API. The constructor gets the bridge from Reflection.create and passes itself, so the
 * bridge can later read fieldValues. With Settings.useDirectBinding set, it hands itself to bind
 * and stops. Otherwise it fills fieldValues by reading, for each BlockCategory, the static field
 * of the bridge's material class that has the same name. The instrument table is built once, when
 * the class loads.
 */
package ia.nms.blocks;

import com.google.common.collect.Maps;

import ia.nms.reflection.Reflection;
import ia.nms.settings.Settings;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public final class BlockHelper {
    /**
     * Maps each BlockCategory to the material constant read from the bridge's material class; a
     * category with no matching or readable field gets no entry, and the map stays empty when no
     * bridge was created or direct binding is on.
     */
    public HashMap fieldValues = new HashMap<>();
    private final NmsBridge nmsBridge;
    private static BlockHelper instance;
    /**
     * Keyed by Instrument ordinal, so only ids from 0 to Instrument.values().length - 1 resolve.
     */
    private static final Map instrumentsById = Maps.newHashMap();

    static {
        for(Instrument instrument : Instrument.values()) {
            instrumentsById.put(instrument.ordinal(), instrument);
        }

    }

    @Nullable
    public static Instrument getInstrumentById(byte id) {
        // The byte is widened to int before lookup; id 0 returns the first Instrument constant,
        // while any id with no matching ordinal, including every negative byte, returns null.
        return (Instrument)instrumentsById.get((int) id);
    }

    BlockHelper() {
        nmsBridge = (NmsBridge) Reflection.create(NmsBridge.class, this);

        // A null bridge leaves nmsBridge null and fieldValues empty, and every forwarding method
        // below is then left without a bridge.
        if(nmsBridge == null) {
            return;
        }

        if(Settings.useDirectBinding) {
            nmsBridge.bind(this);

            return;
        }

        // Resolve the NMS material constants whose field names match the category names
        for (BlockCategory category: BlockCategory.values()) {
            // The third argument makes FieldUtils search non-public fields too; a category whose
            // name has no field in that class is skipped.
            Field field = FieldUtils.getField(nmsBridge.getNmsMaterialClass(), category.name(),true);

            if (field == null) {
                continue;
            }

            // An access failure is swallowed, so that category stays absent from the map.
            try {
                fieldValues.put(category, FieldUtils.readStaticField(field));
            } catch (IllegalAccessException ignore) {

            }
        }
    }


    public static NmsBridge getBridge() {
        return getInstance().nmsBridge;
    }

    /**
     * Built on the first call that needs it and reused afterwards, so the constructor's reflection
     * runs once; getBridge and all forwarding methods go through here.
     */
    private static BlockHelper getInstance() {
        if(instance == null) {
            instance = new BlockHelper();
        }

        return instance;
    }

    @Deprecated
    public static boolean isBlockInCategory(Block block, BlockCategory category) {
        return getInstance().nmsBridge.isBlockInCategory(block, category);
    }


    /**
     * Reads only the Bukkit tag for the block's current material, with no bridge involved.
     */
    public static boolean isBlockTagged(Block block, Tag tag) {
        return tag.isTagged(block.getType());
    }

    public static boolean isRaining(Block block) {
        return getInstance().nmsBridge.isRaining(block);
    }

    public static boolean isTileEntityType(Material material) {
        return getInstance().nmsBridge.isTileEntityType(material);
    }

    public static boolean isTileEntity(Block block) {
        return getInstance().nmsBridge.isTileEntity(block);
    }

    public static boolean isReplaceable(Block block) {
        return getInstance().nmsBridge.isReplaceable2(block);
    }

    /**
     * Only these two double-height materials count, so other plants return false.
     */
    public static boolean isTallPlant(final Block block) {
        return block.getType() == Material.TALL_GRASS || block.getType() == Material.LARGE_FERN;
    }

    public static boolean isLiquid(Block block) {
        return getInstance().nmsBridge.isLiquid2(block);

    }

    /**
     * Non-interactable materials never block; interactable ones block unless listed below, so a
     * listed material returns false even when interactable, and an interactable one not in the
     * list returns true.
     */
    public static boolean isSoundBlocking(Block block) {
        final Material material = block.getType();

        if (!material.isInteractable()) {
            return false;
        }

        // Interactable materials that are still treated as not blocking
        switch (material) {
            case ACACIA_STAIRS:
            case ANDESITE_STAIRS:
            case BIRCH_STAIRS:
            case BLACKSTONE_STAIRS:
            case BRICK_STAIRS:
            case COBBLESTONE_STAIRS:
            case CRIMSON_STAIRS:
            case DARK_OAK_STAIRS:
            case DARK_PRISMARINE_STAIRS:
            case DIORITE_STAIRS:
            case END_STONE_BRICK_STAIRS:
            case GRANITE_STAIRS:
            case JUNGLE_STAIRS:
            case MOSSY_COBBLESTONE_STAIRS:
            case MOSSY_STONE_BRICK_STAIRS:
            case NETHER_BRICK_STAIRS:
            case OAK_STAIRS:
            case POLISHED_ANDESITE_STAIRS:
            case POLISHED_BLACKSTONE_BRICK_STAIRS:
            case POLISHED_BLACKSTONE_STAIRS:
            case POLISHED_DIORITE_STAIRS:
            case POLISHED_GRANITE_STAIRS:
            case PRISMARINE_BRICK_STAIRS:
            case PRISMARINE_STAIRS:
            case PURPUR_STAIRS:
            case QUARTZ_STAIRS:
            case RED_NETHER_BRICK_STAIRS:
            case RED_SANDSTONE_STAIRS:
            case SANDSTONE_STAIRS:
            case SMOOTH_QUARTZ_STAIRS:
            case SMOOTH_RED_SANDSTONE_STAIRS:
            case SMOOTH_SANDSTONE_STAIRS:
            case SPRUCE_STAIRS:
            case STONE_BRICK_STAIRS:
            case STONE_STAIRS:
            case WARPED_STAIRS:
            case ACACIA_FENCE:
            case BIRCH_FENCE:
            case CRIMSON_FENCE:
            case DARK_OAK_FENCE:
            case JUNGLE_FENCE:
            case MOVING_PISTON:
            case NETHER_BRICK_FENCE:
            case OAK_FENCE:
            case PUMPKIN:
            case REDSTONE_ORE:
            case REDSTONE_WIRE:
            case SPRUCE_FENCE:
            case WARPED_FENCE:
                return false;
            default:
                return true;
        }
    }

    public static boolean isAirBelow(Block block) {
        return getInstance().nmsBridge.isAirBelow(block);
    }

    /**
     * x and z are passed to the bridge unchanged, and it reads the chunk's height map of the given
     * type.
     */
    public static int getHighestBlockY(Chunk chunk, int x, int z, HeightMap map) {
        return getInstance().nmsBridge.getHighestBlockY2(chunk, x, z, map);
    }


}
