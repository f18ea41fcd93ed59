/*
 * Describes one block swap: which block kind is matched, what it becomes, a durability cost and a
 * physics flag. The break actions call replaceBlock and use amount as the damage they deal to the
 * item.
 */
package ia.equipment;

import dev.lone.itemsadder.api.ItemsAdder;

import org.bukkit.block.Block;

public class BlockReplacement
{
    public final BlockTypeRef source;
    public final BlockTypeRef target;
    public final int amount;
    public final boolean noPhysics;

    public BlockReplacement( String source, String target, int amount, boolean noPhysics)
    {
        this.source = BlockTypeRef.parse( source);
        this.target = BlockTypeRef.parse( target);
        this.amount = amount;
        this.noPhysics = noPhysics;
    }

    public void replaceBlock( Block block)
    {
        // A vanilla target is set directly. A custom target is placed through its own place
        // method, and the source is not removed first.
        if( !target.isCustom)
        {
            if( source.isCustom)
            {
                // The ItemsAdder API removes the custom source block at this location before the
                // material is overwritten.
                ItemsAdder.removeCustomBlock( block.getLocation());
            }
            // The second argument tells the server whether to apply physics, so noPhysics = true
            // sets the block without updating its neighbours.
            block.setType( target.material, !noPhysics);
        }
        else
        {
            target.customBlock.place( block);
        }

    }
}
