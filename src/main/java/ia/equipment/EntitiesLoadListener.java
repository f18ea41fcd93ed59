/*
 * Forwards every batch of entities from EntitiesLoadEvent to FurnitureListener2 for name
 * restoration, with registration done only through init.
 */
package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.plugin.Plugin;

public class EntitiesLoadListener implements Module {
    /**
     * Cleared by the static probe when the class is absent; FurnitureListener2 reads it to choose
     * between this listener and chunk scans.
     */
    public static boolean entitiesLoadAvailable = true;

    private FurnitureListener2 furnitureHandler;

    // Checks whether the server API provides EntitiesLoadEvent
    static {
        try {
            Class.forName("org.bukkit.event.world.EntitiesLoadEvent");
        } catch (ClassNotFoundException e) {
            entitiesLoadAvailable = false;
        }
    }

    public void init(Plugin plugin, FurnitureListener2 furnitureHandler) {
        this.furnitureHandler = furnitureHandler;
        EventCaller.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onEntitiesLoad(EntitiesLoadEvent event) {
        furnitureHandler.onEntitiesLoaded(event.getEntities());
    }
}
