package ia.equipment;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * A player acting on a placed furniture entity (e.g. breaking it), handed to item effects; an
 * effect cancelling it stops the action. Never fired through Bukkit.
 */
public class ProjectileEventWrapper extends Event implements Cancellable
{
    public final Player player;
    public final Entity entity;
    /**
     * Starts false. Only an effect calling setCancelled(true) stops the action.
     */
    private boolean cancelled;

    public ProjectileEventWrapper(Player player, Entity entity)
    {
        this.player = player;
        this.entity = entity;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public @NotNull HandlerList getHandlers()
    {
        // Always throws, so this event must never reach Bukkit's plugin manager, which asks every
        // event for its handlers.
        throw new RuntimeException("DUMMY EVENT TRIGGERED!");
    }
}
