package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.Plugin;

/** When a world is saved, the custom block data of the open regions is saved too. */
public class WorldListener implements Module {
    public WorldListener(Plugin plugin) {
        register(plugin);
    }

    @EventHandler
    void onWorldSave(WorldSaveEvent event) {
        RegionCache cache = PluginCore.getInstance().getRegionCache();
        // No region cache yet: there is nothing to save.
        if (cache != null)
            cache.unload(false);
    }
}
