/*
 * Handles Paper's block destroy event for blocks holding a recorded crop seed, replacing vanilla
 * destruction with a harvest when InteractionGuard reports a real block, or else a drop of the
 * crop item, then updating the chunk entry, as CropListener's handlers do.
 */
package ia.equipment;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class PaperBlockDestroyListener implements Listener {
  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  private void onBlockDestroy(BlockDestroyEvent event) {
    Block block = event.getBlock();
    if (CustomCrop.isCrop(block)) {

      ChunkFluidData chunkData = PluginCore.getInstance().getChunkFluidData(block);
      String key = chunkData.getCropSeed(block);
      if (key == null) {
        return;
      }
      CustomCrop crop = (CustomCrop) PluginCore.getInstance().getTypedItem(CustomCrop.class, key);
      // Unlike CropListener, an unresolvable key returns before cancelling, so vanilla destruction
      // proceeds.
      if (crop == null) {
        return;
      }
      event.setCancelled(true);

      if (InteractionGuard.isRealBlock(block)) {
        crop.harvest(block.getLocation());
      } else {
        final ItemStack drop = crop.clone();
        DropUtils.drop(block.getLocation(), drop.clone());
      }
      chunkData.updateBlockWithEvent(block, true, true);
    }

  }
}
