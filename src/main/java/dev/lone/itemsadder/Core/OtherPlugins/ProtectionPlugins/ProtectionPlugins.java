package dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Protection checks. No protection plugin's API is hooked; protection plugins deny an action by
 * cancelling its event before this plugin sees it, so an action is allowed unless its event (or
 * the cancelled state passed in) is already cancelled.
 */
public class ProtectionPlugins
{
    public static boolean canInteract_placedBlock(PlayerInteractEvent event)
    {
        return event.useInteractedBlock() != Event.Result.DENY;
    }

    public static boolean canInteract_placedArmorStand(PlayerInteractAtEntityEvent event)
    {
        return !event.isCancelled();
    }

    public static boolean canInteract_placedArmorStand(Player player, ArmorStand entity, boolean cancelled)
    {
        return !cancelled;
    }

    public static boolean canInteract_placedItemFrame(PlayerInteractAtEntityEvent event)
    {
        return !event.isCancelled();
    }

    public static boolean canInteract_placedItemFrame(Player player, ItemFrame entity, boolean cancelled)
    {
        return !cancelled;
    }

    public static boolean canInteract_tradeMachineArmorstand(PlayerInteractAtEntityEvent event)
    {
        return !event.isCancelled();
    }

    public static boolean canInteract_tradeMachineArmorstand(Player player, Entity entity, boolean cancelled)
    {
        return !cancelled;
    }

    public static boolean canInteract_tradeMachineBlock(CustomBlockInteractEvent event)
    {
        return !event.isCancelled();
    }

    public static boolean canSitOnFurniture(Player player, Entity entity, Event event)
    {
        if (event instanceof PlayerInteractEvent)
            return canInteract_placedBlock((PlayerInteractEvent) event);
        return !(event instanceof Cancellable) || !((Cancellable) event).isCancelled();
    }

    /**
     * There is no event to read here, so removing is allowed.
     */
    public static boolean canRemoveVehicle(Player player, Entity entity, ItemStack stack)
    {
        return true;
    }
}
