package ia.equipment;

import org.bukkit.plugin.Plugin;

/** The legacy-mob mount listener PluginCore registers and unregisters; the first commit gives it no handler of its own. */
public class MountListener implements Module {
    public MountListener(Plugin plugin, PluginCore core) {
        // Registered so it is unregistered on reload like every other module.
        register(plugin);
    }
}
