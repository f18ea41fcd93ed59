package ia.equipment;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** What was changed on a player's client while the resource pack loads, so it can be put back. */
public class PlayerPackState
{
    /**
     * Covers 3 blocks each way: a 7x7x7 cube of 343 positions around the player's block.
     */
    static final int HIDE_RADIUS = 3;

    final Player player;
    /** Positions whose blocks the client was shown fake; restoreBlocks sends the real ones back. */
    public List blockLocations;
    public boolean hadBlindness;

    public PlayerPackState(Player player)
    {
        this.player = player;
    }

    /** Shows air in place of the solid blocks around the player until the pack is loaded. */
    public void applyBlockHiding()
    {
        // Repeated calls add to the same list, so a position hidden twice is also restored twice.
        if (blockLocations == null)
            blockLocations = new ArrayList();
        Block center = player.getLocation().getBlock();
        for (int x = -HIDE_RADIUS; x <= HIDE_RADIUS; x++)
            for (int y = -HIDE_RADIUS; y <= HIDE_RADIUS; y++)
                for (int z = -HIDE_RADIUS; z <= HIDE_RADIUS; z++)
                {
                    Block block = center.getRelative(x, y, z);
                    // Only non-air blocks are recorded and replaced with air.
                    if (block.getType().isAir())
                        continue;
                    // Stored without a world. restoreBlocks uses the world the player is in at
                    // that time.
                    blockLocations.add(block.getLocation().toVector());
                    player.sendBlockChange(block.getLocation(), Material.AIR.createBlockData());
                }
    }

    /** Sends the real blocks back for every position shown fake. */
    public void restoreBlocks()
    {
        if (blockLocations == null)
            return;
        World world = player.getWorld();
        for (Object position : blockLocations)
        {
            Location location = ((Vector) position).toLocation(world);
            // Sends the block as it is now, so changes made while it was hidden are shown.
            player.sendBlockChange(location, location.getBlock().getBlockData());
        }
        blockLocations = null;
    }

    /** Ends the state; blocks still shown fake are put back first. */
    public void discardState()
    {
        // An offline player has no client to restore, so the list is simply dropped.
        if (player.isOnline())
            restoreBlocks();
        blockLocations = null;
    }
}
