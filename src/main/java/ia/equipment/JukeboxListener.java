/*
 * Plays custom music discs in vanilla jukeboxes by storing the disc and its sound name in chunk
 * data for the block. Right-clicking an empty, silent jukebox with a disc that has a sound inserts
 * it and marks the block pending. Right-clicking one that holds a custom disc, breaking it, or the
 * block no longer being a jukebox ejects the disc. A repeating task, starting after 20 and
 * repeating every 20, shows note particles over pending blocks and drops invalid ones.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import ia.nms.text.ComponentUtils;
import ia.nms.message.MessageSender;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class JukeboxListener implements Module {
    /**
     * Only the keys matter; every value is -1. Its iterators tolerate removal during the repeating
     * task's loop.
     */
    private final ConcurrentHashMap<Block, Integer> pendingJukeboxes = new ConcurrentHashMap<>();

    public JukeboxListener(Plugin plugin) {
        EventCaller.register(this, plugin);
        Scheduler.runRepeating(new Consumer<BukkitRunnable>() {
            @Override
            public void accept(BukkitRunnable bukkitRunnable) {
                for (Block block : pendingJukeboxes.keySet()) {
                    if (EntityUtils.isValidBlock(block)) {
                        block.getWorld().spawnParticle(Particle.NOTE, EntityUtils.getBlockCenter(block), 1);

                        if (block.getType() != Material.JUKEBOX) {
                            // When a pending block is no longer a jukebox, the disc is ejected
                            // through the deferred scheduler.
                            Scheduler.runDeferred(() -> ejectDiscFor(block));
                        }
                    } else {
                        pendingJukeboxes.remove(block);
                    }
                }
            }
        }, 20L, 20L);
    }

    @EventHandler
    private void onJukeboxInteract(PlayerInteractEvent event) {
        if (AnvilCosts.shouldIgnore(event)) {
            return;
        }

        Block target = event.getClickedBlock();

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK
                && target.getType() == Material.JUKEBOX) {
            Jukebox muggleBox = (Jukebox) target.getState();

            // A vanilla record or a playing jukebox is left to vanilla handling.
            if (muggleBox.isPlaying() || muggleBox.getRecord().getType() != Material.AIR) {
                return;
            }

            ChunkFluidData data = PluginCore.getInstance().getChunkData(target);

            // No stored sound name means no custom disc is inside, so the held item may be
            // inserted; otherwise the click ejects the current disc.
            if (data.getBlockName(target) == null) {
                if (!(CustomItem.isCustomItem(event.getItem()))) return;

                CustomItem customItem = PluginCore.getInstance().getCustomItem(event.getItem());

                if (customItem != null) {
                    if (!customItem.copier.has("music_disc")) return;

                    MusicDisc musicDisc = (MusicDisc) customItem.copier.get("music_disc");

                    if (musicDisc.sound == null) return;

                    // A one-item copy is stored; this method does not change the amount of the
                    // held stack itself.
                    ItemStack stack = event.getItem().clone();
                    stack.setAmount(1);

                    String formattedTitle = PathUtils.formatName(musicDisc.title);

                    MessageSender.getInstance().send(event.getPlayer(), ComponentUtils.toPacketComponent(
                            ComponentUtils.parse(Main.messages.get("now-playing").replace("{value}", formattedTitle)))
                    );

                    data.setStoredItem(target, stack);
                    // The sound name doubles as the marker ejectDisc looks for to find a custom
                    // disc.
                    data.setBlockName(target, musicDisc.sound);

                    SoundUtils.playSound(target.getLocation(), musicDisc.sound, SoundCategory.RECORDS, 1f, 1f);
                    AnvilCosts.applyCost(event.getPlayer());

                    pendingJukeboxes.put(target, -1);
                }
            } else {
                ejectDisc(target, data);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onJukeboxBreak(BlockBreakEvent event) {
        if (EventCaller.check(event)) return;
        if (event.getBlock().getType() != Material.JUKEBOX) return;

        ejectDiscFor(event.getBlock());
    }

    private void ejectDiscFor(Block block) {
        ejectDisc(block, PluginCore.getInstance().getChunkData(block));
    }

    private void ejectDisc(Block block, ChunkFluidData data) {
        String name = data.getBlockName(block);
        if (name == null) return;

        SoundUtils.stopSound(block.getLocation(), SoundCategory.RECORDS, name);

        ItemStack stack = data.getStoredItem(block);
        // Without a stored item, the chunk data is left in place and a warning is logged, but the
        // block still leaves the pending set.
        if (stack == null) {
            Logger.warn("Failed to drop custom music disc from jukebox: " + EntityUtils.describe(block.getLocation()));
        } else {
            Location location = EntityUtils.getBlockCenter(block);
            // Shifts half a block back on x and z from getBlockCenter's result before dropping.
            location.subtract(0.5d, 0d, 0.5d);
            block.getWorld().dropItemNaturally(location, stack);

            data.clearBlock(block);
        }

        pendingJukeboxes.remove(block);
    }
}
