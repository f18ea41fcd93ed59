package ia.equipment;

import dev.lone.itemsadder.HudAccessChecker;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/** Base of the plugin's commands. Each command registers itself as the executor of its plugin.yml command. */
public abstract class BaseCommand implements CommandExecutor
{
    /** True when the sender has the command's permission (plugin.yml); otherwise the sender is told which one. */
    public boolean checkPermission(CommandSender sender, Command command)
    {
        String permission = command.getPermission();
        // A command with no permission in plugin.yml, or an empty one, can be run by every sender.
        return permission == null || permission.isEmpty() || HudAccessChecker.checkPermission(sender, permission);
    }
}
