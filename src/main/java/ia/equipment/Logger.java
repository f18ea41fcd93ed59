package ia.equipment;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;

/**
 * The plugin's console and chat output. Console lines carry the plugin's prefix and a colour per level; '&' colour
 * codes are translated everywhere. DebugLog and Log are the same logger under other names.
 */
public class Logger
{
    /**
     * The prefix ends in RESET so its colour does not run into the message; console adds the level
     * colour after it.
     */
    public static final String PREFIX = ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "IA" + ChatColor.DARK_AQUA + "] " + ChatColor.RESET;

    public static void info(String message)
    {
        console(ChatColor.RESET, message);
    }

    public static void log(String message)
    {
        info(message);
    }

    public static void log(String message, Level level)
    {
        // SEVERE and above are errors, WARNING and above are warnings, and anything lower, such as
        // CONFIG or FINE, is info.
        if (level.intValue() >= Level.SEVERE.intValue())
            error(message);
        else if (level.intValue() >= Level.WARNING.intValue())
            warn(message);
        else
            info(message);
    }

    public static void warn(String message)
    {
        console(ChatColor.YELLOW, message);
    }

    public static void error(String message)
    {
        console(ChatColor.RED, message);
    }

    public static void severe(String message)
    {
        error(message);
    }

    public static void error(String message, Throwable throwable)
    {
        error(message);
        // The stack trace goes to standard error, not through the prefixed console line.
        throwable.printStackTrace();
    }

    /** An error meant for the console only, whoever caused it. */
    public static void sendError(String message)
    {
        error(message);
    }

    public static void send(CommandSender sender, String message)
    {
        // A null sender stands for the console.
        if (sender == null)
            info(message);
        else
            sender.sendMessage(colorize(message));
    }

    public static void sendPlayerMessage(CommandSender player, String message)
    {
        send(player, message);
    }

    /** To the entity when it can receive messages, to the console when it is null. */
    public static void sendMessage(Entity entity, String message)
    {
        // An entity that is not a CommandSender gets nothing.
        if (entity == null)
            info(message);
        else if (entity instanceof CommandSender)
            send((CommandSender) entity, message);
    }

    private static void console(ChatColor color, String message)
    {
        String line = PREFIX + color + colorize(message);
        // Without a running server the colour codes are stripped and the line goes to standard
        // out.
        if (Bukkit.getServer() == null)
            System.out.println(ChatColor.stripColor(line));
        else
            Bukkit.getConsoleSender().sendMessage(line);
    }

    static String colorize(String text)
    {
        // A null text prints as "null" instead of failing.
        return text == null ? "null" : ChatColor.translateAlternateColorCodes('&', text);
    }
}
