package ia.nms.world;

import ia.equipment.LightManager;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Block changes the plugin makes past the usual rules: without physics, with neighbour updates,
 * re-sent to the players, or shown to some players only.
 */
public final class WorldBlocks {
    /**
     * Created once when the class loads; the static helpers go through this same instance.
     */
    private static final WorldBlocks handler = new WorldBlocks();
    /**
     * Only the six face-adjacent blocks; edge and corner neighbours get nothing.
     */
    private static final BlockFace[] SIDES = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};

    private WorldBlocks() {
    }

    public static WorldBlocks getHandler() {
        return handler;
    }

    public static void refresh(Block block) {
        handler.refreshBlock(block);
    }

    /**
     * The break particles and sound of the block's type.
     */
    public static void breakEffect(Block block) {
        // The type is read at call time, so call this before the block is changed, or the effect
        // shows the new type.
        block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
    }

    /**
     * Writes the tripwires again with physics, so hooks and wires update their state.
     */
    public static void updateTripwires(Collection<Block> tripwires, Block origin) {
        // The origin is never written again, even when the collection contains it. update(true,
        // true) writes even if the type changed and applies physics.
        for (Block wire : tripwires)
            if (!wire.equals(origin))
                wire.getState().update(true, true);
    }

    /**
     * Sends the block as it is to the players of its world.
     */
    public void refreshBlock(Block block) {
        // Only players in the block's world get it, with the data the block has at send time.
        for (Player player : block.getWorld().getPlayers())
            player.sendBlockChange(block.getLocation(), block.getBlockData());
    }

    /**
     * After a break: the light the block gave goes, and the block is sent again.
     */
    public void updateLight(Block block) {
        LightManager.removeLight(block);
        refreshBlock(block);
    }

    /**
     * The neighbours get the physics update a block change gives them.
     */
    public void updateNeighbours(Block block) {
        for (BlockFace face : SIDES) {
            Block neighbour = block.getRelative(face);
            // Only listeners get the event; nothing here changes a neighbour, and a cancelled
            // event is not looked at.
            Bukkit.getPluginManager().callEvent(new BlockPhysicsEvent(neighbour, neighbour.getBlockData()));
        }
    }

    /**
     * Sets the type without physics, so the neighbours stay as they are.
     */
    public void setBlockType(Block block, Material type) {
        block.setType(type, false);
    }

    /**
     * Sets air without physics; with drop, the block's item drops where it was.
     */
    public void removeBlock(Block block, boolean drop) {
        // The type is read before the block becomes air. Only types with an item form drop, as one
        // plain item of that type.
        if (drop && block.getType().isItem())
            block.getWorld().dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
        block.setType(Material.AIR, false);
    }

    public void updateBlock(Block block, boolean applyPhysics) {
        // Force is true, so the block's own state is written back even if the type changed in
        // between.
        block.getState().update(true, applyPhysics);
    }

    /**
     * Shows the block data at the positions to the players only; the world does not change.
     */
    public void sendFakeBlocks(List<Player> players, Collection<Vector> positions, BlockData data) {
        // Each position is placed in the player's own world, so players elsewhere see the change
        // at the same coordinates there.
        for (Player player : players)
            for (Vector position : positions)
                player.sendBlockChange(position.toLocation(player.getWorld()), data);
    }
}
