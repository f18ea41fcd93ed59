/*
 * Carries the shooter, the item stack used and the spawned projectile to listeners of a custom
 * item shot; all three are fixed at construction.
 */
package ia.equipment;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/** Fired when a custom item launches a projectile of its own (a gun shot). */
public class CustomItemEvent extends Event
{
    private static final HandlerList handlers = new HandlerList();
    private final Player shooter;
    private final ItemStack item;
    private final Entity projectile;

    public CustomItemEvent(Player shooter, ItemStack item, Entity projectile)
    {
        this.shooter = shooter;
        this.item = item;
        this.projectile = projectile;
    }

    public Player getShooter()
    {
        return shooter;
    }

    /**
     * Returns the same value as getShooter.
     */
    public Player getSource()
    {
        return shooter;
    }

    public ItemStack getItem()
    {
        return item;
    }

    public Entity getProjectile()
    {
        return projectile;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    /**
     * Bukkit finds an event's listener list through this static method, and getHandlers must
     * return the same shared list.
     */
    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
