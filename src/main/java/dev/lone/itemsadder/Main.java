/*
 * Shares its state through statics: the single instance, the config and message files with their
 * aliases, and one flag per companion plugin, which hook classes such as CitizensHook and Glow
 * test before calling into that plugin. Only onEnable fills these statics, so they are null or
 * false before it runs. onDisable stops the core only when one exists.
 */
package dev.lone.itemsadder;

import ia.equipment.CleanCacheCommand;
import ia.equipment.Config;
import ia.equipment.ConfigCommand;
import ia.equipment.ConfigFile;
import ia.equipment.CustomModelDataCommand;
import ia.equipment.DebugCommand;
import ia.equipment.DropCommand;
import ia.equipment.DurabilityCommand;
import ia.equipment.EventCaller;
import ia.equipment.GuiButtons;
import ia.equipment.EntityManager;
import ia.equipment.PlayerState;
import ia.equipment.PluginCore;
import ia.equipment.ReloadCommand;
import ia.equipment.SignInputManager;
import ia.nms.packet.PacketSenderRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start: loads config.yml and the messages, notes which other plugins are present, creates the
 * commands and the core, and hooks the other plugins.
 */
public class Main extends JavaPlugin
{
    /**
     * Set first in onEnable; getInstance, getPlugin, getCommand and readResource all read it.
     */
    private static Main instance;

    /** config.yml */
    public static ConfigFile config;
    /**
     * Refers to the same object as config, from onEnable onward.
     */
    public static ConfigFile settings;
    /** messages.yml */
    public static ConfigFile messages;
    /**
     * lang and language both refer to the messages file.
     */
    public static ConfigFile lang;
    public static ConfigFile language;

    /**
     * Read once from the debug.enabled key of config.yml when the plugin enables.
     */
    public static boolean debugMode;
    public static boolean customCraftingEnabled;
    public static boolean hyperStonesEnabled;
    public static boolean legacyMobsWarning;
    public static boolean metricsStarted;
    /** Sign text input (item search); null without ProtocolLib. */
    public static SignInputManager signMenuFactory;

    /**
     * Each flag is true when that plugin was enabled at the moment onEnable ran;
     * customCraftingEnabled is set the same way.
     */
    public static boolean hasViaVersion;
    public static boolean hasMythicMobs;
    public static boolean hasLibsDisguises;
    public static boolean hasCitizens;
    public static boolean hasGlowAPI;
    public static boolean hasExecutableItems;
    public static boolean hasAdvancedEnchantments;

    public static Main getInstance()
    {
        return instance;
    }

    public static Plugin getPlugin()
    {
        return instance;
    }

    public static PluginCommand getCommand(String name)
    {
        // Null when the server has no command of that name declared.
        return instance.getServer().getPluginCommand(name);
    }

    @Override
    public void onEnable()
    {
        instance = this;
        // Writes the bundled config.yml to the data folder if it is missing, so the ConfigFile
        // below has a file to read.
        saveDefaultConfig();
        config = new ConfigFile(this, true, "config.yml", true, true);
        settings = config;
        messages = new ConfigFile(this, true, "messages.yml", true, true);
        lang = messages;
        language = messages;
        debugMode = config.getFlag("debug.enabled");

        hasViaVersion = isEnabled("ViaVersion");
        hasMythicMobs = isEnabled("MythicMobs");
        hasLibsDisguises = isEnabled("LibsDisguises");
        hasCitizens = isEnabled("Citizens");
        hasGlowAPI = isEnabled("GlowAPI");
        hasExecutableItems = isEnabled("ExecutableItems");
        hasAdvancedEnchantments = isEnabled("AdvancedEnchantments");
        customCraftingEnabled = isEnabled("CustomCrafting");

        Config.reload();
        EventCaller.register(PlayerState.instance, this);
        if (isEnabled("ProtocolLib"))
            signMenuFactory = new SignInputManager(this);
        // Each command object is built for what its constructor does and is not kept here.
        new CleanCacheCommand();
        new ConfigCommand();
        new CustomModelDataCommand();
        new DebugCommand();
        new DropCommand();
        new DurabilityCommand();
        new ReloadCommand();
        // The item menu, emotes and the pack generation have no start in the first commit: these commands only call their entry points.
        getCommand("ia").setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player)
                new GuiButtons(this, PluginCore.getInstance()).categories.open((Player) sender);
            // Returning false for a sender that is not a player makes Bukkit show the command's
            // usage message.
            return sender instanceof Player;
        });
        getCommand("iaemote").setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player && args.length == 1)
                EntityManager.getInstance().playEmote((Player) sender, args[0]);
            // Needs a player and exactly one argument, which goes to playEmote. Any other argument
            // count, or a console sender, returns false.
            return sender instanceof Player && args.length == 1;
        });
        getCommand("iazip").setExecutor((sender, command, label, args) -> {
            // A console sender passes null as the player. The command always reports success.
            PluginCore.getInstance().generatePack(null, null, null, sender instanceof Player ? (Player) sender : null);
            return true;
        });
        PacketSenderRegistry.init();
        // The core is started last, after the packet senders and every command are in place.
        PluginCore.init(this);
    }

    @Override
    public void onDisable()
    {
        // Tear-down: tasks, listeners and the pack host stop, and the custom-block regions are saved.
        if (PluginCore.getInstance() != null)
            PluginCore.disable();
    }

    /** A text file bundled in the plugin jar; null when there is none. */
    public static String readResource(String path) throws IOException
    {
        // try-with-resources accepts a null stream, so a missing resource returns null without
        // error, and a found stream is closed either way.
        try (InputStream in = instance.getResource(path))
        {
            // The whole resource is read into memory and decoded as UTF-8.
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean isEnabled(String plugin)
    {
        // True only if the plugin is loaded and enabled at this moment; a plugin that enables
        // later is not seen.
        return Bukkit.getPluginManager().isPluginEnabled(plugin);
    }
}
