package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** /iareload: tears the core down and loads the configuration and content again. */
public class ReloadCommand extends BaseCommand
{
    public ReloadCommand()
    {
        Main.getCommand("iareload").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        if (!checkPermission(sender, command))
            return true;
        Logger.send(sender, ChatColor.YELLOW + "Reloading the plugin...");
        // The green message comes from the callback, once loading finishes, not when this returns.
        if (!reloadThen(() -> Logger.send(sender, ChatColor.GREEN + "Reloaded plugin.")))
            Logger.send(sender, ChatColor.RED + "The plugin is still loading, try again later.");
        return true;
    }

    /**
     * Reloads config.yml and the messages (Config re-reads its values in load), tears the core down (PluginCore.reload) and loads it again; after runs
     * once the new content is loaded. False, and nothing done, while a load is still running.
     */
    public static boolean reloadThen(Runnable after)
    {
        PluginCore core = PluginCore.getInstance();
        // Without a core, or while a load is running, nothing is reloaded.
        if (core == null || !core.isLoadCompleted())
            return false;
        // Cleared first, so a second reload during this one is refused.
        core.loadCompleted = false;
        // Config and messages are read before the core is rebuilt, so the new load sees the new
        // values.
        Main.config.reload();
        Main.messages.reload();
        core.reload();
        core.load(after, false);
        return true;
    }
}
