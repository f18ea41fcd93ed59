/*
 * Handles /iadebug, whose one action, "region", reports the file name, loaded chunk count and file
 * size of the chunk data holding a location. A player sending just "region" gets the data for
 * their own position. Any sender can instead pass a world name and two integer coordinates.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DebugCommand extends BaseCommand {

    public DebugCommand() {
        Main.getCommand("iadebug").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        if (!checkPermission(commandSender, command)) {
            return true;
        }
        if (!CommandArgs.hasArgs(1, args)) {
            Logger.send(commandSender, Main.messages.getMessage("wrong-command-usage"));
            Logger.send(commandSender, PathUtils.colorize("&e/iadebug <action> [arguments]"));
            Logger.send(commandSender, PathUtils.colorize("&6Example: &e/iadebug region"));
            return true;
        }

        // Any action other than "region" is ignored and the command still returns true.
        if (args[0].equals("region")) {
            ChunkFluidData chunkFluidData = null;
            // Only a player who gave no further arguments uses their own location; the console
            // always has to give coordinates.
            if (commandSender instanceof Player sender) {
                if (args.length == 1) {
                    chunkFluidData = PluginCore.getInstance().getChunkData(sender.getLocation());
                }
            }

            // Also reached when the lookup for the player's own location returns null, which then
            // requires explicit coordinates.
            if (chunkFluidData == null) {
                if (!CommandArgs.hasArgs(4, args)) {
                    Logger.send(commandSender, Main.messages.getMessage("wrong-command-usage"));
                    Logger.send(commandSender, PathUtils.colorize("&e/iadebug <action> [arguments]"));
                    Logger.send(commandSender, PathUtils.colorize("&6Example: &e/iadebug region"));
                    return true;
                }
                // Any failure in parsing or lookup ends in one generic error; for example, "abc"
                // as a coordinate throws NumberFormatException.
                try {
                    chunkFluidData = PluginCore.getInstance().getChunkData(
                            Bukkit.getWorld(args[1]),
                            Integer.parseInt(args[2]),
                            Integer.parseInt(args[3])
                    );
                } catch (Throwable e) {
                    Logger.send(commandSender, "Command error. Make sure you used it correctly.");
                    return true;
                }
            }
            Logger.send(commandSender, "Region: " + chunkFluidData.getFileName());
            Logger.send(commandSender, "Loaded Chunks: " + chunkFluidData.getChunkCount());
            Logger.send(commandSender, "Size: " + chunkFluidData.getFileSize());
        }

        return true;
    }
}
