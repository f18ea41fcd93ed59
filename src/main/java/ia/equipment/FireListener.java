/*
 * Keeps a per-block fire age in chunk data and propagates custom fire types. Every fire physics
 * update is cancelled and handled here: the stored age grows, and the fire may be updated through
 * chunk data. The visible age of custom fire is then set to its model's fireAge, and vanilla fire
 * is reset to 0. Spread and burn events that come from custom fire are cancelled and redone so the
 * new fire carries the same custom id. Fade and left-click events clear the stored data.
 */
package ia.equipment;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;

import ia.nms.blocks.BlockHelper;
import ia.nms.settings.Settings;
import ia.nms.config.TntRules;

public final class FireListener implements Module
{
    Random random = new Random();

    public void register(Plugin plugin)
    {
        EventUtils.registerListener(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFirePhysics(BlockPhysicsEvent event)
    {
        if(event.getBlock().getType() == Material.FIRE)
        {
            // Every fire physics event is cancelled, even when content is not loaded yet.
            event.setCancelled(true);
            if(!ContentManager.getInstance().isLoaded())
            {
                return;
            }

            Block top = event.getBlock();
            Fire fire = (Fire)event.getBlock().getBlockData();
            ChunkFluidData chunkFluidData =
                    ContentManager.getInstance().getChunkData(top);
            Material materialBelow =
                    top.getRelative(BlockFace.DOWN).getType();
            // Fire on netherrack skips aging and the update checks and goes straight to the age
            // sync below.
            if(materialBelow != Material.NETHERRACK)
            {
                int age;
                // The stored age grows by random.nextInt(3) / 2, which gives 0 for draws 0 and 1
                // and gives 1 for draw 2, so about one update in three adds 1. A missing stored
                // value counts as 1, and the result is capped at 15; for example, 14 with a draw
                // of 2 becomes 15.
                if(chunkFluidData.hasBlockDataOf(top))
                {
                    Integer blockInteger =
                            chunkFluidData.getBlockInteger(top);
                    int toAdd = random.nextInt(3) / 2;
                    age = Math.min(15,
                            (blockInteger == null
                                    ? 1
                                    : blockInteger) + toAdd);
                    chunkFluidData.setBlockInteger(top, age);
                }
                else
                {
                    // Fire with no stored data starts from its vanilla age.
                    age = fire.getAge();
                    chunkFluidData.setBlockInteger(top, fire.getAge());
                }

                // At age 15 there is a one in four chance that the block is updated and processing
                // ends, provided the block below is not flammable.
                if(age >= 15 && this.random.nextInt(4) == 0 &&
                        !materialBelow.isFlammable())
                {
                    chunkFluidData.updateBlock(top, true);
                    return;
                }

                boolean hasFlammableNeighbor = false;
                // Scans the faces in LocationUtils.FACES and stops at the first flammable
                // neighbour.
                BlockFace[] blockFaces = LocationUtils.FACES;

                for(BlockFace blockFace : blockFaces)
                {
                    if(top.getRelative(blockFace).getType().isFlammable())
                    {
                        hasFlammableNeighbor = true;
                        break;
                    }
                }

                // With no flammable neighbour, fire older than 3, or fire resting on a non-solid
                // block, is updated with an event and processing ends.
                if(!hasFlammableNeighbor && (age > 3 ||
                        !top.getRelative(BlockFace.DOWN).getType().isSolid()))
                {
                    chunkFluidData.updateBlockWithEvent(top, true, true);
                    return;
                }
            }

            // For custom fire, the visible age is set to the model's fireAge; an id that is
            // unknown or not a CustomFire ends the handler without changes.
            if(chunkFluidData.isCustomBlock(top))
            {
                CustomFire fireBlock;
                try
                {
                    fireBlock = (CustomFire)ContentManager.getInstance().getItem(
                            chunkFluidData.getBlockIdOf(top));
                }
                catch(ClassCastException e)
                {
                    return;
                }

                if(fireBlock == null)
                {
                    return;
                }

                fire.setAge(fireBlock.placedModel.fireAge);
                top.setBlockData(fire);
            }
            else if(fire.getAge() > 0)
            {
                fire.setAge(0);
                top.setBlockData(fire);
            }
        }

    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFireSpread(BlockSpreadEvent event)
    {
        // Only spreads that create fire are handled.
        if(event.getNewState().getType() != Material.FIRE)
        {
            return;
        }

        Block from = event.getSource();
        Block to = event.getBlock();
        ChunkFluidData fromChunkFluidData =
                ContentManager.getInstance().getChunkData(from);
        // Only spreads from custom fire are taken over; vanilla spread proceeds unchanged.
        if(fromChunkFluidData.isCustomBlock(from))
        {
            event.setCancelled(true);
            Fire fire = (Fire)event.getNewState().getBlockData();
            ChunkFluidData toChunkFluidData =
                    ContentManager.getInstance().getChunkData(to);
            // The new state's age is stored before the item lookup, so the target keeps a stored
            // age even when the lookup returns null.
            int age = fire.getAge();
            toChunkFluidData.setBlockInteger(to, age);
            CustomFire fireBlock =
                    (CustomFire)ContentManager.getInstance().getItem(fromChunkFluidData.getBlockIdOf(from));
            if(fireBlock == null)
            {
                return;
            }

            fire.setAge(fireBlock.placedModel.fireAge);
            // The target gets the source's custom id and the model's fireAge.
            toChunkFluidData.setBlockType(to, fireBlock.getNamespacedID());
            to.setBlockData(fire);
        }

    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFireBurn(BlockBurnEvent event)
    {
        // Burns with no igniting block, or with a non-custom igniting block, are left to vanilla.
        Block ignited = event.getIgnitingBlock();
        if(ignited == null)
        {
            return;
        }

        Block burning = event.getBlock();
        ChunkFluidData igitedChunkFluidData =
                ContentManager.getInstance().getChunkData(ignited);
        if(igitedChunkFluidData.isCustomBlock(ignited))
        {
            event.setCancelled(true);

            CustomFire fireBlock =
                    (CustomFire)ContentManager.getInstance().getItem(igitedChunkFluidData.getBlockIdOf(ignited));
            if(fireBlock == null)
            {
                return;
            }

            int age = ((Fire)ignited.getBlockData()).getAge();
            // The chance is 5 in (age + 10): age 0 gives 50% and age 15 gives 20%. Rain at the
            // burning block prevents the spread.
            if(this.random.nextInt(age + 10) < 5 &&
                    !BlockHelper.isRaining(burning))
            {
                burning.setType(Material.FIRE);
                if(!(burning.getBlockData() instanceof Fire))
                {
                    return;
                }

                Fire fire = (Fire)burning.getBlockData();
                ChunkFluidData burningChunkFluidData =
                        ContentManager.getInstance().getChunkData(burning);
                // The new fire starts with a stored age of 0 and the igniting fire's custom id.
                burningChunkFluidData.setBlockInteger(burning, 0);
                fire.setAge(fireBlock.placedModel.fireAge);
                burningChunkFluidData.setBlockType(burning, fireBlock.getNamespacedID());
                burning.setBlockData(fire);
            }
            else if(burning.getType() != Material.TNT)
            {
                burning.setType(Material.AIR);
            }
            else
            {
                // When protection is enabled and the TNT may not be ignited, it is left in place;
                // otherwise it is replaced by primed TNT.
                if(Settings.checkTntProtection && !TntRules.canIgnite(burning))
                {
                    return;
                }

                burning.setType(Material.AIR);
                burning.getWorld()
                        .spawn(burning.getLocation(), TNTPrimed.class);
            }
        }

    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFireFade(BlockFadeEvent event)
    {
        if(event.getBlock().getType() != Material.FIRE)
        {
            return;
        }

        // Fading fire has its chunk data cleared.
        ContentManager.getInstance().getChunkData(event.getBlock()).clearBlock(event.getBlock());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFireLeftClick(PlayerInteractEvent interact)
    {
        if(interact.getAction() != Action.LEFT_CLICK_BLOCK)
        {
            return;
        }

        // Only main-hand left clicks on blocks are processed.
        if(interact.getHand() == EquipmentSlot.OFF_HAND)
        {
            return;
        }

        if(interact.getClickedBlock() != null &&
                interact.getClickedBlock().getType() == Material.FIRE)
        {
            // The fire's chunk data is cleared only if the player may break the block.
            if(EntityUtils.canBreak(interact.getClickedBlock(), interact.getPlayer()))
            {
                ContentManager.getInstance().getChunkData(interact.getClickedBlock())
                        .clearBlock(interact.getClickedBlock());
            }

        }
    }
}
