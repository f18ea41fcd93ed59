package ia.equipment;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Holds the killer and the killed entity of a kill made with a custom item. Like the other holder
 * events it is only dispatched to item callbacks, never through Bukkit.
 */
public class EntityKillEvent extends Event {
    public final Player killer;
    public final LivingEntity entity;

    public EntityKillEvent(Player killer, LivingEntity entity) {
        this.killer = killer;
        this.entity = entity;
    }

    public @NotNull HandlerList getHandlers() {
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
