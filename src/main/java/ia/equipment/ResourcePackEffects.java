/*
 * Hides the world from a player while their resource pack downloads and undoes it afterwards.
 * applyEffects records a PlayerPackState in appliedPlayers and, depending on Settings and config,
 * sends blindness, fake black concrete blocks around the eyes, block hiding, a title and a hidden
 * HUD. While a state is recorded, damage is cancelled, and with freezePlayer so is movement.
 * removeEffects restores what was changed; it is called on pack status reports and on death.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import ia.nms.HudHelper;
import ia.nms.world.WorldBlocks;
import item.PacketSender;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffectType;

public class ResourcePackEffects implements Feature {
    private static final BlockData blockData;
    /**
     * Maps Player to PlayerPackState; whether a key is present is what isApplied and the event
     * handlers test.
     */
    final WeakHashMap appliedPlayers = new WeakHashMap();

    public ResourcePackEffects() {
        EventCaller.register(this, Main.getInstance());
    }

    @Override
    public void unregister() {
        EventCaller.unregister(this);
    }

    public void applyEffects(Player player) {
        PlayerPackState state = new PlayerPackState(player);
        // Stored before any effect is sent, so damage and movement protection start at once.
        this.appliedPlayers.put(player, state);
        if (Settings.blindPlayer) {
            // Remembers existing blindness so removeEffects does not clear a real potion effect.
            state.hadBlindness = player.hasPotionEffect(PotionEffectType.BLINDNESS);
            if (!state.hadBlindness) {
                PacketSender.sendPotionEffect(player, PotionEffectType.BLINDNESS, (byte)100, (byte)96, (byte)0);
            }

            // Surround the player's view with fake black blocks while the pack loads
            state.blockLocations = new ArrayList();
            state.blockLocations.add(player.getEyeLocation().getBlock().getLocation().toVector());
            state.blockLocations.addAll(ChunkUtil.getNearbyBlocks(player.getEyeLocation(), 2, 2));
            WorldBlocks.getHandler().sendFakeBlocks(List.of(player), state.blockLocations, blockData);
        }

        if (Settings.hideSurroundingBlocks) {
            state.applyBlockHiding();
        }

        if (Main.config.getBoolean("resource-pack.title.enabled")) {
            // The sendTitle times are ticks: fade in 1, stay 6000 (five minutes at 20 ticks per
            // second), fade out 20.
            player.sendTitle(Main.lang.getMessage("resourcepack-apply-title"), Main.lang.getMessage("resourcepack-apply-subtitle"), 1, 6000, 20);
        }

        if (Main.config.getBoolean("resource-pack.protect-player.hide-hud")) {
            HudHelper.impl.hideHud(player);
        }

    }

    public void removeEffects(Player player) {
        PlayerPackState state = (PlayerPackState)this.appliedPlayers.get(player);
        if (state != null) {
            this.appliedPlayers.remove(player);
            // Blocks, blindness and the title are restored only while the manager still tracks a
            // status; ResourcePackListener calls this before setting NONE, so the check sees the
            // old status.
            if (PluginCore.getInstance().resourcePackManager.getStatus(player) != ResourcePackStatus.NONE) {
                if (Settings.blindPlayer) {
                    state.restoreBlocks();
                    if (!state.hadBlindness) {
                        PacketSender.refreshPotionEffect(player, PotionEffectType.BLINDNESS);
                    }
                }

                if (Main.config.getBoolean("resource-pack.title.enabled")) {
                    player.sendTitle(" ", "", 0, 0, 0);
                }
            }

            // The HUD is shown again whatever the status.
            if (Main.config.getBoolean("resource-pack.protect-player.hide-hud")) {
                HudHelper.impl.showHud(player);
            }

            state.discardState();
        }
    }

    public boolean isApplied(Player player) {
        return this.appliedPlayers.containsKey(player);
    }

    /**
     * ignoreCancelled skips damage events that another handler has already cancelled.
     */
    @EventHandler(
            ignoreCancelled = true
    )
    private void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            if ((PlayerPackState)this.appliedPlayers.get((Player)event.getEntity()) != null) {
                event.setCancelled(true);
            }

        }
    }

    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.HIGH
    )
    private void onPlayerMove(PlayerMoveEvent event) {
        // HIGH priority lets this cancellation run after normal-priority handlers.
        if (Settings.freezePlayer) {
            if ((PlayerPackState)this.appliedPlayers.get(event.getPlayer()) != null) {
                event.setCancelled(true);
            }

        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        // Only drops the state; nothing is restored or sent to a leaving player.
        this.appliedPlayers.remove(event.getPlayer());
    }

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        this.removeEffects(event.getEntity());
    }

    static {
        // Built once and shared by every fake block packet.
        blockData = Material.BLACK_CONCRETE.createBlockData();
    }
}
