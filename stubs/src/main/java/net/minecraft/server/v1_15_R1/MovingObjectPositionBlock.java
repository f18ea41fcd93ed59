// Stand-in for the 1.15 server's MovingObjectPositionBlock: where a player's click hit a block: the face and the block (the hit point
// and the inside flag are not kept).
package net.minecraft.server.v1_15_R1;

public class MovingObjectPositionBlock {
    private final EnumDirection direction;
    private final BlockPosition blockPosition;

    public MovingObjectPositionBlock(Vec3D pos, EnumDirection direction, BlockPosition blockPosition, boolean inside) {
        this.direction = direction;
        this.blockPosition = blockPosition;
    }

    public BlockPosition getBlockPosition() {
        return blockPosition;
    }

    public EnumDirection getDirection() {
        return direction;
    }
}
