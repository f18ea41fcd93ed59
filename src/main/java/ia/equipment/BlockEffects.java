package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * What a custom block change does to the world: the break effect, and (as PluginCore.blockUpdates)
 * putting back the states of neighbouring custom blocks that vanilla block updates changed.
 */
public class BlockEffects {
    private static final BlockFace[] NEIGHBOURS = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    public void onBroken(Location location, boolean self) {
        refreshAround(location.getBlock(), self);
    }

    /** A note block's instrument follows the block below, so the one above is put back. */
    public void onNoteBlockBroken(Location location) {
        refreshLater(location.getBlock().getRelative(BlockFace.UP));
    }

    /** Chorus plants connect to their neighbours, which undoes custom chorus states around. */
    public void onTransparentPlaced(Location location) {
        refreshAround(location.getBlock(), false);
    }

    private void refreshAround(Block block, boolean self) {
        // self also restores the broken block itself, not only its six neighbours.
        if (self) refreshLater(block);
        for (BlockFace face : NEIGHBOURS) refreshLater(block.getRelative(face));
    }

    /** Runs after the vanilla updates of this tick. */
    private void refreshLater(Block block) {
        // The block is read again when the task runs. A block no longer recorded as custom, or one
        // whose holder has no placed model, is left alone.
        Bukkit.getScheduler().runTask(Main.getInstance(), () -> {
            String id = PluginCore.getInstance().getChunkData(block).getBlockIdOf(block);
            ItemHolder holder = id == null ? null : PluginCore.getInstance().getCustomBlockById(id);
            // Physics is off, so putting the state back does not start new neighbour updates.
            if (holder != null && holder.placedModel != null) holder.placedModel.place(block, false);
        });
    }

    public static void play(Block block) {
        Material material = block.getType();
        // Air has no step sound to play.
        if (material == Material.AIR) return;
        block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, material);
    }
}
