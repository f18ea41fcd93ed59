package dev.lone.itemsadder;

import ia.equipment.AbstractDisplayElement;
import ia.equipment.CookingRecipeEntry;

import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Permission checks. Commands and actions need their permission node; a missing one is told to the sender.
 * HUDs are open to everyone unless a node is explicitly set to false for the player:
 * ia.hud.&lt;origin&gt; (api, commands, triggers) blocks that kind of change for every HUD, ia.hud.&lt;hud id&gt; hides
 * a HUD and ia.hud.&lt;hud id&gt;.&lt;origin&gt; blocks that kind of change for one HUD.
 */
public class HudAccessChecker
{
    public static boolean checkPermission(CommandSender sender, String permission)
    {
        if (sender.hasPermission(permission))
            return true;
        // The denial message names the missing node.
        sender.sendMessage(Main.messages.getMessage("no-permission-detail").replace("{permission}", permission));
        return false;
    }

    public static boolean hasPlayerPermission(Player player, String permission)
    {
        // Unlike the HUD checks, this needs the node granted and messages the player when it is
        // not.
        return checkPermission(player, permission);
    }

    /** No permission (null or empty) means open to everyone. */
    public static boolean canAccess(CommandSender sender, String permission)
    {
        return permission == null || permission.isEmpty() || checkPermission(sender, permission);
    }

    public static boolean canUse(Player player, CookingRecipeEntry recipe)
    {
        return RecipePermissions.hasPermission(player, recipe);
    }

    public static boolean isEnabledFor(Player player, AbstractDisplayElement element)
    {
        return !denied(player, "ia.hud." + element.getNamespacedID());
    }

    public static boolean isBlocked(Player player, HudOrigin origin)
    {
        // Node names are lower-cased: TRIGGERS checks ia.hud.triggers.
        return denied(player, "ia.hud." + origin.name().toLowerCase(Locale.ROOT));
    }

    public static boolean isElementBlocked(Player player, AbstractDisplayElement element, HudOrigin origin)
    {
        return !isEnabledFor(player, element) || denied(player, "ia.hud." + element.getNamespacedID() + "." + origin.name().toLowerCase(Locale.ROOT));
    }

    /** True when the change is refused: the origin is blocked for the player, for all HUDs or for this one. */
    public static boolean check(Player player, AbstractDisplayElement element, HudOrigin origin, boolean perElement)
    {
        // The origin block for all HUDs is checked first; nodes for this one HUD are consulted
        // only when perElement is set.
        return isBlocked(player, origin) || (perElement && isElementBlocked(player, element, origin));
    }

    private static boolean denied(Player player, String node)
    {
        // Only an explicit false counts: an unset node never blocks, so HUDs stay open with no
        // permission setup.
        return player.isPermissionSet(node) && !player.hasPermission(node);
    }
}
