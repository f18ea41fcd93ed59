/*
 * Defines a custom item that becomes a custom block when placed, together with the rules for which
 * held items may place or break it. Every placement entry point funnels into the seven-argument
 * placeAt. That method picks the target block, checks the config switch for the item's placement
 * type, lets BlockInstruments draw the model, sets light, and records the namespaced id in the
 * chunk data that getByBlock reads back. The four allow/deny maps are built once in the
 * constructor, and canBreakWith and canPlaceWith read them on each call.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ia.nms.blocks.BlockHelper;
import ia.nms.world.WorldBlocks;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Custom item that is placed as a custom block (real, transparent, note, tile or wire).
 */
public class ItemHolder extends CustomItemBase {
    /**
     * Stays null for preload (template) items, and placeAt refuses to place anything while it is
     * null.
     */
    public BlockInstruments placedModel;
    public PlacedBlockSound sound;
    /**
     * Exposed through isSolid.
     */
    boolean wireless;
    public int lightLevel;
    public float hardness;
    /**
     * Written only by setBreakTime and stays 0 until that method is called.
     */
    private float breakTime;
    public boolean placed;
    /**
     * Keys are configured ids or name fragments. Each value records whether the key was a
     * registered custom item id, which selects exact matching instead of substring matching.
     */
    HashMap placeDenyList;
    HashMap placeAllowList;
    HashMap breakDenyList;
    HashMap breakAllowList;

    public ItemHolder(
            final boolean preload,
            final ConfigFile config,
            final String namespace,
            final String id,
            final Material material,
            final int customModelData,
            final PlacementType placementType,
            final BreakParticles instrument,

            final boolean wireless,
            final int lightLevel,
            final List placeDenyList,
            final List placeAllowList,
            final List breakDenyList,
            final List breakAllowList,

            final float hardness,
            final boolean checkPitch,
            final boolean checkVolume,
            final boolean usesItemGroups,
            final boolean useNoRepairCost,
            final int modelData,
            final int toneIndex,
            final List customSoundIndex
    ) {
        super(
                preload,
                config,
                namespace,
                id,
                material,
                placementType
        );
        this.preload = preload;
        // Preloaded items get no BlockInstruments, so any later placement of them logs an error
        // and returns false.
        if (!this.preload) {
            placedModel = new BlockInstruments(
                    this,
                    customModelData,
                    instrument,
                    checkPitch,
                    checkVolume,
                    usesItemGroups,
                    useNoRepairCost,
                    modelData,
                    toneIndex,
                    customSoundIndex
            );
        }
        sound = new PlacedBlockSound(this);
        this.wireless = wireless;
        // Bounds the configured level to 0..15, the light range, so for example 20 becomes 15.
        this.lightLevel = PathUtils.clamp(lightLevel, 0, 15);
        this.hardness = hardness;
        this.placeDenyList = new HashMap<>();
        // Each key is checked against the item registry only here, so an id registered after this
        // item was built is treated as a plain name fragment.
        for (final String key : (List<String>) placeDenyList) {
            this.placeDenyList.put(key, PluginCore.getInstance().isCustomItemId(key));
        }
        this.placeAllowList = new HashMap<>();
        for (final String key : (List<String>) placeAllowList) {
            this.placeAllowList.put(key, PluginCore.getInstance().isCustomItemId(key));
        }
        this.breakDenyList = new HashMap<>();
        for (final String key : (List<String>) breakDenyList) {
            this.breakDenyList.put(key, PluginCore.getInstance().isCustomItemId(key));
        }
        this.breakAllowList = new HashMap<>();
        for (final String key : (List<String>) breakAllowList) {
            this.breakAllowList.put(key, PluginCore.getInstance().isCustomItemId(key));
        }
    }

    public void playPlaceSound(final String soundName, final float volume, final float pitch) {
        sound.playPlace(soundName, volume, pitch);
    }

    public void playBreakSound(final String soundName, final float volume, final float pitch) {
        sound.playBreak(soundName, volume, pitch);
    }

