package ia.equipment;

import org.bukkit.plugin.Plugin;

/** Created once by PluginCore.load; the first commit calls nothing on it. */
public class RenderManager {
    /**
     * The plugin argument is not stored; construction does nothing else.
     */
    public RenderManager(Plugin plugin) {
    }
}
