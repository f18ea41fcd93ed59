/*
 * Feeds MythicMobs custom mechanics, item drops and a targeter as its load events arrive, and
 * offers static helpers for reading optional config values. A lazily created singleton is the
 * listener that gets registered and unregistered through EventRegistrar. reload asks MythicMobs to
 * reload through its console command, but only once the singleton exists.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops.CustomItemDrop;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.BoneMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.CustomEntityMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.DismountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.MountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters.BoneTargeter;

import ia.equipment.CustomItem;
import ia.equipment.EventRegistrar;
import ia.equipment.ItemsCore;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class MythicMobsHook implements Listener
{
    private static MythicMobsHook instance;

    /**
     * The instance is created on the first call and reused afterwards, so register and unregister
     * act on the same listener.
     */
    public static MythicMobsHook inst()
    {
        if(instance == null)
            instance = new MythicMobsHook();
        return instance;
    }

    public void register(Plugin plugin)
    {
        // Registers the singleton from inst(), not necessarily the object the method was called
        // on.
        EventRegistrar.register(inst(), plugin);
    }

    public static void reload()
    {
        if(instance != null)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mythicmobs reload");
    }

    public void unregister()
    {
        if(instance != null)
            EventRegistrar.unregister(instance);
    }

    @EventHandler
    public void onMythicMechanicLoad(MythicMechanicLoadEvent event)
    {
        SkillMechanic mechanic = null;
        // Names are compared in lower case, so "Bone" and "BONE" both give a BoneMechanic.
        // Unmatched names leave mechanic null and nothing is registered.
        switch (event.getMechanicName().toLowerCase())
        {
            case "customentity":
                mechanic = new CustomEntityMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "bone":
                mechanic = new BoneMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "mountentity":
                mechanic = new MountMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "dismountentity":
                mechanic = new DismountMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
        }

        if(mechanic != null)
            event.register(mechanic);
    }

    @EventHandler
    public void onMythicDropLoad(MythicDropLoadEvent event)
    {
        // The drop's config key is used as a custom item id. Only known ids register a drop, and
        // any other key is ignored.
        final CustomItem customItem = ItemsCore.getInstance().getCustomItemById(event.getConfig().getKey());
        if(customItem != null)
            event.register(new CustomItemDrop(event.getConfig(), event.getContainer().getLine(), customItem));
    }

    @EventHandler
    public void onMythicTargeterLoad(MythicTargeterLoadEvent event)
    {
        BoneTargeter targeter = null;
        // There is a single case, so the missing break has no effect; any name other than "bone"
        // registers nothing.
        switch (event.getTargeterName().toLowerCase())
        {
            case "bone":
                targeter = new BoneTargeter(event.getConfig());
        }

        if(targeter != null)
            event.register(targeter);
    }

    /**
     * A property counts as present when its string value is non-null. This lets the getters below
     * return null for a missing property instead of a default.
     */
    public static boolean hasProp(MythicLineConfig config, String property) {
        return config.getString(property) != null;
    }

    public static Integer getInteger(MythicLineConfig config, String property) {
        if (hasProp(config, property)) {
            return config.getInteger(property);
        }
        return null;
    }


    public static Boolean getBoolean(MythicLineConfig config, String property) {
        if (hasProp(config, property)) {
            return config.getBoolean(property);
        }
        return null;
    }

    /**
     * Returns the first present property in array order. For {"amount", "a"} with only a=3 set,
     * "amount" is skipped and 3 is returned; if none are present, the result is null.
     */
    public static Integer getInteger(MythicLineConfig config, String[] properties) {
        for (String property : properties) {
            Integer value = getInteger(config, property);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Follows the same first-present rule as the integer version, for boolean values.
     */
    public static Boolean getBoolean(MythicLineConfig config, String[] properties) {
        for (String property : properties) {
            Boolean value = getBoolean(config, property);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

}
