// Stand-in for the 1.17+ servers' PlayerInteractManager: a(...) is a player's use of the item in a hand on a block (the item
// is the one in that hand; CraftPlayer.useItemOn does the work; a used item is CONSUME on the server side).
package net.minecraft.server.level;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.MovingObjectPositionBlock;

import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractManager {
    public EnumInteractionResult a(EntityPlayer player, World world, ItemStack item, EnumHand hand, MovingObjectPositionBlock hit) {
        BlockPosition pos = hit.a();
        // Ignores the item argument; the server's uses the stack passed in.
        Event.Result result = player.getBukkitEntity().useItemOn(hand == EnumHand.OFF_HAND ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND,
                world.getWorld().getBlockAt(pos.u(), pos.v(), pos.w()), BlockFace.valueOf(hit.b().name()));
        return result == Event.Result.ALLOW ? EnumInteractionResult.CONSUME : result == Event.Result.DENY ? EnumInteractionResult.FAIL
                : EnumInteractionResult.PASS;
    }
}
