/*
 * Adjusts vanilla behaviour around chorus plants and related blocks: how chorus plants break,
 * chorus fruit drops, projectile hits, water buckets and note or mushroom block placement. Most
 * handlers act only when the chunk data marks the block as custom. Each handler is independent and
 * reads shared state from ContentManager.
 */
package ia.equipment;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.Plugin;

import ia.nms.world.WorldBlocks;
import ia.nms.entity.ItemFrameChecker;

public final class ChorusPlantListener implements Module
{
    public void register(Plugin plugin)
    {
        EventUtils.registerListener(this, plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockBreak(BlockBreakEvent blockBreakEvent)
    {
        // Breaks that the shared skip check rejects are ignored entirely.
        if(EventUtils.shouldSkipBreak(blockBreakEvent))
        {
            return;
        }

        if(blockBreakEvent.getBlock().getType() != Material.CHORUS_PLANT)
        {
            return;
        }

        // If the block above is not a chorus plant and the block below is not air, the break is
        // cancelled, the block is set to air through the NMS handler and its location is removed
        // from trackedBlocks. Otherwise the block is set to air with physics applied. For example,
        // a plant standing on end stone with nothing above takes the first path.
        if(blockBreakEvent.getBlock().getRelative(BlockFace.UP).getType() !=
                Material.CHORUS_PLANT
                && blockBreakEvent.getBlock().getRelative(BlockFace.DOWN).getType() !=
                Material.AIR)
        {
            blockBreakEvent.setCancelled(true);
            WorldBlocks.getHandler().setBlockType(
                    blockBreakEvent.getBlock(), Material.AIR);
            ContentManager.getInstance().trackedBlocks.remove(blockBreakEvent.getBlock().getLocation());
        }
        else
        {
            blockBreakEvent.getBlock().setType(Material.AIR, true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    private void onItemSpawn(ItemSpawnEvent itemSpawnEvent)
    {
        // Runs at LOWEST priority, so the cancellation is in place before later listeners see the
        // drop; items other than chorus fruit are ignored.
        if(itemSpawnEvent.getEntity().getItemStack().getType() !=
                Material.CHORUS_FRUIT)
        {
            return;
        }

        // Chorus fruit spawning at a custom or tracked block is cancelled.
        if(ContentManager.isCustomBlock(itemSpawnEvent.getLocation().getBlock())
                || ContentManager.getInstance().trackedBlocks.contains(itemSpawnEvent.getLocation().getBlock()))
        {
            itemSpawnEvent.setCancelled(true);
        }

    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onProjectileHit(ProjectileHitEvent projectileHitEvent)
    {
        // Only hits on chorus plants that the chunk data marks as custom reach ItemFrameChecker.
        if(projectileHitEvent.getHitBlock() != null && projectileHitEvent.getHitBlock()
                .getType() == Material.CHORUS_PLANT)
        {
            if(!ContentManager.getInstance().getChunkData(projectileHitEvent.getHitBlock())
                    .isCustomBlock(projectileHitEvent.getHitBlock()))
            {
                return;
            }

            if(ItemFrameChecker.isApplicable(projectileHitEvent.getEntity()))
            {
                ItemFrameChecker.apply(projectileHitEvent.getEntity());
            }

        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    private void onCustomBlockInteract(CustomBlockInteractEvent event)
    {
        // A water bucket used on a custom block is cancelled only for REAL_TRANSPARENT or
        // REAL_WIRE placements; other placement types go ahead.
        if(event.getItem() != null && event.getItem().getType() == Material.WATER_BUCKET)
        {
            if(event.internal.placementType == PlacementType.REAL_TRANSPARENT ||
                    event.internal.placementType == PlacementType.REAL_WIRE)
            {
                event.setCancelled(true);
            }

        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBucketEmpty(PlayerBucketEmptyEvent playerBucketEmptyEvent)
    {
        // Emptying a bucket against a chorus plant is cancelled only when the chunk data marks it
        // as custom.
        if(playerBucketEmptyEvent.getBlockClicked().getType() != Material.CHORUS_PLANT)
        {
            return;
        }

        if(!ContentManager.getInstance().getChunkData(playerBucketEmptyEvent.getBlockClicked())
                .isCustomBlock(playerBucketEmptyEvent.getBlockClicked()))
        {
            return;
        }

        playerBucketEmptyEvent.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockPlace(BlockPlaceEvent blockPlaceEvent)
    {
        if(EventUtils.shouldSkipPlace(blockPlaceEvent))
        {
            return;
        }

        // Placements by players that CustomBlockListener reports as fatigued are left alone.
        if(CustomBlockListener.isFatigued(blockPlaceEvent.getPlayer()))
        {
            return;
        }

        // Only note block or mushroom block placements reach refreshBlock on the placed block.
        if(!ItemHolder.isNoteOrMushroomBlock(blockPlaceEvent.getBlockPlaced().getType()))
        {
            return;
        }

        WorldBlocks.getHandler().refreshBlock(blockPlaceEvent.getBlock());
    }
}
