// Stand-in for Bukkit's BlockMultiPlaceEvent: one placement that sets several blocks (bed, door, ...).
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockMultiPlaceEvent extends BlockPlaceEvent {
    public BlockMultiPlaceEvent(List<BlockState> states, Block clicked, ItemStack itemInHand, Player thePlayer, boolean canBuild) {
        // Keeps only states.get(0); Bukkit keeps the whole list for getReplacedBlockStates.
        super(states.get(0).getBlock(), states.get(0), clicked, itemInHand, thePlayer, canBuild, EquipmentSlot.HAND);
    }
}
