/*
 * Bukkit Event carrying only the acting player; getHandlers throws on every call, so the event has
 * no handler list.
 */
package ia.equipment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PlayerActionEvent extends Event {
    public final Player player;

    public PlayerActionEvent(final Player player) {
        this.player = player;
    }

    public @NotNull HandlerList getHandlers() {
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
