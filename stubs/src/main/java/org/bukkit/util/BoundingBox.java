// Stand-in for Bukkit's BoundingBox: a mutable axis-aligned box.
package org.bukkit.util;

import org.bukkit.block.Block;

/**
 * This stub does not override equals or hashCode, so two boxes with the same six coordinates
 * compare unequal, unlike Bukkit's BoundingBox, which compares them coordinate by coordinate.
 */
public class BoundingBox implements Cloneable {
    private double minX;
    private double minY;
    private double minZ;
    private double maxX;
    private double maxY;
    private double maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /** The block's full cube. */
    public static BoundingBox of(Block block) {
        return new BoundingBox(block.getX(), block.getY(), block.getZ(), block.getX() + 1, block.getY() + 1, block.getZ() + 1);
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMinZ() {
        return minZ;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMaxZ() {
        return maxZ;
    }

    /** Grows (or, when negative, shrinks towards the centre) every side by the amount. */
    public BoundingBox expand(double d) {
        double cx = (minX + maxX) / 2;
        double cy = (minY + maxY) / 2;
        double cz = (minZ + maxZ) / 2;
        minX = Math.min(minX - d, cx);
        minY = Math.min(minY - d, cy);
        minZ = Math.min(minZ - d, cz);
        maxX = Math.max(maxX + d, cx);
        maxY = Math.max(maxY + d, cy);
        maxZ = Math.max(maxZ + d, cz);
        return this;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vector v) {
        return contains(v.getX(), v.getY(), v.getZ());
    }

    public boolean contains(BoundingBox o) {
        return minX <= o.minX && maxX >= o.maxX && minY <= o.minY && maxY >= o.maxY && minZ <= o.minZ && maxZ >= o.maxZ;
    }

    public boolean overlaps(BoundingBox o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    @Override
    public BoundingBox clone() {
        try {
            return (BoundingBox) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public String toString() {
        return "BoundingBox [minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX + ", maxY=" + maxY + ", maxZ=" + maxZ + "]";
    }
}
