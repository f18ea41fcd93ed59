/*
 * Routes client dig packets from ProtocolLib to BlockMiningTracker. START_DESTROY_BLOCK starts
 * mining on the packet's block. ABORT_DESTROY_BLOCK and STOP_DESTROY_BLOCK stop it. Cancelled
 * packets, other dig types and creative-mode players are ignored.
 */
package ia.equipment;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

class DigPacketListener extends PacketAdapter
{
    /**
     * Tracker that receives the start and stop calls.
     */
    final BlockMiningTracker tracker;

    DigPacketListener(BlockMiningTracker tracker, Plugin plugin,
                      ListenerPriority listenerPriority,
                      PacketType... types)
    {
        super(plugin, listenerPriority, types);
        this.tracker = tracker;
    }

    public void onPacketReceiving(PacketEvent e)
    {
        if(!e.isCancelled())
        {
            EnumWrappers.PlayerDigType type =
                    (EnumWrappers.PlayerDigType)e.getPacket().getPlayerDigTypes()
                            .read(0);
            if(type == EnumWrappers.PlayerDigType.START_DESTROY_BLOCK ||
                    type == EnumWrappers.PlayerDigType.ABORT_DESTROY_BLOCK ||
                    type == EnumWrappers.PlayerDigType.STOP_DESTROY_BLOCK)
            {
                Player player = e.getPlayer();

                // Creative players are skipped, so their digging never starts or stops a session.
                if(player.getGameMode() == GameMode.CREATIVE)
                {
                    return;
                }

                BlockPosition blockPosition =
                        (BlockPosition)e.getPacket().getBlockPositionModifier().read(0);
                // The packet position is resolved to a block in the player's current world.
                Block block =
                        blockPosition.toLocation(player.getWorld()).getBlock();
                // The effect state is read here and passed on, so the tracker can tell whether the
                // player already had slow digging.
                boolean hasSlowDigging =
                        player.hasPotionEffect(PotionEffectType.SLOW_DIGGING);
                switch(type)
                {
                    case START_DESTROY_BLOCK:
                        this.tracker.startMining(player, hasSlowDigging, block);
                        break;
                    // Abort and stop both end the player's session.
                    case ABORT_DESTROY_BLOCK:
                    case STOP_DESTROY_BLOCK:
                        this.tracker.stopMining(player);
                }
            }
        }
    }
}
