/*
 * Tracks custom crop blocks placed from custom items and turns their destruction by players,
 * flowing water, trampling and pistons into a harvest or a seed drop. Placement records the crop's
 * namespaced ID in per-chunk data for that block. Each destroy handler looks that key up, resolves
 * the crop, harvests when InteractionGuard reports a real block or drops a clone of the item
 * otherwise, then clears or updates the chunk entry. Blocks with no recorded key are left to
 * vanilla handling, and contact damage from tracked blocks is cancelled.
 */
package ia.equipment;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CropListener implements Feature {
  final Plugin plugin;
  final PluginCore registry;

  public CropListener(final Plugin plugin, final PluginCore registry) {
    this.plugin = plugin;
    this.registry = registry;
    // The Paper listener is registered separately inside a catch of Throwable, so a failure to
    // load its Paper-only event class is only logged and this listener stays registered.
    EventRegistrar.register(this, plugin);
    if (ia.nms.settings.Settings.paperAvailable) {
      try {
        EventRegistrar.register(new PaperBlockDestroyListener(), plugin);
      } catch (Throwable t) {
        DebugLog.error("Failed to register Paper event listener for tripwires.", t);
      }
    }
  }

  @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
  private void onBlockPlace(BlockPlaceEvent event) {
    if (EventRegistrar.isIgnored(event))
      return;
    // The instanceof test also rejects null, so non-crop and non-custom items leave placement
    // untouched.
    if (!(registry.getCustomItem(event.getItemInHand()) instanceof CustomCrop)) {
      return;
    }
    CustomCrop crop = (CustomCrop) registry.getCustomItem(event.getItemInHand());
    crop.setPlacedBlock(event.getBlockPlaced());
    // The other handlers recognise a block as a custom crop only through this recorded seed key.
    registry.getChunkFluidData((event.getBlockPlaced())).setCropSeed((event.getBlockPlaced()), crop.getNamespacedID());
  }

  @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
  private void onBlockBreak(BlockBreakEvent event) {
    if (EventRegistrar.isIgnored(event))
      return;
    Block bottomBlock = event.getBlock();

    // The broken block is tried first, and the block above only when that finds no tracked crop.
    // Breaking farmland at y=64 under a crop at y=65 makes the first call return false and the
    // second harvest y=65.
    if (!tryBreakCrop(bottomBlock, event)) {
      tryBreakCrop(bottomBlock.getRelative(BlockFace.UP), event);
    }
  }

  /**
   * @return true if a custom crop was found and removed
   */
  private boolean tryBreakCrop(Block block, BlockBreakEvent event) {
    if (CustomCrop.isCrop(block)) {
      ChunkFluidData chunkData = registry.getChunkFluidData(block);
      String key = chunkData.getCropSeed(block);
      // An untracked crop-type block returns false so the caller can still try the block above.
      if (key == null) {
        return false;
      }
      // Vanilla drops are suppressed as soon as a key exists, even if it no longer resolves to a
      // crop.
      event.setDropItems(false);
      CustomCrop crop = (CustomCrop) registry.getTypedItem(CustomCrop.class, key);
      if (crop != null) {
        // Creative players get neither harvest nor drop, but the chunk entry is still cleared
        // below.
        if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
          if (InteractionGuard.isRealBlock(block)) {
            crop.harvestWith(event.getPlayer().getItemInHand(), block.getLocation());
          } else {
            final ItemStack drop = crop.clone();

            DropUtils.drop(block.getLocation(), drop.clone());
          }
        }
      } else {
        DebugLog.warn(event.getPlayer().getName() + " mined unknown crop " + key +
            " " + DropUtils.describeLocation(block.getLocation()));
      }
      // Cleared for unknown keys too, so an unresolvable key is not left on the block.
      chunkData.clearBlock(block);
      return true;
    }
    return false;
  }

  @EventHandler(ignoreCancelled = true)
  private void onBlockFromTo(BlockFromToEvent event) {
    // Only water flow is handled; other fluids follow vanilla.
    if (event.getBlock().getType() != Material.WATER) {
      return;
    }
    Location dropLoc = event.getToBlock().getLocation();

    Block toBlock = event.getToBlock();
    if (CustomCrop.isCrop(toBlock)) {

      ChunkFluidData chunkData = registry.getChunkFluidData(toBlock);
      String key = chunkData.getCropSeed(toBlock);
      if (key == null) {
        return;
      }

      // Cancelling keeps vanilla from washing the crop away; the handler places the water itself
      // below.
      event.setCancelled(true);

      CustomCrop crop = (CustomCrop) registry.getTypedItem(CustomCrop.class, key);
      if (crop != null) {
        if (InteractionGuard.isRealBlock(toBlock)) {
          crop.harvest(toBlock.getLocation());
        } else {
          final ItemStack drop = crop.clone();
          drop.setAmount(RandomUtils.randomInt(0, 3));
          DropUtils.drop(dropLoc, drop);
        }
      } else {
        DebugLog.warn("Someone mined unknown crop " + key + " " +
            DropUtils.describeLocation(toBlock.getLocation()));
      }

      // After the harvest the crop is replaced by flowing water at level 1 (level 0 would be a
      // source block), so the flow still advances; WATER block data is Levelled in Bukkit, which
      // makes the cast hold.
      event.getToBlock().setType(Material.WATER);
      Levelled flowingWater = (Levelled) event.getToBlock().getBlockData();
      flowingWater.setLevel(1);
      event.getToBlock().setBlockData(flowingWater);
      chunkData.clearBlock(toBlock);
    }
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  private void onPlayerInteract(PlayerInteractEvent event) {
    // This handler does not ignore cancelled events, so it respects an earlier denial of block use
    // here instead.
    if (event.useInteractedBlock() == Event.Result.DENY)
      return;

    Block block = event.getClickedBlock();
    // A PHYSICAL action on farmland is trampling, which would destroy the crop sitting on the
    // block above.
    if (event.getAction() == Action.PHYSICAL &&
        block != null &&
        block.getType() == Material.FARMLAND) {
      Block cropBlock = block.getRelative(BlockFace.UP);
      if (CustomCrop.isCrop(cropBlock)) {
        ChunkFluidData chunkData = registry.getChunkFluidData(cropBlock);
        String key = chunkData.getCropSeed(cropBlock);
        if (key == null) {
          return;
        }
        // Cancelling stops vanilla trampling; the farmland is turned to dirt manually after the
        // crop is handled.
        event.setCancelled(true);
        CustomCrop crop = (CustomCrop) registry.getItemById(key);
        if (crop != null) {

          if (!InteractionGuard.isRealBlock(cropBlock)) {
            final ItemStack drop = crop.clone();
            drop.setAmount(1);
            DropUtils.drop(cropBlock.getLocation(), drop);
          } else {
            crop.harvest(cropBlock.getLocation());
          }
        } else {
          DebugLog.warn("Someone mined unknown crop '" + key + "' " + DropUtils.describeLocation(cropBlock.getLocation()));
        }

        chunkData.updateBlockWithEvent(cropBlock, true, true);
        block.setType(Material.DIRT);
      }
    } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      if (block == null) {
        return;
      }
      // When InteractionGuard does not report a real block, bone meal use passes through and a
      // click on a harvestable bush is cancelled. When it does, a tracked bush is reset to age 1
      // and harvested with the custom crop's drops.
      if (block.getType() == Material.SWEET_BERRY_BUSH) {
        if (!InteractionGuard.isRealBlock(block)) {
          if (event.getItem() != null && event.getItem().getType() == Material.BONE_MEAL) {
            return;
          }
          if (PluginCore.isHarvestable(block)) {
            event.setCancelled(true);
          }
          return;
        }
        String key = registry.getChunkFluidData(block).getCropSeed(block);
        if (key == null) {
          return;
        }
        event.setCancelled(true);
        // The age is set to 1 before harvesting so the bush stays planted with its berries
        // removed.
        InteractionGuard.setAge(block, 1);
        CustomCrop crop = (CustomCrop) registry.getItemById(key);
        if (crop != null) {
          crop.harvest(block.getLocation());
        } else {
          DebugLog.warn(event.getPlayer().getName() + " mined unknown crop " + key + " " + DropUtils.describeLocation(block.getLocation()));
        }
      }
    }
  }

  @EventHandler(ignoreCancelled = true)
  private void onEntityDamage(EntityDamageByBlockEvent event) {
    // Only CONTACT damage, such as from a berry bush, is considered; any block holding a recorded
    // seed then deals none.
    if (event.getCause() != DamageCause.CONTACT) {
      return;
    }
    if (event.getDamager() == null) {
      return;
    }
    if (registry.getChunkFluidData(event.getDamager()).getCropSeed(event.getDamager()) != null) {
      event.setCancelled(true);
      event.setDamage(0.0);
    }
  }

  /**
   * Running at MONITOR and skipping cancelled pushes means only pushes that will happen harvest
   * crops; the push itself is not cancelled.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  private void onPistonExtend(BlockPistonExtendEvent event) {
    // Each pushed block is checked on its own, so one push can harvest several crops.
    for (Block block : (List<Block>) event.getBlocks()) {
      if (CustomCrop.isCrop(block)) {
        ChunkFluidData chunkData = registry.getChunkFluidData(block);
        String key = chunkData.getCropSeed(block);
        if (key == null) {
          continue;
        }
        CustomCrop crop = (CustomCrop) registry.getItemById(key);
        if (crop != null) {
          if (!InteractionGuard.isRealBlock(block)) {
            final ItemStack drop = crop.clone();
            drop.setAmount(1);
            DropUtils.drop(block.getLocation(), drop);
          } else {
            crop.harvest(block.getLocation());
          }
        } else {
          DebugLog.warn("A piston has broken an unknown crop '" + key + "' " + DropUtils.describeLocation(block.getLocation()));
        }
        chunkData.updateBlockWithEvent(block, true, true);
      }
    }
  }
}
