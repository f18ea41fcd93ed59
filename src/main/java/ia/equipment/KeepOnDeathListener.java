package ia.equipment;

import org.bukkit.plugin.Plugin;

/** The death listener PluginCore registers and unregisters; the first commit gives it no handler of its own. */
public class KeepOnDeathListener implements Module {
    public KeepOnDeathListener(Plugin plugin, PluginCore core) {
        // Registered on construction, like the other modules.
        register(plugin);
    }
}
