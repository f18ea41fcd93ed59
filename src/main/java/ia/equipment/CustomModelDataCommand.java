/*
 * Given an item name in args[0], prints the item's namespaced id, material type and
 * CustomModelData value, or the item-not-found message with the name filled in.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CustomModelDataCommand extends BaseCommand {
    public CustomModelDataCommand() {
        Main.getCommand("iacustommodeldata").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        if (!checkPermission(commandSender, command)) {
            return true;
        }

        // At least one argument is needed, and any arguments after the first are ignored.
        if (!CommandArgs.hasArgs(1, args)) {
            Logger.send(commandSender, Main.messages.getMessage("wrong-command-usage"));
            Logger.send(commandSender, ChatColor.YELLOW + "/iacustommodeldata " + ChatColor.AQUA + "<itemNameInConfig>");
            Logger.send(commandSender, ChatColor.GOLD + "Example: " + ChatColor.YELLOW + "/iacustommodeldata " + ChatColor.AQUA + "sword1");
            return true;
        }
        // hasItem gates the lookup, so getCustomItem runs only for names the core reports as
        // known.
        if (PluginCore.getInstance().hasItem(args[0])) {
            CustomItem customItem = PluginCore.getInstance().getCustomItem(args[0]);
            Logger.send(
                    commandSender,
                    customItem.getNamespacedID() + " -> " +
                            customItem.getType() + " {" +
                            "CustomModelData: " + customItem.getCustomModelData() +
                            "}"
            );
        } else {
            Logger.send(commandSender, Main.messages.getMessage("item-not-found").replace("{item}", args[0]));
        }
        return true;
    }
}
