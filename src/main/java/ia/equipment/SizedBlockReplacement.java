/*
 * Adds a box size to a block replacement. BreakAreaAction halves each axis of this size to set how
 * far the area reaches around its centre block.
 */
package ia.equipment;

public class SizedBlockReplacement extends BlockReplacement
{
    public final BlockPos size;

    public SizedBlockReplacement( String source, String target, BlockPos size, int amount, boolean noPhysics)
    {
        super( source, target, amount, noPhysics);
        this.size = size;
    }
}
