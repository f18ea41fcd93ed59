/*
 * Cancels player moves that break a freeze. freeze stores a two-flag lock array, position then
 * rotation, per player UUID, and onMove checks each move against it. The singleton registers
 * itself as a listener on the first getInstance call, so locks have no effect before that call.
 */
package ia.nms.movement;

import dev.lone.itemsadder.Main;

import ia.equipment.EventCaller;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps frozen players where they are: a move that changes what is locked (the position and/or the
 * rotation) is turned back, until unfrozen (or for the given ticks, 0 meaning until unfrozen).
 */
public final class MovementHandler implements Listener {
    private static MovementHandler instance;

    private final Map<UUID, boolean[]> frozen = new ConcurrentHashMap<>();

    public static synchronized MovementHandler getInstance() {
        // Because the method is synchronized, the instance is created and registered only once.
        if (instance == null) {
            instance = new MovementHandler();
            EventCaller.register(instance, Main.getPlugin());
        }
        return instance;
    }

    public void freeze(Player player, boolean position, boolean rotation, int ticks) {
        boolean[] locks = new boolean[]{position, rotation};
        frozen.put(player.getUniqueId(), locks);
        if (ticks > 0)
            player.getServer().getScheduler().runTaskLater(Main.getPlugin(), () -> frozen.remove(player.getUniqueId(), locks), ticks);
    }

    public void unfreeze(Player player) {
        frozen.remove(player.getUniqueId());
    }

    /**
     * LOWEST priority lets this handler act before other listeners, and moves that are already
     * cancelled are skipped.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    private void onMove(PlayerMoveEvent event) {
        boolean[] locks = frozen.get(event.getPlayer().getUniqueId());
        Location from = event.getFrom(), to = event.getTo();
        // The destination can be null, and such a move is not checked.
        if (locks == null || to == null)
            return;
        boolean moved = from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
        // Rotation is compared through facing vectors, so a change in yaw or pitch counts as a
        // turn.
        boolean turned = !from.getDirection().equals(to.getDirection());
        // The && binds tighter than the ||, so each lock is tested only against its own kind of
        // change.
        if (locks[0] && moved || locks[1] && turned)
            event.setCancelled(true);
    }

    @EventHandler
    private void onQuit(PlayerQuitEvent event) {
        unfreeze(event.getPlayer());
    }
}
