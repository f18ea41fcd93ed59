package ia.equipment;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

/** Block faces and locations. */
public class LocationUtils
{
    /** The six faces that touch a block. */
    public static final BlockFace[] FACES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

    /** "x y z world" of the block the location is in. */
    public static String format(Location location)
    {
        // Block coordinates are floored, e.g. x 10.7 gives 10 and -0.5 gives -1; a location
        // without a world shows "?".
        return location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + " " + (location.getWorld() == null ? "?" : location.getWorld().getName());
    }
}
