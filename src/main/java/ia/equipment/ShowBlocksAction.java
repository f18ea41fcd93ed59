/*
 * Item effect that scans a box of blocks around the player's block and asks ShulkerManager for a
 * timed glowing marker on each block of the configured material, up to a cap.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * glow_near_blocks: outlines the blocks of a material within the radius around the player for
 * ticks (at most MAX_BLOCKS of them), with ShulkerManager's markers.
 */
public class ShowBlocksAction extends ItemEffect
{
    /**
     * Cap on markers per use; matches beyond it are scanned but get no marker.
     */
    static final int MAX_BLOCKS = 64;
    final Material material;
    final int radiusX;
    final int radiusY;
    final int radiusZ;
    final int ticks;

    public ShowBlocksAction(Material material, int radiusX, int radiusY, int radiusZ, int ticks)
    {
        this.material = material;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.radiusZ = radiusZ;
        this.ticks = ticks;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // A null material makes the effect do nothing.
        if (material == null)
            return;
        Block center = player.getLocation().getBlock();
        int shown = 0;
        // Scans (2·radiusX+1)(2·radiusY+1)(2·radiusZ+1) blocks, e.g. radii 2, 1, 2 give 5·3·5 =
        // 75, in x, then y, then z order. The scan runs to the end even after the cap is reached.
        for (int x = -radiusX; x <= radiusX; x++)
            for (int y = -radiusY; y <= radiusY; y++)
                for (int z = -radiusZ; z <= radiusZ; z++)
                {
                    Block block = center.getRelative(x, y, z);
                    // shown counts every match, so only the first 64 matches in scan order pass
                    // the test; all later ones are only counted.
                    if (block.getType() == material && shown++ < MAX_BLOCKS)
                        PluginCore.getInstance().shulkerManager.spawnMarker(block.getLocation(), ticks);
                }
    }
}
