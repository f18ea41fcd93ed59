package ia.nms.raytrace;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public final class RayTrace {
    /**
     * Step length in blocks; the look advances this far between block checks.
     */
    private static final double STEP = 0.05;

    private RayTrace() {
    }

    /**
     * The point where the look from the location first meets a solid block, within the distance;
     * null if it meets none.
     */
    public static Vector traceBlock(Location eye, int distance) {
        // Scaled to STEP, so each move has the same length whatever the look vector's length.
        Vector direction = eye.getDirection().normalize().multiply(STEP);
        Vector point = eye.toVector();
        // The start point is checked first, so a solid block at the eye returns the eye point
        // itself.
        for (double travelled = 0; travelled <= distance; travelled += STEP) {
            Block block = eye.getWorld().getBlockAt(point.toLocation(eye.getWorld()));
            if (block.getType().isSolid())
                return point;
            point.add(direction);
        }
        return null;
    }
}
