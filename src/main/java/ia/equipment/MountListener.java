package ia.equipment;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;

/** A rider and the mob it rides (the legacy custom mobs can be ridden) do not hurt each other. */
public class MountListener implements Module {
    public MountListener(Plugin plugin, PluginCore core) {
        register(plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onDamage(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        Entity victim = event.getEntity();
        if (victim.getPassengers().contains(damager) || damager.getPassengers().contains(victim))
            event.setCancelled(true);
    }
}
