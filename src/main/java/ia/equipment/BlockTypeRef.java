/*
 * Points to a block kind that is either a vanilla Material or a custom block. isCustom records
 * which of the two fields is set, and the other field stays null. parse decides between them, and
 * matches tests a world block against the reference.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockTypeRef
{
    public boolean isCustom;
    public Material material;
    public CustomItemBase customBlock;

    public BlockTypeRef( Material material)
    {
        this.isCustom = false;
        this.material = material;
    }

    public BlockTypeRef( CustomItemBase customBlock)
    {
        this.isCustom = true;
        this.customBlock = customBlock;
    }

    public static BlockTypeRef parse( String name)
    {
        if( !PluginCore.getInstance().isCustomItem( name))
            return new BlockTypeRef( Material.valueOf( name.toUpperCase()));
        return new BlockTypeRef( ( CustomItemBase) PluginCore.getInstance().getItem( name, true));
    }

    public boolean matches( Block block)
    {
        if( isCustom)
        {
            // A custom block can only sit on a block-model material. Any other block fails at
            // once, without a chunk lookup.
            if( ItemHolder.isBlockModelMaterial( block))
            {
                ChunkFluidData chunk = PluginCore.getInstance().getChunkData( block);
                // The chunk data must record a custom block at this position and give an id that
                // resolves to an item. Otherwise the block does not match.
                if( !chunk.isCustomBlock( block))
                    return false;
                CustomItemBase item = ( CustomItemBase) PluginCore.getInstance().getItemById( chunk.getBlockIdOf( block));
                if( item == null)
                    return false;
                return item.equals( customBlock);
            }
            return false;
        }
        // A vanilla reference matches only an identical Material.
        return block.getType().equals( material);
    }
}
