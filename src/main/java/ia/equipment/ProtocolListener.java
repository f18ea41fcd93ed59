package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Only with ViaVersion: clients of other versions join through its translation a moment later, so
 * the custom entities are shown to them again after the join.
 */
public class ProtocolListener implements Module {
    /** Null without ViaVersion. */
    public static ProtocolListener create() {
        if (!Main.hasViaVersion)
            return null;
        ProtocolListener listener = new ProtocolListener();
        listener.register(Main.getInstance());
        return listener;
    }

    @EventHandler
    void onJoin(PlayerJoinEvent event) {
        // 40 ticks is about 2 seconds. The player may have left by then, or the entity manager may
        // not be loaded, so both are checked.
        Scheduler.runLater(() -> {
            if (event.getPlayer().isOnline() && EntityManager.isLoaded())
                EntityManager.getInstance().refreshPlayer(event.getPlayer());
        }, 40L);
    }
}
