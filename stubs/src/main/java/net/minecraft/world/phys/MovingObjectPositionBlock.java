// Stand-in for the 1.17+ servers' MovingObjectPositionBlock: where a player's click hit a block: the block a() and the face
// b() (the hit point and the inside flag are not kept).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;

public class MovingObjectPositionBlock {
    private final EnumDirection direction;
    private final BlockPosition blockPosition;

    public MovingObjectPositionBlock(Vec3D pos, EnumDirection direction, BlockPosition blockPosition, boolean inside) {
        this.direction = direction;
        this.blockPosition = blockPosition;
    }

    public BlockPosition a() {
        return blockPosition;
    }

    public EnumDirection b() {
        return direction;
    }
}
