package ia.equipment;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** execute_commands: runs the command ({player} is the player's name) as the console or as the player. */
public class CommandAction extends ItemEffect
{
    /** key: the command, flag: run as console. */
    final KeyedFlag command;

    public CommandAction(KeyedFlag command)
    {
        this.command = command;
    }

    @Override
    public void apply(Event event, CustomItem item, ItemStack stack, Player player)
    {
        // With no command or no player, nothing runs.
        if (command.key == null || player == null)
            return;
        String line = command.key.replace("{player}", player.getName());
        // One leading slash is dropped, since both ways of running it take the command without
        // one.
        if (line.startsWith("/"))
            line = line.substring(1);
        if (command.flag)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
        else
            player.performCommand(line);
    }
}
