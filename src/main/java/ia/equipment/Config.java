/*
 * Holds every plugin setting in public static fields that other code reads directly. reload()
 * pulls each value from Main.config, so that ConfigFile must be loaded first, and it also copies a
 * few values into Main fields. The two lore formats are colour-translated, and the damage marker
 * is derived from the translated format. The enabled flag is raised only as the last step, after
 * every other field has been assigned.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * The plugin's settings, read from config.yml at enable and on every load (reload()). A missing or mistyped key
 * leaves the default written here. Settings and FeatureFlags are the same holder under other names.
 */
public class Config
{
    /**
     * Read with the same "en" fallback as this initializer, so a missing key and a fresh start
     * agree.
     */
    public static String language = "en";
    public static boolean debug;
    /**
     * Milliseconds from debug.performance.region-io-log-ms; 0 when the key is missing.
     */
    public static int slowLogMillis;
    public static boolean logInit;
    public static boolean logArmors;
    public static boolean logMissingItems = true;

    public static boolean checkInternalFiles = true;
    /**
     * Both lists are replaced whole on reload by the file's string lists, which come back empty
     * rather than null when the key is absent.
     */
    public static List<String> priorityFolders = new ArrayList<>();
    public static List<String> externalPackPaths = new ArrayList<>();
    public static boolean directSync;

    public static boolean minifyJson;
    public static boolean processJson;
    public static boolean generateExtras;

    /** One value under four names: entity packets are written as raw bytes instead of ProtocolLib containers. */
    public static boolean sendRawPackets, rawPackets, useRawPackets, useProtocolLib;

    public static boolean entitiesEnabled = true;
    public static boolean emotesEnabled = true;
    public static boolean legacyMobsEnabled = true;
    public static boolean citizensEnabled = true;

    public static boolean spoofAttributes;
    public static boolean showAttributeLore = true;
    /**
     * Holds a {value} placeholder; until reload() runs, these initial formats keep untranslated
     * '&' codes, while reloaded ones pass through Logger.colorize.
     */
    public static String attackDamageLoreFormat = "&2 {value} Attack Damage";
    public static String attackSpeedLoreFormat = "&2 {value} Attack Speed";
    /** The fixed text of attackDamageLoreFormat, used to find the line again in a lore. */
    public static String attackDamageLoreMarker = "Attack Damage";
    public static boolean refreshAttributesOnEnchant = true;
    public static boolean removeHeldSlot = true;
    public static boolean equipmentWatcher = true;

    public static boolean clickUnlockResultRecipes = true;
    public static boolean clickUnlockIngredientRecipes;
    public static boolean pickupUnlockResultRecipes = true;
    public static boolean pickupUnlockIngredientRecipes;

    public static boolean realBlocksEnabled = true;
    public static boolean realNoteBlocksEnabled = true;
    public static boolean realTransparentBlocksEnabled = true;
    public static boolean realWireBlocksEnabled = true;
    public static boolean realBlocksBreakEffect = true;
    public static boolean realNoteBlocksBreakEffect = true;
    public static boolean realTransparentBlocksBreakEffect = true;
    public static boolean updateLightOnBreak = true;
    public static boolean updateNeighboursOnBreak = true;
    public static boolean updateRealWires = true;
    public static boolean warnImpossibleBreaks = true;

    public static boolean blindPlayer = true;
    public static boolean freezePlayer = true;
    public static boolean hideSurroundingBlocks;

    /** Not a config.yml value: no setting gates on it. */
    public static boolean afEnabled;
    /** Not a config.yml value: off while the core clears its registries, on again when the settings are read. */
    public static boolean enabled;

