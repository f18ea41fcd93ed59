package ia.equipment;

import org.bukkit.plugin.Plugin;

/** The hat listener PluginCore registers and unregisters; the first commit gives it no handler of its own. */
public class HatEquipListener implements Module {
    public HatEquipListener(Plugin plugin, PluginCore core) {
        // Registered with no handler of its own, so it receives no events.
        register(plugin);
    }
}
