/*
 * Gate that interaction code asks before a player uses placed blocks, armor stands, item frames,
 * trade machines, furniture seats or vehicles. Several questions come in two forms: one takes the
 * Bukkit event, the other takes the player, the entity and a cancelled flag.
 */
package dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Protection checks against the protection plugins of the server. None is hooked here, so every
 * action is allowed.
 */
public class ProtectionPlugins
{
    /**
     * The result does not depend on the arguments, and none of them is dereferenced, so callers
     * may pass null or an already cancelled event.
     */
    public static boolean canInteract_placedBlock(PlayerInteractEvent event)
    {
        return true;
    }

    public static boolean canInteract_placedArmorStand(PlayerInteractAtEntityEvent event)
    {
        return true;
    }

    public static boolean canInteract_placedArmorStand(Player player, ArmorStand entity, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_placedItemFrame(PlayerInteractAtEntityEvent event)
    {
        return true;
    }

    public static boolean canInteract_placedItemFrame(Player player, ItemFrame entity, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineArmorstand(PlayerInteractAtEntityEvent event)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineArmorstand(Player player, Entity entity, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineBlock(CustomBlockInteractEvent event)
    {
        return true;
    }

    /**
     * The event is typed as the generic Bukkit Event, so any kind of interaction can be passed.
     */
    public static boolean canSitOnFurniture(Player player, Entity entity, Event event)
    {
        return true;
    }

    public static boolean canRemoveVehicle(Player player, Entity entity, ItemStack stack)
    {
        return true;
    }
}
