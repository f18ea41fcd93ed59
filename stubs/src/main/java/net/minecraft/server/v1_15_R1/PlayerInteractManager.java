// Stand-in for the 1.15 server's PlayerInteractManager: a player's use of the item in a hand on a block (the item is the
// one in that hand; CraftPlayer.useItemOn does the work).
package net.minecraft.server.v1_15_R1;

import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractManager {
    public EnumInteractionResult a(EntityPlayer player, World world, ItemStack item, EnumHand hand, MovingObjectPositionBlock hit) {
        BlockPosition pos = hit.getBlockPosition();
        Event.Result result = player.getBukkitEntity().useItemOn(hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND,
                world.getWorld().getBlockAt(pos.getX(), pos.getY(), pos.getZ()), BlockFace.valueOf(hit.getDirection().name()));
        return result == Event.Result.ALLOW ? EnumInteractionResult.SUCCESS : result == Event.Result.DENY ? EnumInteractionResult.FAIL
                : EnumInteractionResult.PASS;
    }
}
