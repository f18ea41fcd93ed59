/*
 * Drops a copy of a custom item either at an online player's location or at x y z coordinates in a
 * named world, then reports where. args[0] names the item, and args[1] decides the form. A number
 * starts the coordinate form "x y z world [amount]", and anything else is taken as a player name
 * followed by an optional amount. Both branches set loc and the stack amount before the shared
 * drop and the message matching the chosen form.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DropCommand extends BaseCommand {

    public DropCommand() {
        Main.getCommand("iadrop").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        if (!checkPermission(commandSender, command)) {
            return true;
        }

        // Two arguments are the minimum: the item and either a player name or the x coordinate.
        if (!CommandArgs.hasArgs(2, args)) {
            sendUsage(commandSender);
            return true;
        }

        Location loc;
        boolean isPlayer = false;
        ItemStack item = null;

        if (PluginCore.getInstance().hasItem(args[0])) {
            // The item is cloned so that setting the amount does not change the registered item.
            item = PluginCore.getInstance().getCustomItem(args[0]).clone();
        } else {
            Logger.send(commandSender, Main.messages.getMessage("item-not-found").replace("{item}", args[0]));
            return true;
        }

        if (PathUtils.isNumeric(args[1])) {
            // The coordinate form needs five arguments, as in "/iadrop ruby 10 64 -5 world 3",
            // where the trailing 3 is an optional amount.
            if (args.length < 5) {
                sendUsage(commandSender);
                return true;
            }
            float x, y, z;
            if (PathUtils.isNumeric(args[1])) {
                // parseNumber's second argument is the fallback value, and a float fallback gives
                // a float result.
                x = PathUtils.parseNumber(args[1], 0.0f);
            } else {
                sendUsage(commandSender);
                return true;
            }
            if (PathUtils.isNumeric(args[2])) {
                y = PathUtils.parseNumber(args[2], 0.0f);
            } else {
                sendUsage(commandSender);
                return true;
            }
            if (PathUtils.isNumeric(args[3])) {
                z = PathUtils.parseNumber(args[3], 0.0f);
            } else {
                sendUsage(commandSender);
                return true;
            }
            World w = Bukkit.getWorld(args[4]);
            if (w == null) {
                Logger.send(commandSender, ChatColor.RED + "World " + args[4] + " not found");
                return true;
            }

            loc = new Location(w, x, y, z);

            // The amount defaults to 1 and is read from args[5] only when present; parseNumber
            // falls back to 1 if that argument does not parse.
            int amount = 1;
            if (args.length > 5) {
                amount = PathUtils.parseNumber(args[5], amount);
            }
            item.setAmount(amount);
        } else {
            // A non-numeric args[1] is looked up as the name of an online player.
            Player player = Bukkit.getPlayer(args[1]);
            if (player == null) {
                Logger.send(commandSender, Main.messages.getMessage("player-offline"));
                return true;
            }
            loc = player.getLocation();
            int amount = 1;
            if (args.length > 2) {
                amount = PathUtils.parseNumber(args[2], amount);
            }
            item.setAmount(amount);
            isPlayer = true;
        }

        // Both forms end here, dropping the prepared stack at loc.
        ChunkUtil.dropItem(loc, item);

        // Log
        if (isPlayer) {
            Logger.send(commandSender,
                    Main.messages.getMessage("dropped-item-player")
                            .replace("{item}", args[0])
                            .replace("{player}", args[1])
            );
        } else {
            // Coordinates are shown as block coordinates, which floor the values: x 10.7 shows as
            // 10 and z -5.5 as -6.
            Logger.send(commandSender,
                    Main.messages.getMessage("dropped-item-coords")
                            .replace("{item}", args[0])
                            .replace("{coords}",
                                    loc.getBlockX() + " " +
                                            loc.getBlockY() + " " +
                                            loc.getBlockZ() + " " +
                                            loc.getWorld().getName())
            );
        }
        return true;
    }

    /**
     * Shared by every wrong-usage path in this command.
     */
    private void sendUsage(CommandSender commandSender) {
        Logger.send(commandSender, Main.messages.getMessage("wrong-command-usage"));
        Logger.send(commandSender, PathUtils.colorize("&e/iadrop <itemname> <player|x y z world> [amount]"));
        Logger.send(commandSender, PathUtils.colorize("&6Example: &e/iadrop ruby Notch 3"));
    }
}