    /**
     * Returns the wireless flag passed to the constructor.
     */
    public boolean isSolid() {
        return wireless;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public void setPlaced(final boolean placed) {
        this.placed = placed;
    }

    public void setBreakTime(final float time) {
        // -1 means "derive from hardness": a hardness of 2.0 gives a break time of 6.0.
        if (time == -1) {
            breakTime = hardness * 3f;
        } else {
            breakTime = time;
        }
    }

    public float getBreakTime() {
        return breakTime;
    }

    @Override
    public boolean placeAtLocation(final Location location) {
        // Goes through canPlaceAt, which actually performs the placement: it raises the target
        // when the model asks for that, with physics on, light set and the build check active.
        return canPlaceAt(null, location);
    }

    public boolean canPlaceAt(final Player player, final Location location) {
        return placeAt(player, location, true, false);
    }

    /**
     * Places with the same flags as placeBlock: raised if the model places above, not silent,
     * physics and light on, and isPlayer true.
     */
    public boolean canPlaceAt(final Player player, final Block block) {
        return placeAt(player, block, true, false, true, true);
    }

    @Override
    public boolean placeBlock(final Block block) {
        return placeAt(null, block, true, false, true, true);
    }

    @Override
    public boolean placeExact(final Block block) {
        // z is false, so the model goes into the given block itself and never the one above;
        // physics and light stay on.
        return placeAt(null, block, false, false, true, false);
    }

    @Override
    public boolean placeDirect(final Block block, final boolean silent) {
        // Passes exactly the flags that placeExact passes.
        return placeAt(null, block, false, false, true, false);
    }

    @Override
    public boolean placeWithoutPlayer(final Block block) {
        return canPlaceAt(null, block);
    }

    @Override
    public boolean placeChecked(final Block block, final boolean checkBlocks) {
        return placeAt(null, block, true, false, true, true);
    }

    public boolean placeAt(
            final Player player,
            final Location location,
            final boolean z,
            final boolean silent
    ) {
        // Resolves the Location to its block, then places with physics and light on.
        return placeAt(player, location.getBlock(), z, silent, true, true);
    }

    public boolean placeAtStrict(
            final Player player,
            final Location location,
            final boolean z,
            final boolean silent
    ) {
        // isPlayer false skips the build-permission check on a raised target, even when a player
        // is given.
        return placeAt(player, location.getBlock(), z, silent, true, true, false);
    }

    public boolean placeSilently(final Block block) {
        // Places the model with physics off; light is still set.
        return placeAt(null, block, true, false, false, true);
    }

    public boolean placeAt(
            final Player player,
            final Block block,
            final boolean z,
            final boolean silent,
            final boolean physics,
            final boolean useEventFluidManager
    ) {
        // Defaults isPlayer to true, so a non-null player must be allowed to build on a raised
        // target.
        return placeAt(
                player,
                block,
                z,
                silent,
                physics,
                useEventFluidManager,
                true
        );
    }

    public boolean placeAt(
            final Player player,
            final Block block,
            final boolean z,
            final boolean silent,
            final boolean physics,
            final boolean useEventFluidManager,
            final boolean isPlayer
    ) {
        // Checked first, so that nothing in the world or the chunk data is touched for a template.
        if (placedModel == null) {
            Logger.error("ERROR placing '" + getNamespacedID() + "'. Somehow the placedBlockModel is null, is this a template?");
            return false;
        }

        final Block actualBlock;

        // With z set and a model that places above, clicking a block at y=64 targets y=65, and the
        // clicked block receives an update from the world handler.
        if (z && placedModel.placeAbove) {
            actualBlock = block.getLocation().add(0.0D, 1.0D, 0.0D).getBlock();
            if (isPlayer && player != null && !EntityUtils.canBuild(actualBlock, player)) {
                return false;
            }
            WorldBlocks.getHandler().updateBlock(block, true);
        } else {
            actualBlock = block;
        }

        switch (placementType) {
            case REAL -> {
                // Each real type has its own config switch; while it is off, the player (if any)
                // is told and nothing is placed or recorded.
                if (!Settings.realBlocksEnabled) {
                    warnDisabled(player, placementType);
                    return false;
                }
                placedModel.place(actualBlock, physics);
            }
            case REAL_TRANSPARENT -> {
                if (!Settings.realTransparentBlocksEnabled) {
                    warnDisabled(player, placementType);
                    return false;
                }
                placedModel.place(actualBlock, physics);
            }
            case REAL_NOTE -> {
                if (!Settings.realNoteBlocksEnabled) {
                    warnDisabled(player, placementType);
                    return false;
                }
                placedModel.place(actualBlock, physics);
            }
            // TILE has no config switch: placement is handed to Scheduler.run with the silent flag
            // instead of being done inline, and the chunk data below is written either way.
            case TILE -> Scheduler.run(
                    () -> placedModel.place(actualBlock, physics),
                    silent
            );
            case REAL_WIRE -> {
                if (!Settings.realWireBlocksEnabled) {
                    warnDisabled(player, placementType);
                    return false;
                }
                placedModel.place(actualBlock, physics);
                // A tall plant standing directly on the wire is replaced by air without a physics
                // update.
                final Block top = actualBlock.getRelative(BlockFace.UP);
                if (BlockHelper.isTallPlant(top)) {
                    top.setType(Material.AIR, false);
                }
            }
        }

        // A value of -1 leaves the light untouched, and useEventFluidManager gates only this
        // lighting step.
        if (lightLevel != -1 && useEventFluidManager) {
            LightManager.setLight(actualBlock, lightLevel);
        }

        // Records the id at the actual, possibly raised, block; getByBlock depends on this entry.
        PluginCore.getInstance().getChunkData(actualBlock).setBlockType(
                actualBlock,
                getNamespacedID()
        );
        return true;
    }

    private void warnDisabled(final Player player, final PlacementType placementType) {
        // Placements with no player send no message.
        if (player != null) {
            Logger.send(
                    player,
                    (ChatColor.RED + "") +
                            placementType + " blocks are disabled." + '\n' +
                            "Please set " + (ChatColor.YELLOW + "") +
                            "disable-" + placementType + ": false" +
                            (ChatColor.RED + "") + " in your config.yml."
            );
        }
    }


    public static ItemHolder getByBlock(final Block block) {
        final ChunkFluidData chunkData = PluginCore.getInstance().getChunkData(block);
        // Looks up the id that placeAt stored for this block and casts the registered item to
        // ItemHolder.
        return (ItemHolder) PluginCore.getInstance().getCustomItem(chunkData.getBlockIdOf(block));
    }

    public static boolean isBlockModelMaterial(final Block block) {
        return isNoteOrMushroomBlock(block.getType());
    }


    @Deprecated
    public static boolean isModelBlock(final Block block, final boolean checkNoteBlocks) {
        return isModelMaterial(block.getType(), checkNoteBlocks);
    }

    /**
     * Matches seven vanilla materials: note block, the three mushroom blocks, chorus plant,
     * tripwire and spawner.
     */
    public static boolean isNoteOrMushroomBlock(final Material mat) {
        return mat == Material.NOTE_BLOCK ||
                mat == Material.BROWN_MUSHROOM_BLOCK ||
                mat == Material.RED_MUSHROOM_BLOCK ||
                mat == Material.MUSHROOM_STEM ||
                mat == Material.CHORUS_PLANT ||
                mat == Material.TRIPWIRE ||
                mat == Material.SPAWNER;
    }

    public static boolean isStringOrNoteBlock(final Material mat) {
        // STRING is the item form of tripwire, so it is accepted in addition to the seven block
        // materials.
        if (mat == Material.STRING) return true;
        return isNoteOrMushroomBlock(mat);
    }

    public static boolean isModelMaterial(final Material material, final boolean checkNoteBlocks) {
        // With checkNoteBlocks true only the three mushroom materials match; with false the full
        // seven-material set matches.
        if (checkNoteBlocks) {
            return material == Material.BROWN_MUSHROOM_BLOCK ||
                    material == Material.RED_MUSHROOM_BLOCK ||
                    material == Material.MUSHROOM_STEM;
        } else
            return isNoteOrMushroomBlock(material);
    }

    public static boolean isMushroomMaterial(final Material material) {
        return material == Material.BROWN_MUSHROOM_BLOCK ||
                material == Material.RED_MUSHROOM_BLOCK ||
                material == Material.MUSHROOM_STEM;
    }

    public static boolean isChorusPlant(final Material material) {
        return material == Material.CHORUS_PLANT;
    }

    public static boolean isNoteBlock(final Material mat) {
        return mat == Material.NOTE_BLOCK;
    }

    public boolean canBreakWith(final ItemStack stack) {
        // Reads the place allow and deny maps.
        boolean allow = false;
        // When both maps are empty, anything may break the block, including an empty hand.
        if (placeAllowList.size() == 0 && placeDenyList.size() == 0) {
            return true;
        }

        String id;
        // Null for vanilla stacks, which are then matched by material name instead.
        id = (CustomItem.isCustomItem(stack) ? CustomItem.getNamespacedId(stack) : null);
        // An empty allow map allows by default; otherwise the first matching key allows and ends
        // the scan.
        if (placeAllowList.size() > 0) {
            for (final Map.Entry<String, Boolean> entry : (Set<Map.Entry>) placeAllowList.entrySet()) {
                // "HAND" matches an empty hand
                if (entry.getKey().equals("HAND") && !AnvilCosts.isNotEmpty(stack)) {
                    allow = true;
                    break;
                }
                if (entry.getValue()) {
                    if (CustomItem.isNamespacedId(stack, entry.getKey())) {
                        allow = true;
                        break;
                    }
                } else if (id != null) {
                    // Non-registry keys match as substrings: key sword matches the id
                    // mypack:ruby_sword.
                    if (id.contains(entry.getKey())) {
                        allow = true;
                        break;
                    }
                } else if (stack.getType().toString().contains(entry.getKey())) {
                    allow = true;
                    break;
                }
            }
        } else {
            allow = true;
        }

        if (placeDenyList.size() > 0) {
            for (final Map.Entry<String, Boolean> entry : (Set<Map.Entry>) placeDenyList.entrySet()) {
                // A HAND entry is skipped when the hand holds something; with an empty hand it
                // denies and then still runs the checks below.
                if (entry.getKey().equals("HAND")) {
                    if (AnvilCosts.isNotEmpty(stack)) {
                        continue;
                    }
                    allow = false;
                }
                // A custom-id match returns false at once, whereas a vanilla material match only
                // clears allow and keeps scanning.
                if (entry.getValue()) {
                    if (CustomItem.isNamespacedId(stack, entry.getKey())) {
                        return false;
                    }
                } else if (id != null) {
                    if (id.contains(entry.getKey())) {
                        return false;
                    }
                } else if (stack.getType().toString().contains(entry.getKey())) {
                    // For example, key SWORD denies a vanilla DIAMOND_SWORD because the material
                    // name contains it.
                    allow = false;
                }
            }
        }

        return allow;
    }

    /**
     * Reads the break allow and deny maps and has no early return for empty maps; when both are
     * empty, the allow default still yields true.
     */
    public boolean canPlaceWith(final ItemStack stack) {
        boolean allow = false;
        if (breakAllowList.size() > 0) {
            for (final Map.Entry<String, Boolean> entry : (Set<Map.Entry>) breakAllowList.entrySet()) {
                // "HAND" matches an empty hand
                if (entry.getKey().equals("HAND") && !AnvilCosts.isNotEmpty(stack)) {
                    allow = true;
                    break;
                }
                if (entry.getValue()) {
                    if (CustomItem.isNamespacedId(stack, entry.getKey())) {
                        allow = true;
                        break;
                    }
                } else if (CustomItem.isCustomItem(stack)) {
                    if (CustomItem.getNamespacedId(stack).contains(entry.getKey())) {
                        allow = true;
                        break;
                    }
                } else if (stack.getType().toString().contains(entry.getKey())) {
                    allow = true;
                    break;
                }
            }
        } else {
            allow = true;
        }

        if (breakDenyList.size() > 0) {
            for (final Map.Entry<String, Boolean> entry : (Set<Map.Entry>) breakDenyList.entrySet()) {
                if (entry.getKey().equals("HAND")) {
                    if (AnvilCosts.isNotEmpty(stack)) {
                        continue;
                    }
                    allow = false;
                }
                // Here an exact custom-id match only clears allow and keeps scanning, while a
                // substring match on a custom id returns false at once.
                if (entry.getValue()) {
                    if (CustomItem.isNamespacedId(stack, entry.getKey())) {
                        allow = false;
                    }
                } else if (CustomItem.isCustomItem(stack)) {
                    if (CustomItem.getNamespacedId(stack).contains(entry.getKey())) return false;
                } else if (stack.getType().toString().contains(entry.getKey())) {
                    allow = false;
                }
            }
        }

        return allow;
    }

    public static boolean isInstance(final CustomItem customItem) {
        return (customItem instanceof ItemHolder);
    }
}