    /**
     * Every boolean read goes through ConfigFile.getBoolean(String, Boolean), which returns the
     * given default when the value is absent or not a boolean; the result is unboxed here, so each
     * default must stay non-null.
     */
    public static void reload()
    {
        ConfigFile c = Main.config;
        language = c.getString("language", "en");
        // The chained assignment keeps Main.debugMode equal to this field after each reload.
        debug = Main.debugMode = c.getBoolean("debug.enabled", false);
        slowLogMillis = c.getInt("debug.performance.region-io-log-ms", 0);
        logInit = c.getBoolean("debug.other.log-init", false);
        logArmors = c.getBoolean("debug.items.log-armors", false);
        logMissingItems = c.getBoolean("debug.items.log-missing-items", true);

        checkInternalFiles = c.getBoolean("contents.check-internal-files", true);
        priorityFolders = c.getStringList("contents.priority-folders");
        externalPackPaths = c.getStringList("contents.external-folders");
        directSync = c.getBoolean("advanced.direct-sync", false);

        minifyJson = c.getBoolean("resource-pack.minify-json", false);
        processJson = c.getBoolean("resource-pack.process-json", false);
        generateExtras = c.getBoolean("resource-pack.generate-extras", false);

        sendRawPackets = rawPackets = useRawPackets = useProtocolLib = c.getBoolean("entities.raw-packets", false);
        // Read independently of entities.raw-packets above; turning entities off does not change
        // the raw-packet aliases.
        entitiesEnabled = c.getBoolean("entities.enabled", true);
        emotesEnabled = c.getBoolean("emotes.enabled", true);
        legacyMobsEnabled = c.getBoolean("entities.legacy-mobs.enabled", true);
        // These two settings are stored only in Main, not in this class.
        Main.legacyMobsWarning = c.getBoolean("entities.legacy-mobs.warn-missing-libsdisguises", true);
        citizensEnabled = c.getBoolean("hooks.citizens.enabled", true);
        Main.hyperStonesEnabled = c.getBoolean("hooks.hyper-stones.enabled", true);

        spoofAttributes = c.getBoolean("items.attributes.spoof-attack-attributes", false);
        showAttributeLore = c.getBoolean("items.attributes.show-lore", true);
        attackDamageLoreFormat = Logger.colorize(c.getString("items.attributes.attack-damage-lore", "&2 {value} Attack Damage"));
        attackSpeedLoreFormat = Logger.colorize(c.getString("items.attributes.attack-speed-lore", "&2 {value} Attack Speed"));
        // Depends on the line above having run: from the colorized format it removes {value},
        // strips colour codes, then deletes digits, the two-character sequence "+-" and dots, and
        // trims. With the default format translated to '<colour> {value} Attack Damage', the steps
        // leave ' Attack Damage' and then 'Attack Damage'.
        attackDamageLoreMarker = ChatColor.stripColor(attackDamageLoreFormat.replace("{value}", ""))
                .replaceAll("\\d|\\+-|\\.", "").trim();
        refreshAttributesOnEnchant = c.getBoolean("items.attributes.refresh-on-enchant", true);
        removeHeldSlot = c.getBoolean("items.events.reset-held-slot", true);
        equipmentWatcher = c.getBoolean("items.events.equipment-watcher", true);

        // Result and ingredient unlocking are separate switches for click and pickup; by default
        // only the result recipes unlock.
        clickUnlockResultRecipes = c.getBoolean("recipes.unlock.on-click.result", true);
        clickUnlockIngredientRecipes = c.getBoolean("recipes.unlock.on-click.ingredient", false);
        pickupUnlockResultRecipes = c.getBoolean("recipes.unlock.on-pickup.result", true);
        pickupUnlockIngredientRecipes = c.getBoolean("recipes.unlock.on-pickup.ingredient", false);

        realBlocksEnabled = c.getBoolean("blocks.real.enabled", true);
        realNoteBlocksEnabled = c.getBoolean("blocks.real-note.enabled", true);
        realTransparentBlocksEnabled = c.getBoolean("blocks.real-transparent.enabled", true);
        realWireBlocksEnabled = c.getBoolean("blocks.real-wire.enabled", true);
        realBlocksBreakEffect = c.getBoolean("blocks.real.vanilla-break-effect", true);
        realNoteBlocksBreakEffect = c.getBoolean("blocks.real-note.vanilla-break-effect", true);
        realTransparentBlocksBreakEffect = c.getBoolean("blocks.real-transparent.vanilla-break-effect", true);
        updateRealWires = c.getBoolean("blocks.real-wire.update-connected", true);
        updateLightOnBreak = c.getBoolean("blocks.update-light-on-break", true);
        updateNeighboursOnBreak = c.getBoolean("blocks.update-neighbours-on-break", true);
        warnImpossibleBreaks = c.getBoolean("blocks.warn-impossible-breaks", true);

        // Three protections under resource-pack.protect-player; blindness and freeze default on,
        // hiding blocks defaults off.
        blindPlayer = c.getBoolean("resource-pack.protect-player.blindness", true);
        freezePlayer = c.getBoolean("resource-pack.protect-player.freeze", true);
        hideSurroundingBlocks = c.getBoolean("resource-pack.protect-player.hide-blocks", false);

        // Set last, so it turns true only when every read above has completed; an exception thrown
        // earlier, such as from a null Main.config, leaves it unchanged.
        enabled = true;
    }
}
