/*
 * Walks a point from the player's eye along the look direction in 0.05-block steps, testing each
 * sample against the block it lies in and against nearby entities collected once at the start.
 * trace clears all hit fields first, so the getters report only the latest call. The first sample
 * that hits stops the walk and records what was hit and where. The TraceTarget value chooses
 * whether blocks, entities or both are tested.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/**
 * Follows a player's look in small steps up to a distance and tells what it meets first: a block
 * that is not passable (a liquid only with setHitLiquids) and/or an entity other than the player.
 */
public class RayTrace
{
    /**
     * Twenty samples per block, so a distance of 5 takes about 100 steps.
     */
    static final double STEP = 0.05D;
    final Player player;
    final double distance;
    boolean hitLiquids;
    Block hitBlock;
    BlockFace hitBlockFace;
    Entity hitEntity;
    Location hitLocation;

    public RayTrace(Player player, double distance)
    {
        this.player = player;
        this.distance = distance;
    }

    public void setHitLiquids(boolean hitLiquids)
    {
        this.hitLiquids = hitLiquids;
    }

    /** An entity-only trace passes through blocks. True when something was hit. */
    public boolean trace(TraceTarget target)
    {
        hitBlock = null;
        hitBlockFace = null;
        hitEntity = null;
        hitLocation = null;
        Location eye = player.getEyeLocation();
        World world = eye.getWorld();
        // Normalising first makes every step exactly STEP long whatever the length of the
        // direction vector.
        Vector step = eye.getDirection().normalize().multiply(STEP);
        Vector point = eye.toVector();
        List<Entity> entities = new ArrayList<>();
        // Entities are gathered once in a box reaching distance each way around the eye, so ones
        // entering it during the walk are not seen; the player itself is left out.
        if (target != TraceTarget.BLOCK)
            for (Entity entity : world.getNearbyEntities(eye, distance, distance, distance))
                if (entity != player)
                    entities.add(entity);
        for (double travelled = 0; travelled <= distance; travelled += STEP)
        {
            Vector previous = point.clone();
            // The point moves before it is tested, so the first sample is one step from the eye.
            point.add(step);
            if (target != TraceTarget.ENTITY)
            {
                // floor, rather than an int cast, keeps negative coordinates in the right block: x
                // = -0.5 maps to block -1, not 0.
                Block block = world.getBlockAt((int) Math.floor(point.getX()), (int) Math.floor(point.getY()), (int) Math.floor(point.getZ()));
                // Liquids count only after setHitLiquids(true); other blocks must be non-passable
                // and hold the point inside their bounding box, so the empty upper half of a
                // bottom slab is passed through.
                boolean solid = block.isLiquid() ? hitLiquids : !block.isPassable() && block.getBoundingBox().contains(point);
                if (solid)
                {
                    hitBlock = block;
                    hitBlockFace = faceEntered(block, previous);
                    hitLocation = point.toLocation(world);
                    return true;
                }
            }
            // Blocks are tested before entities, so a block wins when both contain the same
            // sample.
            for (Entity entity : entities)
            {
                BoundingBox box = entity.getBoundingBox();
                if (box != null && box.contains(point))
                {
                    hitEntity = entity;
                    hitLocation = point.toLocation(world);
                    return true;
                }
            }
        }
        return false;
    }

    /** The face of the block that the step from previous went through. */
    static BlockFace faceEntered(Block block, Vector previous)
    {
        // Vertical faces are checked first, so an entry crossing a corner diagonally reports UP or
        // DOWN; e.g. a previous y of 65.02 for a block at y = 64 gives UP.
        if (previous.getY() >= block.getY() + 1)
            return BlockFace.UP;
        if (previous.getY() < block.getY())
            return BlockFace.DOWN;
        if (previous.getX() >= block.getX() + 1)
            return BlockFace.EAST;
        if (previous.getX() < block.getX())
            return BlockFace.WEST;
        // NORTH covers any previous z below the block's far edge, including a previous point
        // already inside the block.
        return previous.getZ() >= block.getZ() + 1 ? BlockFace.SOUTH : BlockFace.NORTH;
    }

    public boolean hasHit()
    {
        // hitLocation is set for both block and entity hits, so true means either kind.
        return hitLocation != null;
    }

    public boolean hasHitBlock()
    {
        return hitBlock != null;
    }

    public boolean hasHitEntity()
    {
        return hitEntity != null;
    }

    public Block getHitBlock()
    {
        return hitBlock;
    }

    public BlockFace getHitBlockFace()
    {
        return hitBlockFace;
    }

    public Entity getHitEntity()
    {
        return hitEntity;
    }

    public Location getHitLocation()
    {
        return hitLocation;
    }

    public boolean isLiquid()
    {
        // True only for a liquid hit, which needs setHitLiquids(true) before trace.
        return hitBlock != null && hitBlock.isLiquid();
    }
}
