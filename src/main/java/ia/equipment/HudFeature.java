package ia.equipment;

import org.bukkit.plugin.Plugin;

/** Runs the loaded HUDs: init starts the HUD manager, unload stops it and saves the players' values. */
public class HudFeature implements Module
{
    final Plugin plugin;
    final PluginCore core;
    HudManager running;

    public HudFeature(Plugin plugin, PluginCore core)
    {
        this.plugin = plugin;
        this.core = core;
    }

    public void init()
    {
        // unload first, so calling init twice never leaves two managers running.
        unload();
        running = core.hudManager;
        running.init();
    }

    public void unload()
    {
        if (running != null)
        {
            running.stopTasks();
            EventCaller.unregister(running);
            running = null;
        }
        // Player values are saved even when no manager was running.
        core.playerData.saveAll();
    }
}
