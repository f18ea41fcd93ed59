/*
 * Bukkit Event carrying a player and a living entity; getHandlers throws a RuntimeException on
 * every call, so the event holds data only and has no handler list.
 */
package ia.equipment;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PlayerEntityEvent extends Event {
    public final Player player;
    public final LivingEntity entity;

    public PlayerEntityEvent(final Player player, final LivingEntity entity) {
        this.player = player;
        this.entity = entity;
    }

    public @NotNull HandlerList getHandlers() {
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
