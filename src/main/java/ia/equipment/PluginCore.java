/*
 * Loads all custom content and holds the indexes built from it. It finds the content, asset and
 * resource-pack folders, parses the YAML files into items, blocks, armor renders, entities,
 * liquids and recipes, and tears everything down on reload. init creates the single instance, and
 * its constructor calls load at once. load clears the maps and rebuilds listeners and managers,
 * then runs loadContent on an async task; loadContent hands its recipe, index, behaviour and stats
 * stage to runSync. Block ids and CustomModelData stay stable across restarts through YAML id
 * caches under storage/, which are written at the end of each load. The rest of the code is
 * lookups over these maps, folder searches, and generatePack, which feeds the maps to the pack
 * generator.
 */
package ia.equipment;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import dev.lone.LoneLibs.Metrics;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Core.OtherPlugins.ExecutableItems.ExecutableItemsHook;
import dev.lone.itemsadder.Core.OtherPlugins.enchants.AeWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import dev.lone.itemsadder.api.Events.ItemsAdderPackCompressedEvent;
import dev.lone.itemsadder.api.ItemsAdder;

import fr.mrmicky.fastinv.FastInvManager;

import ia.nms.liquid.NMSHandler;
import ia.nms.server.PackNamespaces;
import ia.nms.recipes.PlayerUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * The static path constants are computed once, when the class is first loaded, from Main's data
 * folder. Main must therefore be set up before anything touches this class.
 */
public class PluginCore
{
    /**
     * Shared by every JSON writer. Each constructor call rebuilds it, so Config.minifyJson at
     * construction time decides between pretty-printed and compact output.
     */
    public static Gson gson;

    /**
     * Set by the constructor before load runs, so code reached during the first load that calls
     * getInstance gets this object instead of null. disable sets it back to null.
     */
    static PluginCore instance;
    final Plugin plugin;

    /**
     * The absolute data-folder path, taken once. The other path constants append forward-slash
     * segments to it by string concatenation.
     */
    public static final String dataFolder = Main.getInstance().getDataFolder().getAbsolutePath();
    public static final String storageFolder = dataFolder+"/storage/";

    public static final String generatedZipName = "generated.zip";
    /**
     * Target of the compressed resource pack: <data>/output/generated.zip, inside the folder
     * getOutputFolder returns.
     */
    public static final String generatedZipPath = dataFolder+"/output/"+generatedZipName;

    public static final String contentsFolder = dataFolder+"/contents/";
    public static final String vanillaResourcePackFolder = contentsFolder+"vanilla/resourcepack/";
    /**
     * Legacy layout roots. collectAssetFolders and collectResourcePackFolders still add them when
     * they exist, and refreshFolders warns about them.
     */
    public static final String resourcePackFolder = dataFolder+"/data/resource_pack/";
    public static final String assetsFolder = resourcePackFolder + "assets/";
    public static final String itemsPacksFolder = dataFolder + "/data/items_packs/";

    public static final String manuallyHandledTag = "__manually_handled";
    /**
     * The same character load passes when it opens the items id cache. Cache keys join a material
     * name and a namespaced item id with it, as in PAPER~myns:ruby.
     */
    public static final char keySeparator = '~';

    /**
     * Written on the async load thread and read from other threads, hence volatile. loaded turns
     * true once items, entities and liquids are parsed. loadCompleted turns true only after the
     * sync stage, or right away when loading throws.
     */
    public volatile boolean loaded, loadCompleted;
    /**
     * Read from the main config on each load, defaulting to true. When a flag is set, every item
     * passes through TextReplacer.applyToItem or TextEffects.applyToItem just before it is
     * finished.
     */
    public boolean replaceFontImagesInItems;
    public boolean replaceTextEffectsInItems;
    public boolean afEnabled;

    /**
     * Rebuilt by refreshFolders at the start of load and again inside loadContent. The order of
     * each list is the search order used by findAsset, findAllAssets and findResourcePackFile.
     */
    public List contentFolders = new ArrayList<>();
    public List assetFolders = new ArrayList<>();
    public List resourcePackFolders = new ArrayList<>();

    /**
     * The main index of loaded items that are not templates, keyed namespace:id. Items go in as
     * the files in ymlFiles are visited, and the later passes iterate it: injected modifiers,
     * behaviours, properties, variants and pack generation.
     */
    public LinkedHashMap itemsByNamespacedId = new LinkedHashMap();
    /**
     * Keyed by each item's realId; getById and getItemByRealId read it.
     */
    public LinkedHashMap itemsByRealId = new LinkedHashMap();
    /**
     * Keyed by the bare id only. When two namespaces define the same id, the item loaded last
     * holds the slot, and getItem uses it for ids without a colon.
     */
    public LinkedHashMap itemsById = new LinkedHashMap();
    /** itemsByNamespacedId under the name the other plugins' hooks use. */
    public final LinkedHashMap customItemsById = itemsByNamespacedId;

    /**
     * Template items live only in these two maps and never in the main indexes. getVariant
     * searches them when a variant_of is linked.
     */
    public LinkedHashMap manualItemsByNamespacedId = new LinkedHashMap();
    public LinkedHashMap manualItemsById = new LinkedHashMap();

    /**
     * Armor slot -> (RGB int -> LeatherArmorItem). It stops plainly colored armor pieces of one
     * slot from sharing a color. Only pieces without a custom_armor render are entered.
     */
    public LinkedHashMap armorColorsBySlot = new LinkedHashMap<>();

    /**
     * RGB int -> render, so each armors_rendering entry needs its own color.
     * armorRenderByNamespace maps namespace:name to the same objects for custom_armor lookups.
     */
    public HashMap armorRenderByColor = new HashMap<>();
    public HashMap armorRenderByNamespace = new HashMap<>();

    /**
     * namespace -> (bare id -> item). itemsByMaterial holds a list per material and
     * itemsByMaterialAndId a namespaced-id map per material; getItemIdsByMaterial reads the
     * latter.
     */
    public HashMap itemsByNamespaceAndId = new HashMap();
    public HashMap itemsByMaterial = new HashMap();
    public HashMap itemsByMaterialAndId = new HashMap();

    /**
     * This class only reads these three behaviour maps (getItemsByBehaviour,
     * getItemIdsByBehaviour, hasMobBehaviour) and empties them in clearCaches.
     */
    public HashMap itemsByBehaviour = new HashMap();
    public HashMap itemIdsByBehaviour = new HashMap();
    public HashMap behaviourItemNames = new HashMap();

    /**
     * Every CustomBlockItem in load order. getBlock and getBlockByData scan it linearly and return
     * the first match, so an earlier block wins when two match the same block data.
     */
    public final LinkedHashSet placedBlocks = new LinkedHashSet();
    /**
     * blocksByBlockId is keyed by the id assignBlockId returns. That id comes from a different
     * numeric range for each placement type.
     */
    public LinkedHashMap blocksByNamespacedId = new LinkedHashMap();
    public LinkedHashMap blocksByBlockId = new LinkedHashMap();

    /**
     * Namespaces seen during this load. Both the item pass and the entity pass add to it.
     */
    public final HashSet loadedNamespaces = new HashSet<>();

    /**
     * Passed to CookingIndex.index for every config file in the sync stage. isTrackedBlock tests
     * membership with equals.
     */
    public List trackedBlocks = new ArrayList<>();
    public HashMap liquids = new HashMap<>();
    public HashMap foliages = new HashMap<>();
    public HashMap fluidBlocks = new HashMap<>();

    /**
     * Namespaced id -> modifiers registered for that item; globalInjectedItemModifiers apply to
     * every item. clearCaches leaves both alone, so modifiers registered by other plugins survive
     * a reload unless they are cleared or removed by owner.
     */
    public HashMap injectedItemModifiers = new HashMap<>();
    public List globalInjectedItemModifiers = new ArrayList<>();

    /**
     * Static so they outlive reloads and even disable. Each load reads the previous load's counts
     * to decide whether NMSHandler.refreshLiquids must run.
     */
    private static int oldLiquidCount;
    private static int oldFoliageCount;
    private static int oldFluidCount;

    /**
     * Path -> last-modified date of each kept YAML file. clearCaches empties neither this map nor
     * ymlFiles, which lets loadContent skip reparsing files whose date has not changed.
     */
    public HashMap fileDates;
    /**
     * Path -> parsed ConfigFile of each enabled content file. It is a HashMap, so every loading
     * stage visits the files in hash order, not in the sorted order getYmlFiles returns.
     */
    public HashMap ymlFiles;
    /**
     * Persistent id caches under storage/: CustomModelData per material and item, plus one cache
     * per placement type with its own numeric range. New ids are set while items load and written
     * to disk in the sync stage.
     */
    public ConfigFile itemsIdsCache;
    public ConfigFile realBlocksIdsCache;
    public ConfigFile realBlocksNoteIdsCache;
    public ConfigFile realTransparentBlocksIdsCache;
    public ConfigFile realWireIdsCache;
    public ConfigFile customFiresIdsCache;
    /**
     * Note-block ids from 256 to 1005 that a shipped note_block blockstates file already defines,
     * mapped id -> variant key. assignBlockId never gives these ids to REAL_NOTE blocks.
     */
    public Map blockIdsInUse;
    public FontImages fontImages;


    public HudManager hudManager;
    public final PlayerData playerData = new PlayerData();
    public final Integrations integrations = new Integrations();

    public ResourcePackManager resourcePackManager;
    public HudFeature hudFeature;
    public RegionCache blockLocationsCache;
    public final ArmorStandLock playerLocks = new ArmorStandLock();
    public final BlockEffects blockUpdates = new BlockEffects();
    public final InteractionGuard actionKeys = new InteractionGuard();
    public RenderManager renderManager;
    public LootManager lootManager;

    public CraftingRecipeManager craftingRecipes;
    public FurnaceRecipeManager cookingRecipes;
    public SmithingRecipeManager smithingRecipes;
    public AnvilRecipeManager anvilRecipes;
    public BrewingManager brewingManager;
    public EnchantManager enchantManager;
    public ShulkerManager shulkerManager;

    /**
     * RecipeSorter.clear empties these lists, and reloadables, in the sync stage of each load;
     * reload unregisters every reloadable first.
     */
    public ArrayList listenersA = new ArrayList();
    public ArrayList listenersB = new ArrayList();
    public ArrayList listenersC = new ArrayList();
    public ArrayList reloadables = new ArrayList();

    public final HashMap recipesByNamespace = new HashMap();

    public final Translations translations = new Translations();
    public final MinecraftLangOverwrites minecraftLangOverwrites = new MinecraftLangOverwrites();

    public FontImageRenderer fontImageRenderer;
    public BookFontImages bookFontImages;
    public TextReplacer textReplacer;
    public TextEffects textEffects;
    public ChatPacketHandler chatPacketHandler;

    public ServerBridge serverBridge;

    public FurnitureListener furnitureListener;
    public FurnitureListener2 armorStandListener;
    public ItemUseListener itemUseListener;
    public ItemRecoveryListener itemRecoveryListener;
    public EntityListener entityListener;
    public ArmorEquipListener armorListener;
    public MobSpawnHandler mobListener;
    public ItemChangeListener itemChangeListener;
    public CustomBlockListener customBlockListener;
    public CraftListener craftListener;
    public ItemFrameListener itemFrameListener;
    public HatEquipListener hatEquipListener;
    public KeepOnDeathListener keepOnDeathListener;
    public WorldListener worldListener;
    public ExplosionListener explosionListener;
    public PlayerJoinListener playerListener;
    public HeadListener headListener;
    public ChatListener chatListener;
    public JukeboxListener soundListener;
    public DisguiseMobListener disguiseListener;
    public MountListener mountListener;
    public LiquidBucketListener liquidBucketListener;
    public LiquidAnalyzerListener liquidAnalyzerListener;
    public ModelListener modelListener;
    public ProtocolListener protocolListener;
    public ChunkListener chunkListener;
    public ConsumeListener consumeListener;
    public PacketListener packetListener;
    public ItemEventManager itemEventManager;
    /** The listeners kept in no field of their own; unregistered on reload. */
    public final ArrayList extraListeners = new ArrayList();

    public RecipeRegistry recipeRegistry;

    /**
     * Sizes of the id caches taken in the sync stage of the last load and returned by the
     * getUsed... methods. They stay 0 until a load reaches that point.
     */
    private int realBlockIdCount;
    private int realNoteBlockIdCount;
    private int realTransparentBlockIdCount;
    private int realWireIdCount;
    private int fireBlockIdCount;

    /**
     * Builds the shared Gson, then starts the first load. The after-load callback prints the pack
     * service status to the console. ExtensionHooks.init runs as soon as load returns, while the
     * async content parse may still be running.
     */
    private PluginCore(Plugin plugin)
    {
        // init assigns the same object again once construction returns.
        instance = this;
        this.plugin = plugin;
        this.ymlFiles = new HashMap();
        this.fileDates = new HashMap();
        if(!Config.minifyJson) {
            gson = new GsonBuilder().disableHtmlEscaping()
                    .setPrettyPrinting()
                    .create();
        } else {
            gson = new GsonBuilder().disableHtmlEscaping()
                    .create();
        }
        this.blockIdsInUse = new HashMap<>();

        // isFirstLoad is false even here. The timed summary in loadContent is therefore not
        // printed for this load, and ItemsAdderLoadDataEvent carries false.
        load(() ->
        {
            serverBridge.packService.sendStatus(null, Bukkit.getConsoleSender());
        }, false);
        ExtensionHooks.init();
    }

    public static PluginCore getInstance() {
        return instance;
    }

    /**
     * Creates the singleton once. A second call logs a severe message and returns the existing
     * core; the plugin passed in is ignored.
     */
    public static PluginCore init(Plugin plugin) {
        if(instance != null) {
            plugin.getLogger().severe("Core already initialized. Use the Core.inst() method instead of Core.inst(plugin).");
            return instance;
        }
        instance = new PluginCore(plugin);
        return instance;
    }

    /**
     * Teardown when the plugin is disabled (regions saved). The core and the singletons bound to this plugin are
     * released, so the next enable starts fresh, as after a restart.
     */
    public static void disable() {
        // Runs the full teardown with unloadRealBlocks set to true, so RegionCache.unload gets
        // true.
        instance.reload(true);
        // Clearing these references lets init build a fresh core on the next enable. Static fields
        // such as oldLiquidCount keep their values.
        instance = null;
        BlockMiningTracker.instance = null;
        SitManager.instance = null;
    }

    /**
     * Only a custom block counts: its stored id must resolve to a loaded item that has the
     * block_trade_machine behaviour. The region cache must already exist, because getChunkData
     * reads it without a null check.
     */
    public static boolean isBlockTradeMachine(Block block) {
        ChunkFluidData chunkData = getInstance().getChunkData(block);
        if(!chunkData.isCustomBlock(block))
            return false;
        // The stored id goes through getItem, so both namespaced and bare ids resolve.
        CustomItem placeableItem = getInstance().getItem( chunkData.getBlockIdOf(block) );
        if(placeableItem == null)
            return false;
        return placeableItem.behaviours.has("block_trade_machine");
    }

    /**
     * Returns a new File on every call; it is the folder that holds generatedZipPath.
     */
    public static File getOutputFolder() {
        return new File(Main.getInstance().getDataFolder(), "output");
    }

    public boolean isLoaded() { return loaded; }

    public boolean isLoadCompleted() { return loadCompleted; }

    public static Material getBarrierMaterial() {
        return Material.BARRIER;
    }

    public void reload() {
        this.reload(true);
    }

    /**
     * Undoes what load builds, in this order: scheduled tasks, reloadables, open menus, the server
     * bridge, the region cache, the pack manager and HUD, then every listener. Item maps are not
     * touched; load empties them itself through clearCaches. The fields keep pointing at the
     * unregistered objects until the next load replaces them.
     */
    public void reload(boolean unloadRealBlocks) {
        // Tasks are cancelled first so none of them runs against the objects torn down below.
        SchedulerUtils.cancelTasks(getClass());
        for (Reloadable reloadable : (ArrayList<Reloadable>)this.reloadables)
        {
            reloadable.unregister();
        }
        // Every open FastInv menu is closed before the items behind it are rebuilt.
        FastInvManager.closeAll();
        if (this.serverBridge != null)
        {
            this.serverBridge.shutdown();
        }
        // These are null-checked because they stay null until a load has created them.
        if (blockLocationsCache != null)
            blockLocationsCache.unload(unloadRealBlocks);
        if (resourcePackManager != null)
            resourcePackManager.shutdown();

        if (hudFeature != null)
        {
            hudFeature.unload();
        }

        // Listeners held only in extraListeners are unregistered and the list is emptied, so the
        // next load's additions do not pile up next to old entries.
        extraListeners.forEach(Listeners::unregister);
        extraListeners.clear();
        Listeners.unregister(furnitureListener);
        Listeners.unregister(armorStandListener);
        Listeners.unregister(itemUseListener);
        Listeners.unregister(itemRecoveryListener);
        Listeners.unregister(entityListener);
        Listeners.unregister(armorListener);
        Listeners.unregister(mobListener);
        Listeners.unregister(itemChangeListener);
        Listeners.unregister(customBlockListener);
        Listeners.unregister(craftListener);
        Listeners.unregister(itemFrameListener);
        Listeners.unregister(hatEquipListener);
        Listeners.unregister(keepOnDeathListener);
        Listeners.unregister(worldListener);
        Listeners.unregister(soundListener);
        Listeners.unregister(playerListener);
        Listeners.unregister(headListener);
        Listeners.unregister(explosionListener);
        Listeners.unregister(chatListener);
        Listeners.unregister(disguiseListener);
        Listeners.unregister(mountListener);
        Listeners.unregister(liquidBucketListener);
        Listeners.unregister(liquidAnalyzerListener);
        Listeners.unregister(modelListener);
        // The protocol listener has its own unregister, and the code treats
        // ProtocolListener.create's result as possibly null.
        if(protocolListener!=null)
            protocolListener.unregister();
        Listeners.unregister(chunkListener);
        Listeners.unregister(consumeListener);
        Listeners.unregister(packetListener);
        Listeners.unregister(craftingRecipes);
        Listeners.unregister(cookingRecipes);
        Listeners.unregister(smithingRecipes);
        Listeners.unregister(anvilRecipes);
        Listeners.unregister(resourcePackManager);
        Listeners.unregister(hudFeature);
        // lootManager is null-checked, and only its listener is unregistered here.
        if(lootManager != null)
            Listeners.unregister(lootManager.listener);

        Listeners.unregister(textReplacer);
        Listeners.unregister(textEffects);
        Listeners.unregister(chatPacketHandler);
    }

    /**
     * Empties the per-load indexes before a new parse. ymlFiles, fileDates and the injected
     * modifiers are not touched, so unchanged files are not parsed again and other plugins'
     * modifiers stay registered.
     */
    public void clearCaches()
    {
        FeatureFlags.enabled = false;
        this.itemsByNamespacedId.clear();
        this.itemsById.clear();
        this.itemsByRealId.clear();
        this.manualItemsByNamespacedId.clear();
        this.manualItemsById.clear();
        this.armorColorsBySlot.clear();
        this.armorRenderByColor.clear();
        this.armorRenderByNamespace.clear();
        this.itemsByNamespaceAndId.clear();
        this.itemsByMaterial.clear();
        this.itemsByMaterialAndId.clear();
        this.itemsByBehaviour.clear();
        this.itemIdsByBehaviour.clear();
        this.behaviourItemNames.clear();
        if (this.fontImages != null)
            this.fontImages.clear();
        this.placedBlocks.clear();
        this.blocksByNamespacedId.clear();
        this.loadedNamespaces.clear();
        this.trackedBlocks.clear();
        this.liquids.clear();
        this.foliages.clear();
        this.fluidBlocks.clear();
        if (this.recipeRegistry != null)
            this.recipeRegistry.clear();

        // The entity manager is shut down here, and load reuses it later through getInstance (its
        // eventListener, registerEntity and the emote calls).
        if (EntityManager.isLoaded())
        {
            EntityManager.getInstance().shutdown();
        }
        BlockInstruments.clear();
        RecipeEvents.getInstance().unregister();
    }

    /**
     * Drops every modifier whatever its owner; removeInjectedModifiers drops only one plugin's.
     */
    public void clearInjectedModifiers()
    {
        this.globalInjectedItemModifiers.clear();
        this.injectedItemModifiers.clear();
    }

    /**
     * Removes every modifier whose owner equals the plugin's name, from each per-item list and
     * from the global list. Per-item lists that become empty stay in the map.
     */
    public void removeInjectedModifiers(Plugin plugin)
    {
        // Each value is cast to InjectedItemModifier only to read its owner field.
        this.injectedItemModifiers.forEach((BiConsumer<String, List>) (s, list) -> {
            list.removeIf((injectedItemModifier -> plugin.getName().equals(((ItemsAdder.Advanced.InjectedItemModifier)injectedItemModifier).owner)));
        });
        this.globalInjectedItemModifiers.removeIf((injectedItemModifier -> plugin.getName().equals(((ItemsAdder.Advanced.InjectedItemModifier)injectedItemModifier).owner)));
    }



    /**
     * The synchronous part of a load. It empties the indexes, rescans the folders, reopens the id
     * caches from disk, rereads config flags and rebuilds every listener and manager. Parsing then
     * runs in an async task through loadContent. afterLoadRunnable runs at the end of the sync
     * stage, and only if nothing threw before that.
     */
    public void load(Runnable afterLoadRunnable, boolean isFirstLoad)
    {
        clearCaches();
        // false keeps the legacy-layout warnings for the second refresh inside loadContent.
        refreshFolders(false);

        // The caches are reopened from their files on every load. Only the items cache gets '~' as
        // its separator, and getOrAssignCustomModelData and assignModelId read it back through
        // getKeySeparator to build MATERIAL~namespace:item keys.
        this.itemsIdsCache = new ConfigFile(plugin,true,"storage/items_ids_cache.yml",false,false, Character.valueOf('~'));
        this.realBlocksIdsCache = new ConfigFile(plugin,true,"storage/real_blocks_ids_cache.yml",false,false);
        this.realBlocksNoteIdsCache = new ConfigFile(plugin,true,"storage/real_blocks_note_ids_cache.yml",false,false);
        this.realTransparentBlocksIdsCache = new ConfigFile(plugin,true,"storage/real_transparent_blocks_ids_cache.yml",false,false);
        this.realWireIdsCache = new ConfigFile(plugin,true,"storage/real_wire_ids_cache.yml",false,false);
        this.customFiresIdsCache = new ConfigFile(plugin,true,"storage/custom_fires_ids_cache.yml",false,false);

        // Both flags default to true when the key is missing from the main config.
        this.replaceFontImagesInItems = Main.config.getBoolean("font_images.replace-in-customitems-name-and-lore", Boolean.valueOf(true));
        this.replaceTextEffectsInItems = Main.config.getBoolean("effects.text-effects.replace-in-customitems-name-and-lore", Boolean.valueOf(true));
        this.afEnabled = Config.afEnabled;


        // afEnabled was copied from Config above, before this refresh runs.
        Config.reload();

        // Created once and kept across reloads; reload only unloads it.
        if (this.blockLocationsCache == null)
            this.blockLocationsCache = new RegionCache(plugin, "/region/");

        // This only warns. With liquids disabled, the per-file parse skips liquids and foliages,
        // and the liquid listeners are not rebuilt.
        if(MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId() && !Main.config.getBoolean("liquids.enabled", Boolean.valueOf(true)))
        {
            DebugLog.warn("(Liquids disabled. If you want to use liquids enable them in config.yml please)");
        }

        // Created once and kept across reloads, like the region cache.
        if (renderManager == null)
            renderManager = new RenderManager(plugin);

        // A new bridge on every load; reload shuts the previous one down. The sync stage and
        // generatePack both use its packService and packGenerator.
        serverBridge = new ServerBridge(plugin);

        // The item event manager comes first: the listeners below register their item callbacks into it.
        itemEventManager = new ItemEventManager(plugin, this);
        furnitureListener = new FurnitureListener(plugin);
        armorStandListener = new FurnitureListener2(plugin);
        itemUseListener = new ItemUseListener(plugin, this);
        itemRecoveryListener = new ItemRecoveryListener(plugin,this);
        // Not created here: the entity manager's own listener is reused, and reload unregisters it
        // with the others.
        entityListener = EntityManager.getInstance().eventListener;
        armorListener = new ArmorEquipListener(plugin, this);
        mobListener = new MobSpawnHandler(plugin);
        itemChangeListener = new ItemChangeListener(plugin, this);
        customBlockListener = new CustomBlockListener(plugin, this);
        craftListener = new CraftListener(plugin, this);
        itemFrameListener = new ItemFrameListener(plugin, this);
        hatEquipListener = new HatEquipListener(plugin, this);
        keepOnDeathListener = new KeepOnDeathListener(plugin, this);
        worldListener = new WorldListener(plugin);
        soundListener = new JukeboxListener(plugin);
        playerListener = new PlayerJoinListener(plugin);
        headListener = new HeadListener(plugin);
        explosionListener = new ExplosionListener(plugin, this);
        chatListener = new ChatListener(plugin,this);
        // Both disguise-based listeners are built only when Main.hasLibsDisguises and
        // Config.legacyMobsEnabled are both true. Otherwise the fields keep whatever the previous
        // load left in them, possibly null.
        if(Main.hasLibsDisguises && Config.legacyMobsEnabled){
            disguiseListener = new DisguiseMobListener(plugin, this);
            mountListener = new MountListener(plugin, this);
        }
        modelListener = new ModelListener(plugin, this);
        protocolListener = ProtocolListener.create();
        chunkListener = new ChunkListener(plugin);
        consumeListener = new ConsumeListener(plugin, this);
        packetListener = new PacketListener(plugin, this);
        extraListeners.add(new BookListener(plugin, this));
        extraListeners.add(new BowListener(plugin, this));
        extraListeners.add(new ProjectileListener(plugin, this));
        extraListeners.add(new GunListener(plugin, this));
        extraListeners.add(new SpawnEggListener(plugin, this));
        extraListeners.add(new SaplingPlaceListener(plugin, this));
        // Each of these two listeners gets its own new ItemCache, so they share no cached entries.
        extraListeners.add(new ClickCacheListener(plugin, new ia.nms.recipes.ItemCache()));
        extraListeners.add(new PlayerPickupListener(plugin, new ia.nms.recipes.ItemCache()));
        extraListeners.add(new TradeMachineListener(plugin, this));
        extraListeners.add(new CropListener(plugin, this));
        // These two modules are registered through Module.register instead of their constructors.
        // They go into extraListeners so reload removes them.
        for (Module module : new Module[] { new ChorusPlantListener(), new FireListener() }) { module.register(plugin); extraListeners.add(module); }

        // A new registry on every load; clearCaches also clears the previous one.
        recipeRegistry = new RecipeRegistry();
        craftingRecipes = new CraftingRecipeManager(plugin,this);
        cookingRecipes = new FurnaceRecipeManager(plugin,this);

        // A smithing manager is built only when the server supports smithing. Recipe registration
        // later checks smithingRecipes for null.
        if(ia.nms.settings.Settings.smithingSupported)
            smithingRecipes = new SmithingRecipeManager(plugin,this);

        anvilRecipes = new AnvilRecipeManager(plugin);

        PlayerUtils.init();

        // The brewing and enchant managers are built once and survive reloads; the managers around
        // them are rebuilt every time.
        if (brewingManager == null) brewingManager = new BrewingManager(plugin);

        if (enchantManager == null) enchantManager = new EnchantManager(plugin);

        shulkerManager = new ShulkerManager(plugin);

        // The pack manager, font images, HUD manager and loot manager are rebuilt, so loadContent
        // starts from empty ones. hudFeature is kept once it exists.
        resourcePackManager = new ResourcePackManager( plugin );
        fontImages = new FontImages( plugin, this );
        hudManager = new HudManager( plugin, this);
        if (hudFeature == null)
            hudFeature = new HudFeature(plugin,this);
        lootManager = new LootManager(plugin,this);

        // The parse runs off the main thread. Any Throwable is logged and loadCompleted set to
        // true so waiters stop waiting; loaded stays false and afterLoadRunnable never runs.
        SchedulerUtils.runAsync(() ->
        {
            // Reset before parsing, so isLoadCompleted reports false for the whole async stage.
            this.loadCompleted = false;
            try
            {
                this.loadContent(afterLoadRunnable, isFirstLoad);
            } catch (Throwable throwable) {
                DebugLog.error("Error loading the plugin, something is not configured right or an exception occured. More detail:");
                throwable.printStackTrace();

                // loadCompleted is set even though the load failed, so isLoadCompleted alone does
                // not show success; loaded tells whether the item stage finished.
                loadCompleted = true;
            }
        });


    }


    /**
     * With Config.directSync the runnable runs on the caller's thread; otherwise it is scheduled
     * on the main thread. From loadContent, directSync means the whole second stage runs on the
     * async loader thread.
     */
    public static void runSync(Runnable runnable)
    {
        if(Config.directSync)
        {
            runnable.run();
        } else
        {
            SchedulerUtils.runSync(runnable);
        }
    }

    /**
     * The async parse of all content files, where order matters. Dictionaries load before items
     * because display names are translated, and armors_rendering before items because of
     * custom_armor lookups. Every item loads before the passes that resolve ids across files:
     * recipes, seed results, break particles and variants. Everything from recipes on goes through
     * runSync, which ends by setting loadCompleted and calling afterLoadRunnable.
     */
    private void loadContent(Runnable afterLoadRunnable, final boolean isFirstLoad)
    {
        // Cleared so other threads see the items as not loaded while the maps fill.
        this.loaded = false;

        LoadTimer loadTimer = new LoadTimer();
        LoadProgress loadProgress = new LoadProgress();
        // LoadProgress records a named step for each phase; printSummary lists them after a timed
        // first load.
        loadProgress.step("extract-internal-files");
        if(Config.checkInternalFiles)
        {
            FileChecksum.check();
        }

        if(Config.logInit) DebugLog.info(ChatColor.AQUA+"[Init] Loading content...");

        loadProgress.step("contents-cache");
        // true: this refresh logs the legacy-layout warnings.
        refreshFolders(true);

        loadProgress.step("find-files");
        // Every .yml file under the content folders, searched recursively and sorted by path.
        List<File> yamls = getYmlFiles(true);

        // Files deleted since the previous load are forgotten along with their dates, so their
        // items do not load again.
        for(Iterator<ConfigFile> iterator = this.ymlFiles.values().iterator(); iterator.hasNext();)
        {
            ConfigFile ymlConfiguration = iterator.next();
            if(ymlConfiguration .getFile().exists() == false)
            {
                this.fileDates.remove(ymlConfiguration.getFile().getPath());
                iterator.remove();
            }
        }

        if(Config.logInit) DebugLog.info(ChatColor.AQUA+"[Init] Loading YML files...");
        for(File file : yamls)
        {
            // A file is parsed again when it has no recorded date or its date differs. Otherwise
            // the ConfigFile kept from the previous load is used as is.
            boolean modified = true;
            Date datemodif = (Date)fileDates.get(file.getPath());

            if(datemodif != null && datemodif.compareTo(new Date(file.lastModified())) == 0)
                modified = false;

            if(modified)
            {
                ymlFiles.remove(file.getAbsolutePath());

                // The file is parsed fresh and kept only if ConfigFile reports it valid.
                ConfigFile ymlConfiguration = new ConfigFile(plugin,false, file.getAbsolutePath(),false, false,true,false);
                if(ymlConfiguration.isValid())
                {
                    ymlFiles.put(file.getPath(), ymlConfiguration);
                    if(Config.logInit) DebugLog.info("Detected items file: "+file.getPath());
                }
            }
        }
        // Dates are recorded for every kept file, parsed again or not, before disabled files are
        // filtered out.
        ymlFiles.forEach((BiConsumer<String, ConfigFile>) (k,v) -> fileDates.put(k, new Date(v.getFile().lastModified())));
        // Files with info.enabled false leave ymlFiles but keep their recorded date. An unchanged
        // disabled file is therefore not parsed again and stays out on later loads until it is
        // modified.
        ymlFiles.entrySet().removeIf((entry) -> {
            ConfigFile configFile = (ConfigFile)((Map.Entry)entry).getValue();
            return !configFile.getBoolean("info.enabled", Boolean.valueOf(true));
        });



        loadProgress.step("font-images");
        // Font images load before items because the font-image replacement at the end of each item
        // uses them.
        this.fontImages.load();

        // With HUDs off the manager is only disabled, and the sync stage also skips
        // hudFeature.init.
        if(Main.config.getFlag("huds.enabled"))
        {
            loadProgress.step("huds");
            this.hudManager.load();
        } else
            hudManager.setEnabled(false);

        // Crop namespaced id -> list of result item ids. The ids stay strings until the sync stage
        // resolves them, when every item exists.
        HashMap seedResults = new HashMap<>();

        // ==================== Langs ====================
        loadProgress.step("langs");
        // The Minecraft language overwrites are rebuilt from scratch each load; translations are
        // only added to here.
        minecraftLangOverwrites.clear();

        // Every file's dictionary loads before any item, so translate finds keys that a file later
        // in the order defines.
        for(ConfigFile ymlConfiguration : (Collection<ConfigFile>)ymlFiles.values())
        {
            loadDictionaries(ymlConfiguration);
            loadMinecraftLangOverwrites(ymlConfiguration);
        }

        // ================= Armors ===================
        loadProgress.step("armors");
        // Renders load in a pass of their own, so an armor piece in any file can name a render
        // from any other file through custom_armor.
        for(ConfigFile config : (Collection<ConfigFile>)ymlFiles.values())
        {
            // ============= ARMORS RENDERING ===================
            if(!config.hasPath("armors_rendering"))
                continue;
            // A file without info.namespace is skipped for renders only; the item pass checks the
            // namespace again.
            String namespace = config.getString("info.namespace",null);
            if(namespace == null)
            {
                DebugLog.error("Missing namespace in file: "+config.getPath());
                continue;
            }
            boolean yamlDirty = false;
            ConfigurationSection armorsRendering = config.getSection("armors_rendering");
            for (String armorRenderingName : armorsRendering.getKeys(false))
            {
                // color is required. parseColor gives null for a missing or unreadable value, and
                // the render is skipped.
                Color color = RandomUtils.parseColor(armorsRendering.getString(armorRenderingName+".color",null));
                if(color == null)
                {
                    DebugLog.error(ChatColor.RED+"'color' property missing for armors_rendering '"+armorRenderingName+"'. File: "+config.getPath());
                    continue;
                }
                // The RGB int is the render's key in armorRenderByColor, so two renders cannot
                // share it.
                int colorInt = color.asRGB();
                // On a clash, ColorFixer looks for a nearby free color. The new hex value is
                // written back into the file, so the next load reads it directly.
                if(armorRenderByColor.containsKey(colorInt))
                {
                    DebugLog.warn(ChatColor.YELLOW+"armors_rendering '"+armorRenderingName+"' is using the same color as another render '"+
                        ((ArmorRenderData)armorRenderByColor.get(colorInt)).getNamespacedID()+"'. Trying to generate a new similar color...");
                    // When no free color is found, the render is still registered with its
                    // original color and takes that color's slot in armorRenderByColor.
                    Integer newColor = ColorFixer.findSimilarColor(colorInt, armorRenderByColor);
                    if(newColor == null)
                    {
                        DebugLog.error(ChatColor.RED + "Failed to find a proper color for armors_rendering '"+armorRenderingName+"'. Decide another color. File: "+config.getPath());
                    } else
                    {
                        DebugLog.error(ChatColor.GREEN + "Fixed color for armors_render '"+armorRenderingName+"'. ");
                        colorInt = newColor;
                        color = RandomUtils.fromRgb(colorInt);
                        config.set("armors_rendering."+armorRenderingName+".color", RandomUtils.toHex(colorInt));
                        yamlDirty = true;
                    }
                }
                // Defaults for missing keys: no layer or emissive textures, use_color false,
                // animation speed 24 without interpolation, and emissive_type 1.
                ArmorRenderData armorRenderData = new ArmorRenderData(
                        config,
                        namespace,
                        armorRenderingName,
                        color,
                        armorsRendering.getString(armorRenderingName+".layer_1",null),
                        armorsRendering.getString(armorRenderingName+".layer_2",null),
                        armorsRendering.getString(armorRenderingName+".emissive_1",null),
                        armorsRendering.getString(armorRenderingName+".emissive_2",null),
                        armorsRendering.getBoolean(armorRenderingName+".use_color", false),
                        armorsRendering.getInt(armorRenderingName+".animation.speed", 24),
                        armorsRendering.getBoolean(armorRenderingName+".animation.interpolation", false),
                        armorsRendering.getInt(armorRenderingName+".emissive_type", 1)
                );

                armorRenderByColor.put(colorInt, armorRenderData);
                armorRenderByNamespace.put(armorRenderData.getNamespacedID(), armorRenderData);

                if(Config.logArmors) DebugLog.info(ChatColor.AQUA+"Registered armors_rendering '"+armorRenderingName+"', color "+armorRenderData.color);
            }
            // Saved and reloaded once, after the whole section is done, so a single write covers
            // every changed color.
            if(yamlDirty)
            {
                config.save();
                config.reload();
            }

        }

        // Each entry of a shipped note block blockstates file on a REAL_NOTE state keeps that id from custom blocks.
        blockIdsInUse.clear();
        // Reserves the note-block states that a shipped blockstates file defines, so assignBlockId
        // never gives them to a REAL_NOTE block. The loop stops at once when the file is absent or
        // has no variants.
        JsonObject shippedNotes = ServerBridge.Generator.shippedJson("minecraft/blockstates/note_block.json");
        for (int id = 256; id < 1006 && shippedNotes != null && shippedNotes.has("variants"); id++)
        {
            // The variant key is the part inside the brackets of the state string. A state ending
            // in [a=1,b=2] gives 'a=1,b=2', which is looked up among the variants.
            String state = BlockInstruments.noteBlock(id).getAsString();
            String entry = state.substring(state.indexOf('[') + 1, state.length() - 1);
            if (shippedNotes.getAsJsonObject("variants").has(entry))
                blockIdsInUse.put(id, entry);
        }

        loadProgress.step("items");

        // The main item pass, one file at a time. Each item is built by its kind and then gets its
        // model, meta, potion, armor or book data, enchants, attributes, lore, hooks and NBT. It
        // gets a CustomModelData if it is not a template, is finished, and is then filed into the
        // indexes.
        for(ConfigFile config : (Collection<ConfigFile>)ymlFiles.values())
        {
            String namespace = config.getStringValue("info.namespace");
            if(namespace == null)
            {
                DebugLog.error("No namespace. File: "+config.getPath());
                continue;
            }
            // An invalid namespace skips the whole file, including its liquids and foliages.
            if(!NameValidator.isValidNamespace(namespace))
            {
                DebugLog.error("Non [a-z0-9_.-] character in namespace '"+namespace+"' in yml file: "+config.getPath());
                NameValidator.printAllowedChars();
                continue;
            }
            this.loadedNamespaces.add(namespace);
            // A file without an items section is skipped entirely, so its liquids and foliages are
            // not read either.
            List listItems = config.getKeyList("items");
            if(listItems == null)
            {
                if(Main.config.getFlag("debug.items.log-items-loading"))  DebugLog.info(ChatColor.YELLOW+"    No item found in file "+config.getFileName());
                continue;
            }

            // Set when an armor color is changed; the file is saved once after all its items.
            boolean yamlChange = false;
            for(String itemName : (List<String>)listItems)
            {
                // Items are enabled unless set otherwise. Disabled items never get an id or a
                // cache entry.
                boolean enabled = config.getBoolean(itemPath(itemName,".enabled"), Boolean.valueOf(true));
                if(!enabled)
                {
                    if(Main.config.getFlag("debug.items.log-items-loading-disabled")) DebugLog.info("    Ignored disabled item: "+itemName+", namespace: "+namespace);
                    continue;
                }
                if(Main.config.getFlag("debug.items.log-items-loading")) DebugLog.info("    Loading item: "+itemName);
                // The name is checked after the enabled flag, so a disabled item with an invalid
                // name is ignored without any error.
                if(!NameValidator.isValidItemName(itemName))
                {
                    DebugLog.error("Non [a-z0-9_.-] character in custom item name '"+itemName+"' in yml file: "+config.getPath());
                    NameValidator.printAllowedChars();
                    continue;
                }

                // _materialName keeps the raw text for the unknown-material error further down.
                String _materialName = config.getStringValue(itemPath(itemName,".resource.material"));
                Material material = config.getMaterial(itemPath(itemName,".resource.material"));
                // The name defaults to the item id when display_name is missing.
                String displayName = config.getString(itemPath(itemName,".display_name"), itemName);

                // Translated before the white prefix is added, so a translated value that carries
                // its own color keeps it.
                displayName = translations.translate(displayName);
                if(!RandomUtils.hasColorPrefix(displayName)) displayName = ChatColor.WHITE+displayName;

                // -1 means no usages limit; any other value later sets both the maximum and the
                // current usages.
                int durabilityUses = config.getInt(itemPath(itemName,".durability.usages"), -1);

                // Templates are built like other items but go only into the manual maps and get no
                // CustomModelData. variant_of names a template by id.
                boolean isTemplate = config.getBoolean(itemPath(itemName,".template"), Boolean.valueOf(false));
                String variantOf = config.getString(itemPath(itemName,".variant_of"), (String)null);

                // items with mob, mob_animation or entity behaviours and no material default to POTION
                if(material == null && (config.hasPath(itemPath(itemName,".behaviours.mob")) || config.hasPath(itemPath(itemName,".behaviours.mob_animation")) || config.hasPath(itemPath(itemName,".behaviours.entity"))))
                {
                    // With this fallback, such an item does not reach the armor branch, which
                    // needs an armor slot.
                    material = Material.POTION;
                }

                // The branches below choose the class: durability items for damageable materials,
                // blocks or fires for placed_model, crops for seed.crop_block, plain items
                // otherwise, and leather armor when no material resolves.
                CustomItem customItem;
                if(material != null)
                {
                    // Block-only and other materials that are not items are rejected.
                    if(!material.isItem())
                    {
                        DebugLog.error("ERROR! Material "+ChatColor.AQUA+material+ChatColor.RED+" is not an obtainable material, change it. Custom item: "+
                                ChatColor.AQUA+namespace+":"+itemName +ChatColor.RED+". File: "+ config.getPath());
                        continue;
                    }
                    // Damageable materials use the durability classes. max_custom_durability
                    // defaults to the vanilla maximum, and custom_durability defaults to that cap.
                    if(EquipmentUtils.hasDurability(material))
                    {
                        int maxCustomDurability = config.getInt(itemPath(itemName,".durability.max_custom_durability"), material.getMaxDurability());

                        // Bows and crossbows read their arrow settings from separate paths,
                        // specific_properties.bow and specific_properties.crossbow; only the
                        // crossbow adds multishot and firework.
                        if(material == Material.BOW)
                        {
                            customItem = new ExtendedItem(isTemplate, config, namespace, itemName, material, maxCustomDurability,
                                    config.getInt(itemPath(itemName,".durability.custom_durability"), maxCustomDurability),
                                    config.getBoolean(itemPath(itemName,".durability.disappear_when_broken"), Boolean.valueOf(true)),
                                    config.getBoolean(itemPath(itemName,".durability.unbreakable"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName,".specific_properties.bow.glow_arrows"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName,".specific_properties.bow.fire_arrows"), Boolean.valueOf(false)),
                                    config.getDouble(itemPath(itemName,".specific_properties.bow.arrow_damage"), -1.0)
                            );
                        } else if(material == Material.CROSSBOW)
                        {
                            customItem = new AdvancedItem(isTemplate, config, namespace, itemName, material, maxCustomDurability,
                                    config.getInt(itemPath(itemName,".durability.custom_durability"), maxCustomDurability),
                                    config.getBoolean(itemPath(itemName,".durability.disappear_when_broken"), Boolean.valueOf(true)),
                                    config.getBoolean(itemPath(itemName,".durability.unbreakable"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName,".specific_properties.crossbow.glow_arrows"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName,".specific_properties.crossbow.fire_arrows"), Boolean.valueOf(false)),
                                    config.getDouble(itemPath(itemName,".specific_properties.crossbow.arrow_damage"), -1.0),
                                    config.getBoolean(itemPath(itemName,".specific_properties.crossbow.multishot"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName,".specific_properties.crossbow.firework"), Boolean.valueOf(false))
                            );
                        } else
                        {
                            customItem = new DurabilityItem(isTemplate, config, namespace, itemName, material, maxCustomDurability,
                                    config.getInt(itemPath(itemName,".durability.custom_durability"), maxCustomDurability),
                                    config.getBoolean(itemPath(itemName,".durability.disappear_when_broken"), Boolean.valueOf(true)),
                                    config.getBoolean(itemPath(itemName,".durability.unbreakable"), Boolean.valueOf(false))
                            );
                        }
                        ((DurabilityItem)customItem).setShowDurabilityLore(config.getBoolean(itemPath(itemName,".durability.show_custom_durability_lore"), (Boolean)null));
                    }
                    else if(config.hasPath(itemPath(itemName,".specific_properties.block.placed_model")))
                    {
                        // A block item cannot be a template. The flag is cleared with a warning,
                        // so the block id below is always assigned.
                        if(isTemplate)
                        {
                            isTemplate = false;
                            DebugLog.error("Warning: Blocks cannot be templates. May be fixed in the next updates. "+
                                    ChatColor.AQUA+namespace+":"+itemName +ChatColor.RED+". File: "+ config.getPath());
                        }

                        // placed_model.type must name a PlacementType exactly. A missing or
                        // unknown value throws, and the catch in load ends the whole load.
                        PlacementType type = PlacementType.valueOf(config.getStringValue(itemPath(itemName,".specific_properties.block.placed_model.type")));
                        // -999 is the starting value, and assignBlockId overwrites it right after.
                        int blockId = -999;

                        if( !isTemplate )
                            blockId = assignBlockId(material, type, namespace, itemName);

                        // Fires draw their ids from their own range of 1 to 15; -1 means that
                        // range is full.
                        if(type == PlacementType.FIRE)
                        {
                            if(blockId == -1)
                            {
                                DebugLog.error("ERROR! Fire "+ChatColor.AQUA+namespace+":"+itemName +ChatColor.RED+" would have a block id > than 15." );
                                continue;
                            }
                            customItem = new CustomFire(isTemplate, config, namespace, itemName, material, blockId);
                        }
                        else
                        {
                            // break_particles must name a BreakParticles constant and defaults to
                            // VANILLA; like the type, a bad value throws.
                            BreakParticles breakParticles = BreakParticles.valueOf(config.getString(itemPath(itemName,".specific_properties.block.placed_model.break_particles"),"VANILLA"));

                            // -1 from assignBlockId means the type's id range is used up or the
                            // type is not handled; the item is skipped.
                            if(blockId == -1)
                            {
                                DebugLog.error("ERROR! Block "+ChatColor.AQUA+namespace+":"+itemName +ChatColor.RED+" would have a block id > than"
                                        + " the max limit for blocks of type '" + type + "'. In order to add more blocks please use another"
                                        + " type of block (REAL, REAL_NOTE, REAL_TRANSPARENT or TILE)." );
                                continue;
                            }

                            List<BlockModelVariant> customModels = null;
                            // Optional model variants. Each needs a model, and its rotations must
                            // be multiples of 90.
                            ConfigurationSection customModelsSection = config.getSection(itemPath(itemName,".specific_properties.block.placed_model.custom_variants"));
                            if(customModelsSection != null) {
                                customModels = new ArrayList<>();
                                for (String customModelId : customModelsSection.getKeys(false))
                                {
                                    ConfigurationSection customModelSection = customModelsSection.getConfigurationSection(customModelId);

                                    String model = customModelSection.getString("model", null);
                                    if(model == null)
                                    {
                                        DebugLog.error("Missing 'model' for 'custom_variant' '"+customModelId+"' of block '"+namespace+"'. File: "+ config.getPath());
                                        continue;
                                    }
                                    // These values are cast directly, so a non-integer x or y in
                                    // the file throws ClassCastException.
                                    Integer rotationX = (Integer)customModelSection.get("x", null);
                                    Integer rotationY = (Integer)customModelSection.get("y", null);
                                    // For example, x: 45 gives 45 % 90 = 45 and the variant is
                                    // skipped, while x: 180 passes.
                                    if(rotationX != null && (rotationX % 90) != 0)
                                    {
                                        DebugLog.error("Invalid 'x' for '"+model+"' block model. Allowed values: 0,90,180,270. File: "+ config.getPath());
                                        continue;
                                    }
                                    if(rotationY != null && (rotationY % 90) != 0)
                                    {
                                        DebugLog.error("Invalid 'y' for '"+model+"' block model. Allowed values: 0,90,180,270. File: "+ config.getPath());
                                        continue;
                                    }

                                    // A bare model name takes the item's namespace: 'leaves_alt'
                                    // in namespace 'myns' becomes 'myns:leaves_alt'.
                                    if( !model.contains(":") )
                                        model = namespace + ":" + model;
                                    customModels.add(new BlockModelVariant(model, (Integer)customModelSection.get("weight", null), rotationX, rotationY, (Boolean)customModelSection.get("uvlock", null)));
                                }
                            }

                            // Hardness defaults to 0.5 and is stored with 0.2 added, so an unset
                            // hardness becomes 0.7. The four tool lists, shift_up, the
                            // placeable_on flags and rotations also default when absent.
                            customItem = new CustomBlockItem(isTemplate, config, namespace, itemName, material, blockId, type,breakParticles,
                                    config.getBoolean(itemPath(itemName,".specific_properties.block.cancel_drop"), Boolean.valueOf(false)),
                                    config.getInt(itemPath(itemName,".specific_properties.block.light_level"), -1),
                                    config.getStringList(itemPath(itemName,".specific_properties.block.break_tools_blacklist")),
                                    config.getStringList(itemPath(itemName,".specific_properties.block.break_tools_whitelist")),
                                    config.getStringList(itemPath(itemName,".specific_properties.block.events_tools_blacklist")),
                                    config.getStringList(itemPath(itemName,".specific_properties.block.events_tools_whitelist")),
                                    config.getFloat(itemPath(itemName,".specific_properties.block.hardness"), 0.5F) + 0.2F,
                                    config.getBoolean(itemPath(itemName,".specific_properties.block.placed_model.shift_up"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName, ".specific_properties.block.placed_model.placeable_on_other_real_wire"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName, ".specific_properties.block.placed_model.placeable_on_water"), Boolean.valueOf(false)),
                                    config.getBoolean(itemPath(itemName, ".specific_properties.block.placed_model.placeable_on_lava"), Boolean.valueOf(false)),
                                    config.getInt(itemPath(itemName, ".specific_properties.block.placed_model.rotx"), 0),
                                    config.getInt(itemPath(itemName, ".specific_properties.block.placed_model.roty"), 0),
                                    customModels);

                            ((CustomBlockItem)customItem).setBreakSound(
                                    config.getString(itemPath(itemName,".specific_properties.block.sound.break.name"), null),
                                    config.getFloat(itemPath(itemName,".specific_properties.block.sound.break.volume"), 1.0f),
                                    config.getFloat(itemPath(itemName,".specific_properties.block.sound.break.pitch"), 1.0f));

                            ((CustomBlockItem)customItem).setPlaceSound(
                                    config.getString(itemPath(itemName,".specific_properties.block.sound.place.name"), null),
                                    config.getFloat(itemPath(itemName,".specific_properties.block.sound.place.volume"), 1.0f),
                                    config.getFloat(itemPath(itemName,".specific_properties.block.sound.place.pitch"), 1.0f));

                            ((CustomBlockItem)customItem).setNoExplosion(config.getBoolean(itemPath(itemName,".specific_properties.block.no_explosion"), Boolean.valueOf(false)).booleanValue());
                            ((CustomBlockItem)customItem).setBlastResistance(config.getFloat(itemPath(itemName,".specific_properties.block.blast_resistance"), -1f));
                            // A REAL_NOTE block without a configured place sound gets
                            // BLOCK_STONE_PLACE at volume and pitch 1.
                            if(((CustomBlockItem)customItem).blockType == PlacementType.REAL_NOTE)
                            {
                                if( !((CustomBlockItem) customItem).sound.getPlaceSound().isSet() )
                                    ((CustomBlockItem)customItem).setPlaceSound("BLOCK_STONE_PLACE", 1f, 1f);
                            }

                            // Blocks go into the block indexes at once. Fires do not.
                            placedBlocks.add((CustomBlockItem)customItem);
                            blocksByNamespacedId.put( customItem.getNamespacedID(), (CustomBlockItem) customItem);
                            blocksByBlockId.put(blockId, (CustomBlockItem)customItem);
                        }
                    }
                    else if(config.hasPath(itemPath(itemName,".specific_properties.seed.crop_block")))
                    {
                        // The crop stores its ordered SeedResult amounts and chances now. The
                        // result item ids wait as strings in seedResults, and the sync stage pairs
                        // them with the results by position.
                        customItem = new CustomCrop(isTemplate, config, namespace, itemName, material, config.getMaterial(itemPath(itemName,".specific_properties.seed.crop_block")));
                        List results = new ArrayList();
                        for( String seedResultString : (List<String>)config.getKeyList(itemPath(itemName,".specific_properties.seed.results")))
                        {
                            // For each result, min and max amount default to 1, chance to 100 and
                            // ignore_fortune to false.
                            SeedResult currentResult = new SeedResult(
                                    config.getInt(itemPath(itemName,".specific_properties.seed.results."+seedResultString+".min_amount"), 1),
                                    config.getInt(itemPath(itemName,".specific_properties.seed.results."+seedResultString+".max_amount"), 1),
                                    config.getFloat(itemPath(itemName,".specific_properties.seed.results."+seedResultString+".chance"), 100f),
                                    config.getBoolean(itemPath(itemName,".specific_properties.seed.results."+seedResultString+".ignore_fortune"), Boolean.valueOf(false)).booleanValue());

                            ((CustomCrop)customItem).addResult(currentResult);
                            results.add(  config.getStringValue(itemPath(itemName,".specific_properties.seed.results."+seedResultString+".item")) );
                        }
                        // One list per crop, in the same order as the addResult calls above.
                        seedResults.put(customItem.getNamespacedID(), results);
                    }
                    else
                    {
                        customItem = new CustomItem(isTemplate, config, namespace, itemName, material);
                    }

                } else {
                    // No material resolved. Only an item with an armor slot can still load, as a
                    // leather armor piece whose material comes from the slot.
                    if(!config.hasPath(itemPath(itemName,".specific_properties.armor.slot")))
                    {
                        DebugLog.error(ChatColor.RED + "Unknown material '" + _materialName + "' for item '" + itemName + "'. File: " + config.getPath());
                        continue;
                    }

                    String slotName = config.getString(itemPath(itemName,".specific_properties.armor.slot"), (String)null);
                    ArmorSlot armorSlot = ArmorSlot.fromName(slotName);
                    // A null material means the slot name could not be mapped to a leather piece;
                    // the item is skipped.
                    material = LeatherArmorItem.getMaterialForSlot(armorSlot);
                    if(material == null)
                    {
                        DebugLog.error("Failed to load item "+itemName+". The slot '"+slotName+"' is not a valid armor slot. File: "+config.getPath());
                        continue;
                    }

                    int maxCustomDurability = config.getInt(itemPath(itemName,".durability.max_custom_durability"), material.getMaxDurability());

                    // Color is optional. When it is null, no per-slot color check is made for the
                    // piece.
                    Color color = RandomUtils.parseColor(config.getString(itemPath(itemName,".specific_properties.armor.color"), null));

                    customItem = new LeatherArmorItem(isTemplate, config, namespace, itemName, material, maxCustomDurability,
                            config.getInt(itemPath(itemName,".durability.custom_durability"), maxCustomDurability),
                            config.getBoolean(itemPath(itemName,".durability.disappear_when_broken"), Boolean.valueOf(true)),
                            config.getBoolean(itemPath(itemName,".durability.unbreakable"), Boolean.valueOf(false)),
                            color,
                            config.getBoolean(itemPath(itemName,".specific_properties.armor.can_wear"), Boolean.valueOf(true)));

                    LeatherArmorItem customArmor = (LeatherArmorItem)customItem;
                    String customArmorNamespacedId = config.getString(itemPath(itemName,".specific_properties.armor.custom_armor"), (String)null);
                    // custom_armor links a render from armors_rendering, which has already loaded.
                    // A bare name takes the item's namespace.
                    if(customArmorNamespacedId != null)
                    {
                        if( !customArmorNamespacedId.contains(":") )
                            customArmorNamespacedId = namespace + ":" + customArmorNamespacedId;
                        ArmorRenderData armorRenderData = (ArmorRenderData)this.armorRenderByNamespace.get(customArmorNamespacedId);
                        if(armorRenderData != null)
                        {
                            if(Config.logArmors) DebugLog.info(ChatColor.GREEN+"Set custom_armor '"+customArmorNamespacedId+"' for item '"+customArmor.getNamespacedID()+"'. File: "+customArmor.getConfig().getPath());
                            customArmor.setArmorRender(armorRenderData);
                        } else
                        {
                            DebugLog.error("Unknown custom_armor '"+customArmorNamespacedId+"' for item '"+customArmor.getNamespacedID()+"'. File: "+customArmor.getConfig().getPath());
                        }
                    }

                    // Check if another item of the same slot has the same RGB color
                    if(customArmor.getArmorRender() == null && color != null)
                    {
                        // Only pieces without a render compete for slot colors. On a clash the
                        // piece is recolored to a nearby free value and the file is rewritten. If
                        // no value is found, the piece keeps its color and is not entered in the
                        // map.
                        int colorRGB = color.asRGB();
                        HashMap armors = (HashMap)this.armorColorsBySlot.get(customArmor.slot);
                        if(armors != null && armors.containsKey(colorRGB))
                        {
                            if(Config.logArmors) DebugLog.warn(ChatColor.YELLOW+"Armor piece "+customArmor.slot+" "+((CustomItem)armors.get(colorRGB)).getNamespacedID()+" is using the same color as "+customArmor.getNamespacedID()+". Trying to generate a new similar color...");
                            Integer newColor = ColorFixer.findSimilarColor(colorRGB, armors);
                            if(newColor == null)
                            {
                                if(Config.logArmors) DebugLog.error(ChatColor.RED+"Failed to find a proper color for armor piece "+customArmor.slot+" "+customArmor.getNamespacedID()+". Decide another color. File: "+config.getPath());
                            } else
                            {
                                if(Config.logArmors) DebugLog.error(ChatColor.GREEN+"Fixed color for armor '"+customArmor.getNamespacedID()+"'. File: "+config.getPath());
                                customArmor.setColor(RandomUtils.fromRgb(newColor.intValue()));
                                // The new color is written to the item's own color key, so the
                                // next load reads it directly.
                                config.set(itemPath(customArmor.id,".specific_properties.armor.color"), RandomUtils.toHex(newColor.intValue()));
                                yamlChange = true;
                                ((HashMap)this.armorColorsBySlot.computeIfAbsent(customArmor.slot, (slotX) -> new HashMap())).put(newColor, customArmor);
                            }
                        } else
                        {
                            ((HashMap)this.armorColorsBySlot.computeIfAbsent(customArmor.slot, (slotX) -> new HashMap())).put(colorRGB, customArmor);
                        }
                    }
                }

                // Set again here because a block item may have had its template flag cleared
                // above.
                customItem.setVariantOf(variantOf);
                customItem.setTemplate(isTemplate);

                // With generate off, the model comes from model_path. A missing path falls back to
                // the barrier item model, and a path that fails validation is not set.
                if(!config.getFlag(itemPath(itemName,".resource.generate")))
                {
                    customItem.setGenerateModel(false);
                    String modelPath = config.getStringValue(itemPath(itemName,".resource.model_path"));
                    if(modelPath == null)
                    {
                        customItem.setModelPath("minecraft:item/barrier");
                        DebugLog.error("Missing model_path attribute for item '"+customItem.getNamespacedID()+"' with attribute 'generate: false'. File: "+config.getPath());
                    } else
                    {
                        if(NameValidator.isValidModelPath(modelPath)) customItem.setModelPath(modelPath);
                    }
                    if(Main.config.getFlag("debug.items.log-items-loading"))  DebugLog.info("      generate = false, model_path: "+customItem.getModelPath());
                } else
                {
                    // With generate on, the configured textures and optional parent feed model
                    // generation.
                    customItem.setGenerateModel(true);
                    customItem.setTextures(config.getStringList(itemPath(itemName,".resource.textures")));
                    String parent = config.getString(itemPath(itemName,".resource.parent"), (String)null);
                    customItem.setParent(parent);

                    if(Main.config.getFlag("debug.items.log-items-loading"))  DebugLog.info("      parent: "+customItem.getModelPath());
                }

                if(Main.config.getFlag("debug.items.log-items-loading"))  DebugLog.info("      Assigned custom_model_data: "+customItem.getCustomModelData());

                // A usages limit starts full: both the maximum and the current count are set to
                // it, then updateUsages runs.
                if(durabilityUses != -1)
                {
                    customItem.setMaxUsages(durabilityUses);
                    customItem.setUsages(durabilityUses);
                    customItem.updateUsages();
                }

                // Bukkit returns a copy of the meta, so the flags below take effect only through
                // the setItemMeta call that follows them.
                ItemMeta itemMeta = customItem.getItemMeta();
                if(config.hasPath(itemPath(itemName,".behaviours.mob")))
                {
                    // Items with the mob behaviour hide potion effects.
                    itemMeta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});
                }
                List<String> itemFlags = customItem.getConfig().getStringList(itemPath(itemName,".item_flags"));
                for(String sItemFlag : itemFlags)
                {
                    // A flag name must match an ItemFlag constant exactly, case included. Unknown
                    // names are logged and skipped, which keeps valueOf from throwing.
                    Boolean flagFound = Arrays.stream(ItemFlag.values()).anyMatch(itemFlag -> itemFlag.name().equals(sItemFlag));
                    if(!flagFound)
                    {
                        DebugLog.error("Missing item_flags '"+sItemFlag+"' for item '"+customItem.getNamespacedID()+"'. File: "+config.getPath());
                        continue;
                    }
                    itemMeta.addItemFlags(new ItemFlag[]{ItemFlag.valueOf(sItemFlag)});
                }
                customItem.setItemMeta(itemMeta);

                // Potions take a base type, WATER by default, and a color. parseRgb gives -1 for
                // an unreadable color, which is logged and not applied.
                if((customItem.getType() == Material.POTION) || (customItem.getType() == Material.SPLASH_POTION) || (customItem.getType() == Material.LINGERING_POTION))
                {
                    // PotionType.valueOf throws on an unknown type and ends the load.
                    PotionType potionType = PotionType.valueOf(customItem.getConfig().getString(itemPath(itemName,".specific_properties.potion.type"), "WATER"));
                    String potionColor = customItem.getConfig().getString(itemPath(itemName,".specific_properties.potion.color"), "WHITE");
                    int rgb = RandomUtils.parseRgb(potionColor);
                    if(rgb == -1)
                        DebugLog.error("Missing potion.color '"+potionColor+"' for item '"+customItem.getNamespacedID()+"'. File: "+config.getPath());

                    // Custom effects are cleared so only the base potion data remains, and effects
                    // are hidden from the tooltip.
                    PotionMeta potionMeta = (PotionMeta)customItem.getItemMeta();
                    potionMeta.clearCustomEffects();
                    potionMeta.setBasePotionData(new PotionData(potionType));
                    potionMeta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});

                    customItem.setItemMeta(potionMeta);
                    if(rgb != -1)
                    {
                        // The color is written straight into NBT, and applyNbt puts it back onto
                        // the item.
                        customItem.getNbt().setInt("CustomPotionColor", rgb);
                        customItem.getNbt().applyNbt();
                    }
                }
                else if(customItem.getType() == Material.LEATHER_HORSE_ARMOR)
                {
                    String colorString = customItem.getConfig().getString(itemPath(itemName,".specific_properties.leather_horse_armor.color"), "WHITE");
                    int rgb = RandomUtils.parseRgb(colorString);
                    if(rgb == -1)
                        DebugLog.error("Missing leather_horse_armor.color '"+colorString+"' for item '"+customItem.getNamespacedID()+"'. File: "+config.getPath());

                    // The horse armor is prepared and synced before the color goes into its
                    // display compound.
                    EquipmentUtils.prepareHorseArmor(customItem);
                    customItem.syncNbt();

                    if(rgb != -1)
                    {
                        customItem.getNbt().getCompound("display").setInt("color", rgb);
                        customItem.getNbt().applyNbt();
                    }

                }
                else if(customItem.getType() == Material.WRITTEN_BOOK)
                {
                    // Written books use the translated display name as title. The author defaults
                    // to a single space and the generation to TATTERED, and valueOf throws on an
                    // unknown generation. Pages come from the multiline value or stay empty.
                    BookUtils.setTitle(customItem, displayName);
                    BookUtils.setAuthor(customItem, config.getString(itemPath(itemName,".specific_properties.book.author"), " "));
                    BookUtils.setGeneration(customItem, BookMeta.Generation.valueOf(config.getString(itemPath(itemName,".specific_properties.book.generation"), "TATTERED")));
                    if(config.hasPath(itemPath(itemName,".specific_properties.book.pages")))
                    {
                        BookUtils.setPages(customItem, config.getMultiline(itemPath(itemName,".specific_properties.book.pages"), true));
                    } else
                    {
                        BookUtils.setPages(customItem, new ArrayList());
                    }
                }

                // permission and all_actions_permission default to null, and events_cooldown
                // defaults to -1.
                customItem.setPermission(config.getString(itemPath(itemName,".permission"), (String)null));
                customItem.setEventsCooldown(config.getInt(itemPath(itemName,".events_cooldown"), -1));
                customItem.setAllActionsPermission(config.getString(itemPath(itemName,".all_actions_permission"), (String)null));

                // Each stat requirement is stored as its name and its raw string value.
                if(config.hasPath(itemPath(itemName,".events_needed_player_stats")))
                {
                    ConfigurationSection neededPlayerStats = config.getSection(itemPath(itemName,".events_needed_player_stats"));
                    Iterator<String> iterator = neededPlayerStats.getKeys(false).iterator();
                    while(iterator.hasNext())
                    {
                        String statName = iterator.next();
                        customItem.addNeededPlayerStat(statName, neededPlayerStats.getString(statName));
                    }
                }
                // The drop glow color is read only when the glow API is present and the item
                // enables glow.
                if(Main.hasGlowAPI && config.getBoolean(itemPath(itemName,".drop.glow.enabled"), Boolean.valueOf(false)))
                {
                    String colorstring = config.getString(itemPath(itemName,".drop.glow.color"), (String)null);
                    if(colorstring != null)
                    {
                        customItem.setGlowColor(colorstring);
                    }
                }
                customItem.setShowDropName(config.getBoolean(itemPath(itemName,".drop.show_name"), Boolean.valueOf(false)));
                // Meta is synced before the enchants so the enchant steps start from the current
                // item state.
                customItem.syncMeta();

                // Enchant entries come in four forms: NAME, NAME:level, namespace:key and
                // namespace:key:level. 'sharpness:3' has a numeric second part, so it is tried as
                // a legacy name, then as minecraft:sharpness, at level 3. 'myns:frost' is read as
                // the key myns:frost at level 1.
                if(config.hasPath(itemPath(itemName,".enchants")))
                {
                    Map enchants = new HashMap();
                    for(String enchant : (ArrayList<String>)config.getStringList(itemPath(itemName,".enchants")))
                    {
                        String[] parts = enchant.split(":");
                        Enchantment enchantment = null;
                        int level = 1;
                        if(parts.length == 1)
                        {
                            enchantment = Enchantment.getByName(parts[0]);
                            level = 1;
                            if(enchantment == null)
                                enchantment = Enchantment.getByKey(NamespacedKey.minecraft(parts[0].toLowerCase()));
                        }
                        else if(parts.length == 2)
                        {
                            // A numeric second part is a level; any other second part makes the
                            // two parts a namespaced key.
                            if(RandomUtils.isInteger(parts[1]))
                            {
                                enchantment = Enchantment.getByName(parts[0]);
                                // parseInt falls back to level 1 for text that is not a number.
                                level = RandomUtils.parseInt(parts[1], 1);
                                if(enchantment == null)
                                    enchantment = Enchantment.getByKey(NamespacedKey.minecraft(parts[0].toLowerCase()));
                            } else
                            {
                                enchantment = Enchantment.getByKey(new NamespacedKey(parts[0], parts[1]));
                                level = 1;
                            }
                        } else if(parts.length == 3)
                        {
                            enchantment = Enchantment.getByKey(new NamespacedKey(parts[0], parts[1]));
                            level = RandomUtils.parseInt(parts[2], 1);
                        }

                        // Unknown enchants go to AeWrapper when Main.hasAdvancedEnchantments is
                        // set. In that case a name AeWrapper does not know is skipped without a
                        // log line; the error below is printed only when that hook is absent.
                        if(enchantment == null)
                        {
                            if(Main.hasAdvancedEnchantments)
                            {
                                if(AeWrapper.isCustomEnchant(parts[0]))
                                {
                                    // applyEnchant returns null on success and an error text
                                    // otherwise.
                                    String errenchant = AeWrapper.applyEnchant(customItem, parts[0], level);
                                    if(errenchant == null)
                                    {
                                        customItem.syncNbt();
                                        continue;
                                    }
                                    DebugLog.error("Error applying AdvancedEnchantments enchant '"+parts[0]+"' for item '"+customItem.getNamespacedID()+": "+errenchant);
                                }
                                continue;
                            }
                            DebugLog.error("Unknown vanilla/custom enchant '"+parts[0]+"' for item '"+customItem.getNamespacedID()+"'. File: "+config.getPath());
                            continue;
                        }

                        enchants.put(enchantment, level);
                    }

                    // Added as unsafe enchantments, so levels above the vanilla limits stay, and
                    // kept on the item as an immutable copy.
                    customItem.addUnsafeEnchantments(enchants);
                    customItem.setEnchantments(ImmutableMap.copyOf(enchants));
                    customItem.syncNbt();
                }

                customItem.syncMeta();

                // Each section is named after a slot, and each leaf key inside it is one
                // attribute.
                List attributeModifiers = config.getKeyList(itemPath(itemName,".attribute_modifiers"));
                if(attributeModifiers == null)
                {
                    if(Main.config.getFlag("debug.recipes.log-attribute-modifiers-loading")) DebugLog.info(ChatColor.YELLOW+"    No attribute_modifiers found for item "+ customItem.getNamespacedID());
                } else
                {
                    boolean spoofSpeed = false;
                    boolean spoofDamage = false;
                    // Read before any modifier is added, so only the configured item_flags decide
                    // whether attributes are already hidden.
                    boolean hasHideAttributes = customItem.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES);

                    for(String slotPluralCapitalized : (List<String>)attributeModifiers)
                    {
                        ConfigurationSection aspect = config.getSection(itemPath(itemName,".attribute_modifiers."+slotPluralCapitalized));
                        // getKeys(true) also lists nested paths, such as both 'attack_damage' and
                        // 'attack_damage.value'. The .value and .operation leaves are skipped, so
                        // each attribute is added once.
                        Set<String> aspectKeys = aspect.getKeys(true);
                        for(String s : aspectKeys)
                        {
                            double amount;
                            String operation;
                            if(s.endsWith("operation")) continue;
                            if(s.endsWith("value")) continue;
                            // Section form: 'attack_damage: {value: 2, operation: multiply}' adds
                            // 2 with multiply, and a section without value is skipped. Scalar
                            // form: 'attack_damage: 5' adds 5 with 'add'.
                            if(aspect.get(s) instanceof ConfigurationSection)
                            {
                                if(!aspect.contains(s+".value")) continue;
                                amount = aspect.getDouble(s+".value", 0);
                                operation = aspect.getString(s+".operation", "add");
                            } else {
                                amount = aspect.getDouble(s, 0);
                                operation = "add";
                            }

                            // Either spelling of damage or speed marks the item for attribute
                            // spoofing.
                            if(s.contains("attackDamage") || s.contains("attack_damage")) spoofDamage = true;
                            if(s.contains("attackSpeed") || s.contains("attack_speed")) spoofSpeed = true;

                            customItem.addAttributeModifier(s, slotPluralCapitalized, amount, operation);
                        }
                    }

                    // Spoofing hides the real attribute lines and rewrites attack damage and speed
                    // for the main hand. It is skipped when the item already hides attributes, has
                    // no attack attributes, or configured neither attribute.
                    if(Config.spoofAttributes) // spoof attributes
                    {
                        if( !hasHideAttributes && EquipmentUtils.hasAttackAttributes(customItem) )
                        {
                            if (spoofDamage || spoofSpeed)
                            {
                                EquipmentUtils.hideAttributes( customItem );

                                CustomItem.spoofAttackDamage(customItem, ArmorSlot.MAINHAND);
                                customItem.syncNbt();

                                CustomItem.spoofAttackSpeed(customItem, ArmorSlot.MAINHAND);
                                customItem.syncNbt();
                            }
                        }
                    }
                }

                if(config.hasPath(itemPath(itemName,".lore")))
                {
                    List loresItemWithFonts = new ArrayList();
                    // Each lore line is translated before it is written into the item's NBT lore.
                    Iterator<String> iterator = config.getMultiline(itemPath(itemName,".lore"), false).iterator();
                    while(iterator.hasNext())
                    {
                        String loreLine = iterator.next();
                        loresItemWithFonts.add(translations.translate(loreLine));
                    }
                    EquipmentUtils.setLore(customItem.getNbt(), loresItemWithFonts);
                    customItem.syncNbt();

                }

                // Set after lore and enchants, using the translated, color-prefixed name from the
                // top of the item.
                customItem.setDisplayName(displayName);

                // Type and id are both null when the item has no mmoitem section.
                MmoItemsHook.injectMmoItem( customItem,
                        config.getString(itemPath(itemName,".mmoitem.type"), null),
                        config.getString(itemPath(itemName,".mmoitem.id"), null),
                        config.getBoolean(itemPath(itemName,".mmoitem.use_mmoitem_displayname"), Boolean.valueOf(false)).booleanValue()
                );

                // Any NullPointerException while attaching the item from ExecutableItemsHook is
                // caught and logged, and the item still loads.
                if(Main.hasExecutableItems)
                {
                    String incomingExecutableItemId = config.getString(itemPath(itemName,".executableitem.id"), null);
                    if(incomingExecutableItemId != null)
                    {
                        try
                        {
                            customItem.setExecutableItem(ExecutableItemsHook.getExecutableItem(incomingExecutableItemId));
                        } catch(NullPointerException exp)
                        {
                            DebugLog.error("Error loading ExecutableItems integration for item "+customItem.getNamespacedID()+
                                    ". Please check if the ExecutableItem of id '"+incomingExecutableItemId+"' exists in ExecutableItems plugin. File: "+config.getPath());
                        }
                    }
                }

                // Raw NBT is injected last among the data steps. A JsonSyntaxException is logged
                // and the item loads without that NBT.
                String nbt = config.getString(itemPath(itemName,".nbt"), (String)null);
                if(nbt != null)
                {
                    try
                    {
                        customItem.injectNbt(nbt);
                    } catch(JsonSyntaxException exp)
                    {
                        DebugLog.error("Error injecting NBT for item "+customItem.getNamespacedID()+
                                ". Please check if the NBT attribute is a valid NBT. Error: "+exp.getMessage()+"\nFile: "+config.getPath());
                    }
                }

                // Only items that are not templates and have no CustomModelData, or a zero one,
                // get a value: from model_id when it is set, otherwise from the id cache. A value
                // already on the item is kept.
                if(!customItem.isTemplate)
                {
                    if(!customItem.hasCustomModelData() || customItem.getCustomModelData() == 0)
                    {
                        if(!config.hasPath(itemPath(itemName,".resource.model_id")))
                        {
                            // Ids are counted per material, so the same number can be used on
                            // different materials.
                            int possibleItemId = getOrAssignCustomModelData(material, namespace, itemName);
                            customItem.setCustomModelData(possibleItemId);
                        } else
                        {
                            // model_id is honored unless another cached item of this material
                            // already uses it; then the item gets -1.
                            int modelId = config.getIntValue(itemPath(itemName,".resource.model_id"));
                            customItem.setCustomModelData(assignModelId(material, namespace, itemName,modelId));
                        }
                    }
                }

                // Applied only to the durability classes.
                if(customItem instanceof DurabilityItem)
                    DurabilityItem.applyDurability((DurabilityItem)customItem);

                // The entry 'all' blocks every enchant and stops reading the list; names read
                // before it are still stored.
                if(config.hasPath(itemPath(itemName,".blocked_enchants")))
                {
                    ArrayList blockedEnchantsList = new ArrayList();
                    for(String blockedEnchantName : (ArrayList<String>)config.getStringList(itemPath(itemName,".blocked_enchants")))
                    {
                        if(blockedEnchantName.equalsIgnoreCase("all"))
                        {
                            customItem.setAllEnchantsBlocked(true);
                            break;
                        }
                        blockedEnchantsList.add(Enchantment.getByName(blockedEnchantName));
                    }
                    customItem.setBlockedEnchants(blockedEnchantsList);
                }

                customItem.getItemMeta();
                // Font-image and text-effect replacement run after the name and lore are final, so
                // both get rewritten.
                if(replaceFontImagesInItems)
                    TextReplacer.applyToItem(customItem);
                if(replaceTextEffectsInItems)
                    TextEffects.applyToItem(customItem);
                // The item is finished before it goes into any index.
                CustomItem.finishLoading(customItem);

                // Templates go only into the manual maps; every other item goes into each primary
                // index. A second item with the same namespaced id replaces the first in the keyed
                // maps, but both stay in the material list.
                if(customItem.isTemplate)
                {
                    this.manualItemsByNamespacedId.put(customItem.getNamespacedID(), customItem);
                    this.manualItemsById.put(customItem.getId(), customItem);
                } else
                {
                    this.itemsByNamespacedId.put(customItem.getNamespacedID(), customItem);
                    this.itemsById.put(customItem.getId(), customItem);
                    this.itemsByRealId.put(customItem.realId, customItem);
                    ((List)this.itemsByMaterial.computeIfAbsent(customItem.getType(), (type) -> new ArrayList())).add(customItem);
                    ((HashMap)this.itemsByMaterialAndId.computeIfAbsent(customItem.getType(), (materials) -> new HashMap())).put(customItem.getNamespacedID(), customItem);
                    ((HashMap)this.itemsByNamespaceAndId.computeIfAbsent(customItem.getNamespace(), (materials) -> new HashMap())).put(customItem.getId(), customItem);
                }

                if(Main.config.getFlag("debug.items.log-items-loading")) DebugLog.info("Loaded item: "+customItem.getNamespacedID());
            }

            // Saved and reloaded once per file, after all armor color changes.
            if(yamlChange)
            {
                config.save();
                config.reload();
            }

            // Liquids and foliages need the version check and the liquids flag. NMSHandler gets -1
            // for each color channel an entry does not set: a liquid fills the first, a foliage
            // the second.
            if(MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId())
            {
                if(Main.config.getBoolean("liquids.enabled", Boolean.valueOf(true)))
                {
                    // ================ Liquids =================
                    for(String liquidName : (List<String>)config.getKeyList("liquids"))
                    {
                        ConfigurationSection colorSection = config.getSection("liquids."+liquidName);
                        String colorString = colorSection.getString("color");
                        // parseRgb gives -1 for an unreadable color, and that value is passed on
                        // as is.
                        int color = RandomUtils.parseRgb(colorString);

                        LiquidItem liquidItem = new LiquidItem(namespace, liquidName, color);
                        this.liquids.put(liquidItem.getNamespacedID(), liquidItem);
                        NMSHandler.registerLiquidColors(liquidItem.getNamespace(), liquidItem.getId(), color, -1, -1);


                        if(Main.config.getFlag("debug.other.log-liquids-loading"))  DebugLog.info("Loaded liquid: "+liquidItem.getNamespacedID());
                    }
                    // =========== Foliages ============
                    for(String foliageName : (List<String>)config.getKeyList("foliages"))
                    {
                        ConfigurationSection colorSection = config.getSection("foliages."+foliageName);
                        String colorString = colorSection.getString("color");
                        int color = RandomUtils.parseRgb(colorString);

                        LiquidItem foliageItem = new LiquidItem(namespace, foliageName, color);
                        this.foliages.put(foliageItem.getNamespacedID(), foliageItem);
                        NMSHandler.registerLiquidColors(foliageItem.getNamespace(), foliageItem.getId(), -1, color, -1);

                        if(Main.config.getFlag("debug.other.log-liquids-loading"))  DebugLog.info("Loaded foliage: "+foliageItem.getNamespacedID());
                    }

                }
            }

        }

        // Injected modifiers from every plugin (a null owner filter) run only once every item is
        // loaded, so a modifier can look up any item.
        this.itemsByNamespacedId.forEach((BiConsumer<String, CustomItem>) (namespacedId,item) -> {
            callInjectedModifiers(null, item);
        });

        loadProgress.step("entities");
        // Entities are read from every file, separately from the item pass.
        if(Config.entitiesEnabled)
        {
            for(ConfigFile config : (Collection<ConfigFile>)ymlFiles.values())
            {
                String namespace = config.getStringValue("info.namespace");
                loadedNamespaces.add(namespace);
                List entitiesList = config.getKeyList("entities");
                if(entitiesList == null) {
                    if( Main.config.getFlag("debug.entities.log-entities-loading") ) DebugLog.info(ChatColor.YELLOW+"    No entity found in file "+config.getFileName());
                }
                else {
                    for( String entityId : (List<String>)entitiesList)
                    {

                        // model_folder and a valid EntityType are both required. The metadata path
                        // is built as /assets/<namespace>/models/<model_folder>/.metadata.
                        ConfigurationSection entityConfiguration = config.getSection("entities."+entityId);
                        String modelFolder = entityConfiguration.getString("model_folder", (String)null);
                        if(modelFolder == null)
                        {
                            DebugLog.error("Missing 'model_folder' for entity '"+entityId+"'. File: "+config.getPath());
                            continue;
                        }
                        String entityType = entityConfiguration.getString("type",null);
                        // EnumUtils.parseEnum gives null for a missing or unknown type.
                        EntityType parsedEntityType = (EntityType)EnumUtils.parseEnum(entityType, EntityType.class, null);
                        if(parsedEntityType == null)
                        {
                            DebugLog.error("Missing 'type' for entity '"+entityId+"'. File: "+config.getPath());
                            continue;
                        }


                        // Unset values are passed as these defaults: max_health -999, both speeds
                        // -1, silent, mount_on_interact and shadow true, the other flags false.
                        EntityManager.getInstance().registerEntity(
                                namespace,
                                entityId,
                                "/assets/"+namespace+"/models/"+modelFolder+"/.metadata",
                                entityConfiguration.getString("display_name",entityId),
                                parsedEntityType,
                                entityConfiguration.getBoolean("boss_bar.enabled",false),
                                entityConfiguration.getBoolean("silent",true),
                                entityConfiguration.getBoolean("can_sun_burn",false),
                                entityConfiguration.getBoolean("can_drop_loot",false),
                                entityConfiguration.getBoolean("mount_on_interact",true),
                                entityConfiguration.getBoolean("shadow",true),
                                entityConfiguration.getDouble("max_health",-999.0),
                                entityConfiguration.getString("boss_bar.style", (String)null),
                                entityConfiguration.getString("boss_bar.color", (String)null),
                                entityConfiguration.getDouble("speed.movement",-1.0),
                                entityConfiguration.getDouble("speed.flying",-1.0)
                        );

                    }
                }
            }
        }

        // The previous load's counts decide this. If it had any liquid, foliage or fluid block,
        // the server-side liquid data is refreshed and a restart is advised. On the first load
        // after a server start the static counts are 0, so nothing is refreshed.
        if(oldLiquidCount > 0 || oldFoliageCount > 0 || oldFluidCount > 0)
        {
            NMSHandler.refreshLiquids();
            DebugLog.error("IMPORTANT: if you add new liquids PLEASE RESTART THE SERVER or you won't see them.");
        }
        // Stored after the check, so the next reload compares against this load.
        oldLiquidCount = this.liquids.size();
        oldFoliageCount = this.foliages.size();
        oldFluidCount = this.fluidBlocks.size();

        // The liquid listeners are rebuilt only when liquids exist. Otherwise the ones reload
        // unregistered stay unregistered.
        if(this.liquids.size() > 0)
        {
            Listeners.unregister(this.liquidBucketListener);
            Listeners.unregister(this.liquidAnalyzerListener);

            if(MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId())
            {
                if(Main.config.getBoolean("liquids.enabled", Boolean.valueOf(true)))
                {
                    this.liquidBucketListener = new LiquidBucketListener(this.plugin, this);
                    this.liquidAnalyzerListener = new LiquidAnalyzerListener(this.plugin, this);
                }
            }
        }

        // Set before the second stage: items, entities and liquids can be used from here on,
        // recipes not yet.
        loaded = true;
        // The second stage runs on the main thread unless Config.directSync is set. It covers
        // break particles, recipes, indexes, behaviours, variants, emotes, counters, cache saves,
        // loot, metrics and the text handlers.
        runSync(() ->{

            loadProgress.step("recipes");
            // Synchronized lists, because they are filled here and read later by the async
            // recipes-2 task.
            List loadingRecipes = Collections.synchronizedList(new ArrayList());
            List loadingCookingRecipes = Collections.synchronizedList(new ArrayList());
            List loadingSmithingRecipes = Collections.synchronizedList(new ArrayList());
            for(ConfigFile config : (Collection<ConfigFile>)this.ymlFiles.values())
            {
                // ================ items ================

                String namespace = config.getStringValue("info.namespace");

                // Break particle materials are resolved here, not in the item pass, because they
                // may name another custom item, which must already be loaded.
                List itemsList = config.getKeyList("items");
                if(itemsList != null)
                    for(String itemName : (List<String>)itemsList)
                    {
                        // The lookup uses the bare id, so when another namespace has an item with
                        // the same id, getItem may return that item instead.
                        CustomItem customItem = getInstance().getItem(itemName);
                        if(customItem == null)
                            continue;

                        if(!config.hasPath(itemPath(itemName,".specific_properties.block.placed_model.break_particles_material"))) continue;

                        if(customItem instanceof CustomBlockItem)
                        {
                            String materialName = config.getStringValue(itemPath(itemName,".specific_properties.block.placed_model.break_particles_material"));
                            // A vanilla name must be a block material; any other text must be a
                            // custom item id.
                            if(EnumUtils.isEnumValue(materialName.toUpperCase(), Material.class))
                            {
                                if(Material.valueOf(materialName.toUpperCase()).isBlock())
                                    ((CustomBlockItem) customItem).placedModel.setBreakParticlesMaterial(Material.valueOf(materialName.toUpperCase()));
                                else
                                    DebugLog.error("Invalid break_particles_material '"+materialName+"' for item '"+customItem.getNamespacedID()+"'. It's an ITEM, not a BLOCK. Please use a BLOCK material name. File: "+config.getPath());
                            } else
                            {
                                if(this.hasItem(materialName))
                                    ((CustomBlockItem) customItem).placedModel.setBreakParticlesItem(getItem(materialName));
                                else
                                    DebugLog.error("Invalid break_particles_material '"+materialName+"' for item '"+customItem.getNamespacedID()+"' please make sure it's a vanilla material or a custom item. File: "+config.getPath());
                            }
                        }
                    }
                // A file without a recipes section stops here.
                List recipes = config.getKeyList("recipes");
                if(recipes == null) {
                    if( Main.config.getFlag("debug.recipes.log-recipes-loading")) DebugLog.info(ChatColor.YELLOW+"    No recipes found in file "+config.getFileName());
                    continue;
                }

                for(String recipesTypeName : (List<String>)recipes)
                {
                    Iterator itemsForThisRecipeTypeIterator;
                    String itemNamespacedID;
                    ConfigurationSection section;
                    // Recipe types other than these four fall to default and are ignored.
                    switch(recipesTypeName){
                        case "crafting_table":
                            itemsForThisRecipeTypeIterator = config.getKeyList("recipes."+recipesTypeName).iterator();
                            while(itemsForThisRecipeTypeIterator.hasNext())
                            {
                                itemNamespacedID = (String)itemsForThisRecipeTypeIterator.next();
                                String recipePath = "recipes."+recipesTypeName+"."+itemNamespacedID;

                                if(!config.getBoolean(recipePath+".enabled", Boolean.valueOf(true)))
                                {
                                    if( Main.config.getFlag("debug.recipes.log-recipes-loading-disabled")) DebugLog.info("    Ignored disabled crafting_table recipe: "+itemNamespacedID);
                                    continue;
                                }
                                if(Main.config.getFlag("debug.recipes.log-recipes-loading"))  DebugLog.info(ChatColor.WHITE+"Loading crafting_table recipe: "+itemNamespacedID);

                                // amount defaults to 1 and shapeless to false.
                                int amount = config.getInt(recipePath+".result.amount", 1);
                                boolean shapeless = config.getBoolean(recipePath+".shapeless", Boolean.valueOf(false));
                                String itemName = config.getStringValue(recipePath+".result.item");

                                // getItemStack without a path returns null for an unknown result,
                                // so the recipe is skipped with a notice.
                                ItemStack resultStack = getItemStack(itemName);
                                if(resultStack == null) {
                                    DebugLog.info(ChatColor.YELLOW+"Result item '"+itemName+"' not found in crafting recipe '"+recipePath+"'. File "+ config.getPath());
                                    continue;
                                }

                                // The result is cloned before its amount is set, so the shared
                                // item is never changed.
                                resultStack = resultStack.clone();
                                resultStack.setAmount(amount);

                                // A shapeless recipe takes every ingredient key once. A duplicate,
                                // as judged by RecipeIngredient2.matches, or a missing ingredient
                                // rejects the recipe after all problems are reported.
                                if(shapeless) {// SHAPELESS PARSING

                                    section = config.getSection(recipePath+".ingredients");

                                    if(section == null)
                                    {
                                        DebugLog.error("Missing 'ingredients' attribute for recipe '"+itemNamespacedID+"'. File: "+config.getPath());
                                        continue;
                                    }
                                    boolean ok = true;
                                    boolean duplicateFound = false;
                                    List shapedIngredients = new ArrayList();
                                    Iterator<String> ingredientsCharListIterator = section.getKeys(false).iterator();
                                    while(ingredientsCharListIterator.hasNext())
                                    {
                                        String ingredientChar = ingredientsCharListIterator.next();
                                        String ingredientItem = section.getString(ingredientChar);

                                        Object ingredient = resolveItem(ingredientItem);
                                        if(ingredient != null) {
                                            RecipeIngredient2 ingredient2 = new RecipeIngredient2(ingredientChar.charAt(0), ingredient);

                                            for( RecipeIngredient2 ingredient3 : (List<RecipeIngredient2>)shapedIngredients )
                                            {
                                                if( ingredient3.matches(ingredient2.getItem()) )
                                                {
                                                    DebugLog.error("Duplicate ingredient '"+ingredientItem+"' found for recipe '"+itemNamespacedID+"'. File: "+config.getPath());
                                                    duplicateFound = true;
                                                }
                                            }
                                            shapedIngredients.add( ingredient2 );
                                        }
                                        else {
                                            DebugLog.error("Ingredient '"+ingredientItem+"' not found for recipe '"+itemNamespacedID+"'. File: "+config.getPath());
                                            ok = false;
                                        }
                                    }

                                    if(!ok || duplicateFound) continue;

                                    // return_items.replace maps an ingredient stack to the stack
                                    // left in its place. decrement_durability and
                                    // increment_durability map an item to an amount. Every key
                                    // goes through getItemStack, so an unknown id becomes a null
                                    // key.
                                    Map replaceItems = new HashMap();

                                    if(config.hasPath(recipePath+".return_items.replace"))
                                    {
                                        ConfigurationSection parser = config.getSection(recipePath+".return_items.replace");
                                        Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                        while(parserIterator2.hasNext())
                                        {
                                            String replaceItem = parserIterator2.next();
                                            replaceItems.put(getItemStack(replaceItem), getItemStack(parser.getString(replaceItem)));
                                        }
                                    }

                                    Map decrementItems = new HashMap();
                                    if(config.hasPath(recipePath+".return_items.decrement_durability"))
                                    {
                                        ConfigurationSection parser = config.getSection(recipePath+".return_items.decrement_durability");
                                        Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                        while(parserIterator2.hasNext())
                                        {
                                            String replaceItem = parserIterator2.next();
                                            decrementItems.put(getItemStack(parser.getString(replaceItem+".item")), parser.getInt(replaceItem+".amount"));
                                        }
                                    }
                                    Map incrementItems = new HashMap();
                                    if(config.hasPath(recipePath+".return_items.increment_durability"))
                                    {
                                        ConfigurationSection parser = config.getSection(recipePath+".return_items.increment_durability");
                                        Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                        while(parserIterator2.hasNext())
                                        {
                                            String replaceItem = parserIterator2.next();
                                            incrementItems.put(getItemStack(parser.getString(replaceItem+".item")), parser.getInt(replaceItem+".amount"));
                                        }
                                    }
                                    // A construction error is printed and only this recipe is
                                    // dropped.
                                    try
                                    {
                                        CraftingRecipe craftingRecipe = new CraftingRecipe(
                                                config,
                                                recipePath,
                                                config.getString(recipePath+".permission", (String)null),
                                                replaceItems,
                                                decrementItems,
                                                incrementItems,
                                                new SoundAction(
                                                        config.getString(recipePath+".return_items.play_sound.name", ""),
                                                        config.getFloat(recipePath+".return_items.play_sound.volume", 0.3F),
                                                        config.getFloat(recipePath+".return_items.play_sound.pitch", 1.0f)),
                                                resultStack,
                                                shapedIngredients
                                        );

                                        // The recipe is named after its config key; the shapeless
                                        // form adds one recipe per key.
                                        loadingRecipes.add(new RecipeEntry(craftingRecipe, namespace, itemNamespacedID));
                                    } catch(Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                                else {
                                    // normal CraftingRecipe

                                    int recipesCounter = 0;
                                    // Shaped: each key starting with 'pattern' becomes its own
                                    // recipe, sharing the ingredients and result. With keys
                                    // pattern and pattern_2 under 'ruby_block', the names are
                                    // ruby_block_0 and ruby_block_1.
                                    for( String script : (List<String>)config.getKeyList(recipePath) )
                                    {

                                        if(!script.startsWith("pattern")) {

                                            continue;
                                        }

                                        // Ingredients and return items are read and resolved again
                                        // for each pattern; a failure skips only that pattern.
                                        section = config.getSection(recipePath+".ingredients");

                                        if(section == null)
                                        {
                                            DebugLog.error("Missing 'ingredients' attribute for recipe '"+itemNamespacedID+"'. File: "+config.getPath());
                                            continue;
                                        }

                                        boolean ok = true;
                                        List shapedIngredients = new ArrayList();
                                        Iterator<String> sectionKeysIterator = section.getKeys(false).iterator();
                                        while(sectionKeysIterator.hasNext())
                                        {
                                            String keyChar = sectionKeysIterator.next();

                                            Object ingredient = resolveItem( section.getString(keyChar) );
                                            if(ingredient != null)
                                            {
                                                shapedIngredients.add( new RecipeIngredient2(keyChar.charAt(0), ingredient));
                                                continue;
                                            }

                                            DebugLog.error("Ingredient not found '"+section.getString(keyChar) +"' for recipe '"+itemNamespacedID+"'. File: "+config.getPath());
                                            ok = false;
                                        }
                                        if(!ok) continue;

                                        Map replaceItems = new HashMap();
                                        if(config.hasPath(recipePath+".return_items.replace"))
                                        {
                                            ConfigurationSection parser = config.getSection(recipePath+".return_items.replace");
                                            Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                            while(parserIterator2.hasNext())
                                            {
                                                String replaceItem = parserIterator2.next();
                                                replaceItems.put(getItemStack(replaceItem), getItemStack(parser.getString(replaceItem)));
                                            }
                                        }

                                        Map decrementItems = new HashMap();
                                        if(config.hasPath(recipePath+".return_items.decrement_durability"))
                                        {
                                            ConfigurationSection parser = config.getSection(recipePath+".return_items.decrement_durability");
                                            Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                            while(parserIterator2.hasNext())
                                            {
                                                String replaceItem = parserIterator2.next();
                                                decrementItems.put(getItemStack(parser.getString(replaceItem+".item")), parser.getInt(replaceItem+".amount"));
                                            }
                                        }
                                        Map incrementItems = new HashMap();
                                        if(config.hasPath(recipePath+".return_items.increment_durability"))
                                        {
                                            ConfigurationSection parser = config.getSection(recipePath+".return_items.increment_durability");
                                            Iterator<String> parserIterator2 = parser.getKeys(false).iterator();
                                            while(parserIterator2.hasNext())
                                            {
                                                String replaceItem = parserIterator2.next();
                                                incrementItems.put(getItemStack(parser.getString(replaceItem+".item")), parser.getInt(replaceItem+".amount"));
                                            }
                                        }
                                        try
                                        {

                                            // The pattern rows come straight from the string list
                                            // under that key.
                                            String[] shape = (String[])config.getStringList(recipePath+"."+script).toArray(new String[0]);


                                            CraftingRecipe craftingRecipe = new CraftingRecipe(
                                                    config,
                                                    recipePath,
                                                    config.getString(recipePath+".permission", (String)null),
                                                    replaceItems,
                                                    decrementItems,
                                                    incrementItems,
                                                    new SoundAction(
                                                            config.getString(recipePath+".return_items.play_sound.name", ""),
                                                            config.getFloat(recipePath+".return_items.play_sound.volume", 0.3F),
                                                            config.getFloat(recipePath+".return_items.play_sound.pitch", 1.0f)),
                                                    resultStack,
                                                    shape,
                                                    shapedIngredients
                                            );

                                            // The counter grows only when a recipe is added, so a
                                            // skipped pattern leaves no gap in the names.
                                            String _recipeName = itemNamespacedID+"_"+recipesCounter;
                                            loadingRecipes.add(new RecipeEntry(craftingRecipe, namespace, _recipeName));
                                            recipesCounter++;
                                        } catch(Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            continue;
                        // One cooking recipe per listed machine, all under the same id.
                        case "cooking":
                            itemsForThisRecipeTypeIterator = config.getKeyList("recipes."+recipesTypeName).iterator();
                            while(itemsForThisRecipeTypeIterator.hasNext()) {

                                itemNamespacedID = (String)itemsForThisRecipeTypeIterator.next();
                                String recipePath = "recipes."+recipesTypeName+"."+itemNamespacedID;

                                if(!config.getBoolean(recipePath+".enabled", Boolean.valueOf(true)))
                                {
                                    if( Main.config.getFlag("debug.recipes.log-recipes-loading-disabled")) DebugLog.info("    Ignored disabled cooking recipe: "+itemNamespacedID);
                                    continue;
                                }
                                if(Main.config.getFlag("debug.recipes.log-recipes-loading"))  DebugLog.info(ChatColor.WHITE+"Loading cooking recipe: "+itemNamespacedID);

                                // With no machines listed, the recipe adds nothing.
                                List<String> furnaceTypes = (ArrayList<String>)config.getStringList(recipePath+".machines");

                                for( String furnaceType : furnaceTypes )
                                {
                                    String itemResultName = config.getStringValue(recipePath+".result.item");
                                    ItemStack resultStack = getItemStack(itemResultName);
                                    if(resultStack == null) {
                                        DebugLog.info(ChatColor.YELLOW+"Result item '"+itemResultName+"' not found in cooking recipe '"+itemNamespacedID+"'. File "+ config.getPath());
                                        continue;
                                    }

                                    resultStack = resultStack.clone();
                                    resultStack.setAmount(config.getInt(recipePath+".result.amount", 1));
                                    String ingredientMaterial = config.getString(recipePath+".ingredient.item", "");

                                    // Because the file path is given, an unknown ingredient comes
                                    // back as BARRIER instead of null when missing-item logging is
                                    // on, and the recipe is built with it.
                                    Object ingredientPossibleItem = resolveItem(ingredientMaterial,config.getPath());
                                    if(ingredientPossibleItem != null)
                                    {
                                        // Defaults: permission empty, exp -1, cook_time 200. The
                                        // machine name is upper-cased into a Material, and an
                                        // unknown name throws.
                                        CookingRecipeEntry cookingRecipe = new CookingRecipeEntry(
                                                config,
                                                recipePath,
                                                config.getString(recipePath+".permission", ""),
                                                resultStack,
                                                new RecipeIngredient(ingredientPossibleItem),
                                                config.getFloat(recipePath+".exp", -1f),
                                                config.getInt(recipePath+".cook_time", 200));

                                        cookingRecipe.setFurnaceType(Material.valueOf(furnaceType.toUpperCase()));
                                        loadingCookingRecipes.add(new RecipeEntry(cookingRecipe, namespace, itemNamespacedID));
                                    } else
                                        DebugLog.info(ChatColor.YELLOW+"Ingredient item "+ingredientMaterial+" not found for cooking recipe '"+itemNamespacedID+"'. File "+ config.getPath());
                                }
                            }
                            continue;
                        case "smithing":
                            itemsForThisRecipeTypeIterator = config.getKeyList("recipes."+recipesTypeName).iterator();
                            while( itemsForThisRecipeTypeIterator.hasNext() ) {
                                itemNamespacedID = (String)itemsForThisRecipeTypeIterator.next();
                                String recipePath = "recipes."+recipesTypeName+"."+itemNamespacedID;

                                if(!config.getBoolean(recipePath+".enabled", Boolean.valueOf(true)))
                                {
                                    if( Main.config.getFlag("debug.recipes.log-recipes-loading-disabled")) DebugLog.info("    Ignored disabled smithing recipe: "+itemNamespacedID);
                                    continue;
                                }

                                if(Main.config.getFlag("debug.recipes.log-recipes-loading"))  DebugLog.info(ChatColor.WHITE+"Loading smithing recipe: "+itemNamespacedID);

                                String itemName = config.getStringValue(recipePath+".result.item");
                                ItemStack resultStack = getItemStack(itemName);
                                if(resultStack == null) {
                                    DebugLog.info(ChatColor.YELLOW+"Result item '"+itemName+"' not found in smithing recipe '"+itemNamespacedID+"'. File "+ config.getPath());
                                    continue;
                                }

                                resultStack = resultStack.clone();
                                resultStack.setAmount(config.getInt(recipePath+".result.amount", 1));

                                String baseItemMaterial = config.getString(recipePath+".base", "");
                                Object baseItemPossibleItem = resolveItem(baseItemMaterial,config.getPath());
                                String additionItemMaterial = config.getString(recipePath+".addition", "");
                                Object additionItemPossibleItem = resolveItem(additionItemMaterial, config.getPath());

                                if(baseItemPossibleItem == null)
                                    DebugLog.info(ChatColor.YELLOW+"Base item '"+baseItemMaterial+"' not found for smithing recipe '"+itemNamespacedID+"'. File "+ config.getPath());
                                if(additionItemPossibleItem == null)
                                    DebugLog.info(ChatColor.YELLOW+"Addition item '"+additionItemMaterial+"' not found for smithing recipe '"+itemNamespacedID+"'. File "+ config.getPath());

                                if(baseItemPossibleItem == null || additionItemPossibleItem == null) continue;

                                // Default move_attributes carry enchants and other NBT over to the
                                // result, but not durability, CustomModelData or material.
                                SmithingRecipe smithingRecipe = new SmithingRecipe(
                                        config,
                                        recipePath,
                                        config.getString(recipePath+".permission", ""),
                                        resultStack,
                                        new RecipeIngredient(baseItemPossibleItem),
                                        new RecipeIngredient(additionItemPossibleItem),
                                        config.getBoolean(recipePath+".result.move_attributes.enchants", Boolean.valueOf(true)),
                                        config.getBoolean(recipePath+".result.move_attributes.durability", Boolean.valueOf(false)),
                                        config.getBoolean(recipePath+".result.move_attributes.custom_model_data", Boolean.valueOf(false)),
                                        config.getBoolean(recipePath+".result.move_attributes.material", Boolean.valueOf(false)),
                                        config.getBoolean(recipePath+".result.move_attributes.other_nbt", Boolean.valueOf(true))
                                );
                                loadingSmithingRecipes.add(new RecipeEntry(smithingRecipe, namespace, itemNamespacedID));
                            }
                            continue;
                        // Anvil repairs are registered directly with anvilRecipes instead of
                        // through a batch list. A missing result or ingredient is logged only when
                        // logMissingItems is on.
                        case "anvil_repair":
                            itemsForThisRecipeTypeIterator = config.getKeyList("recipes."+recipesTypeName).iterator();
                            while(itemsForThisRecipeTypeIterator.hasNext())
                            {
                                itemNamespacedID = (String)itemsForThisRecipeTypeIterator.next();
                                String recipePath = "recipes."+recipesTypeName+"."+itemNamespacedID;

                                if(!config.getBoolean(recipePath+".enabled", Boolean.valueOf(true)))
                                {
                                    if( Main.config.getFlag("debug.recipes.log-recipes-loading-disabled")) DebugLog.info("    Ignored disabled anvil_repair recipe: "+itemNamespacedID);
                                    continue;
                                }

                                if(Main.config.getFlag("debug.recipes.log-recipes-loading"))  DebugLog.info(ChatColor.WHITE+"Loading anvil_repair recipe: "+itemNamespacedID);

                                String itemName = config.getStringValue(recipePath+".item");
                                ItemStack resultStack = getItemStack(itemName);
                                if(resultStack == null) {
                                    if(Config.logMissingItems) {
                                        DebugLog.warn("Result item '" + itemName + "' not found in anvil_repair recipe '" + itemNamespacedID + "'. File: " + config.getPath());
                                    }
                                    continue;
                                }

                                String ingredientItemName = config.getStringValue(recipePath+".ingredient");
                                ItemStack ingredientItem = getItemStack(ingredientItemName);
                                if(ingredientItem == null) {
                                    if(Config.logMissingItems) {
                                        DebugLog.warn("Ingredient item '" + ingredientItemName + "' not found in anvil_repair recipe '" + itemNamespacedID + "'. File: " + config.getPath());
                                    }
                                    continue;
                                }

                                AnvilRepairRecipe anvilRepairRecipe = new AnvilRepairRecipe(
                                        config,
                                        recipePath,
                                        config.getString(recipePath+".permission", ""),
                                        resultStack,
                                        ingredientItem);
                                anvilRecipes.register(anvilRepairRecipe, namespace, itemNamespacedID);
                            }
                            continue;
                        default:
                            continue;
                    }
                }
            }

            loadProgress.step("various");
            // Listener lists, reloadables and recipe stats are cleared before the indexes are
            // rebuilt.
            RecipeSorter.clear(this.listenersA);
            RecipeStats.reset();
            RecipeSorter.clear(this.listenersB);
            RecipeSorter.clear(this.listenersC);
            RecipeSorter.clear(this.reloadables);
            AnvilIndex.indexed = false;

            // Every index is fed all files before any finish call runs.
            for(ConfigFile config : (Collection<ConfigFile>)this.ymlFiles.values())
            {
                // Index the recipes of every config file
                CraftingIndex.index(config);
                CookingIndex.index(config, this.trackedBlocks);
                SmithingIndex.index(config);
                AnvilIndex.index(config);
            }
            CraftingIndex.finish();
            CookingIndex.finish();
            SmithingIndex.finish();
            AnvilIndex.finish();


            // Every item's behaviours load before any item's properties, and both after all
            // recipes and indexes are built.
            for(CustomItem customItem : (Collection<CustomItem>)this.itemsByNamespacedId.values())
            {
                customItem.behaviours.load(this);
            }

            for(CustomItem customItem : (Collection<CustomItem>)this.itemsByNamespacedId.values())
            {
                customItem.properties.load(this);

                if(customItem instanceof CustomCrop)
                {
                    // Crop results are matched by position: the n-th stored item id becomes the
                    // result item of the n-th SeedResult. An id that does not resolve sets a null
                    // result item.
                    if( !seedResults.containsKey(customItem.getNamespacedID()))
                    {
                        DebugLog.info(ChatColor.YELLOW+"Seed "+customItem.getNamespacedID()+" has no results (file '"+customItem.getConfig().getFileName()+"' )");
                        continue;
                    }

                    int i = 0;
                    for( String resultMaterial : (List<String>)seedResults.get(customItem.getNamespacedID()))
                    {
                        ((SeedResult)((CustomCrop)customItem).getResults().get(i)).setResultItem( getItemStack(resultMaterial) );
                        i++;
                    }
                }
            }

            // Templates load properties before behaviours, the reverse of regular items.
            for(CustomItem customItem : (Collection<CustomItem>)manualItemsByNamespacedId.values())
            {
                customItem.properties.load(this);
                customItem.behaviours.load(this);
            }
            // Reloaded after every behaviour and property has loaded.
            mobListener.loadConfig();

            // Variants are linked last. Each non-template with variant_of looks up a template by
            // that id in the manual maps only, and is added to it.
            for(CustomItem customItem : (Collection<CustomItem>)itemsByNamespacedId.values()) {
                if (customItem.variantOf == null) {
                    continue;
                }
                if(customItem.isTemplate) continue;
                CustomItem variantOf = getVariant(customItem.variantOf, false);
                if(variantOf == null)
                {
                    DebugLog.error("Unknown variant_of for item '"+customItem.getNamespacedID()+"'. Make sure '"+ customItem.variantOf+"' exists. '"+customItem.getNamespacedID()+"'. File: "+customItem.getConfig().getPath());
                    continue;
                }
                variantOf.addVariant(this, customItem);
            }

            // Emote model ids are rebuilt on each load; emote config from the files applies only
            // when a player model exists.
            if(Config.emotesEnabled)
            {
                loadProgress.step("emotes");
                // Emotes
                EntityManager.getInstance().getEmoteModelIds().clear();
                EntityManager.getInstance().loadAdvancedPlayerAnimations();
                EntityManager.getInstance().loadPlayerAnimations();
                EntityDefinition playerModel = EntityManager.getInstance().getPlayerModel();
                if(playerModel != null)
                {
                    for(ConfigFile config : (Collection<ConfigFile>)this.ymlFiles.values())
                    {
                        EntityManager.getInstance().applyEmoteConfig(config, playerModel);
                    }
                }
                EntityManager.getInstance().indexAnimations();
            }

            loadProgress.step("stats");

            DebugLog.info(ChatColor.YELLOW+"Loaded "+ChatColor.AQUA+itemsByNamespacedId.size()+ChatColor.YELLOW+" items");


            // Each count is the number of entries in a persisted cache, so ids kept for items that
            // no longer exist still count.
            this.realBlockIdCount = countRealBlockIds();
            this.realTransparentBlockIdCount = countRealTransparentBlockIds();
            this.realNoteBlockIdCount = countRealNoteBlockIds();
            this.realWireIdCount = countRealWireBlockIds();
            this.fireBlockIdCount = countFireBlockIds();
            int fontImagesUsed = fontImages.countUsed();

            // The limits in these messages are fixed text; assignBlockId applies its own ranges.
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+realBlockIdCount+ChatColor.YELLOW+"/"+ChatColor.AQUA+"188"+ChatColor.YELLOW+" REAL block IDs");
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+realNoteBlockIdCount+ChatColor.YELLOW+"/"+ChatColor.AQUA+"750"+ChatColor.YELLOW+" REAL_NOTE block IDs");
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+realTransparentBlockIdCount+ChatColor.YELLOW+"/"+ChatColor.AQUA+"63"+ChatColor.YELLOW+" REAL_TRANSPARENT block IDs");
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+realWireIdCount+ChatColor.YELLOW+"/"+ChatColor.AQUA+"127"+ChatColor.YELLOW+" REAL_WIRE block IDs");
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+fireBlockIdCount+ChatColor.YELLOW+"/"+ChatColor.AQUA+"14"+ChatColor.YELLOW+" FIRE block IDs");
            DebugLog.info(ChatColor.YELLOW+"Used "+ChatColor.AQUA+fontImagesUsed+ChatColor.YELLOW+"/"+ChatColor.AQUA+this.fontImages.maxImages+ChatColor.YELLOW+" font_images");

            loadProgress.step("cache");
            // Every cache is written here, which keeps the ids assigned during this load stable
            // across restarts.
            this.itemsIdsCache.save();

            this.realBlocksIdsCache.save();
            this.realBlocksNoteIdsCache.save();
            this.realTransparentBlocksIdsCache.save();
            this.realWireIdsCache.save();
            this.customFiresIdsCache.save();

            // The HUD feature starts only when HUDs are enabled and at least one HUD loaded.
            if(Main.config.getFlag("huds.enabled"))
            {
                if(this.hudManager.huds.size() > 0)
                {
                    loadProgress.step("huds");
                    this.hudFeature.init();
                }
            }

            loadProgress.step("loots");
            lootManager.load(ymlFiles.values());

            // Metrics start at most once per process: Main.metricsStarted, set inside the task,
            // skips later reloads.
            if((!Main.metricsStarted) && Main.config.getBoolean("metrics", Boolean.valueOf(true))) {

                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                    Main.metricsStarted = true;

                    Metrics metrics = new Metrics(plugin, 7023);
                    metrics.addCustomChart( new Metrics.SimplePie("activations", () ->
                            FieldUtils.getDeclaredField(Main.class, new ActivationCheck(this).toString(), true) != null ? "Yes" : "No"
                    ) );
                });
            }

            // The pack service is refreshed and a new font image renderer built before the async
            // registration below uses its handler.
            this.serverBridge.packService.refresh();
            this.fontImageRenderer = new FontImageRenderer(this.plugin,this);

            // Recipe registration runs off the main thread. The load events fire in a further
            // async task that is queued only after registration.
            SchedulerUtils.runAsync(() ->
            {
                loadProgress.step("recipes-2");
                // Recipes registered before are cleared, then each batch goes to its manager;
                // smithing only when a smithing manager exists.
                RecipeEntry.clearRegistered();
                RecipeEntry.registerAll(craftingRecipes, loadingRecipes);
                RecipeEntry.registerAll(cookingRecipes, loadingCookingRecipes);
                if(smithingRecipes != null) {
                    RecipeEntry.registerAll(smithingRecipes, loadingSmithingRecipes);
                }
                // Refreshed after the recipes, inside the same async task.
                fontImageRenderer.handler.refresh();

                SchedulerUtils.runAsync(() -> {
                    EventRegistrar.call(new ItemsAdderFirstLoadEvent());
                    EventRegistrar.call(new ItemsAdderLoadDataEvent(isFirstLoad));
                });
            });

            loadProgress.step("chat-packet-handler");
            // The chat packet handler is built before TextReplacer and TextEffects, whose
            // constructors take it.
            this.chatPacketHandler = new ChatPacketHandler(this.plugin);

            loadProgress.step("font-images-book");
            this.bookFontImages = new BookFontImages();

            loadProgress.step("text-replace-handlers");
            this.textReplacer = new TextReplacer( this.plugin, this, this.chatPacketHandler);
            this.textEffects = new TextEffects(this.plugin, this.chatPacketHandler);

            loadProgress.finish();

            // The timing summary prints only for a first load; the load the constructor starts
            // passes false.
            if(Main.config.getFlag("debug.performance.loading-ms"))
            {
                if(isFirstLoad)
                {
                    DebugLog.log(String.format("&a[Init] Loaded successfully in &b%dms", Long.valueOf(loadTimer.elapsed())), Level.INFO);
                    loadProgress.printSummary();
                }
                else
                {
                    DebugLog.info("&a[Init] Loaded successfully.");
                }
            }


            // Started once the items are complete.
            itemUseListener.startEquipmentWatcher();

            // Set before the callback, so the callback can rely on isLoadCompleted.
            loadCompleted = true;

            if (afterLoadRunnable != null)
            {
                afterLoadRunnable.run();
            }

            // Marks the pack generator ready and not generating, which lets generatePack run.
            serverBridge.packGenerator.ready = true;
            serverBridge.packGenerator.generating = false;

            // Warns only when legacy mobs are on, Main.hasLibsDisguises is false, a 'mob'
            // behaviour list exists and Main.legacyMobsWarning is set.
            if (Config.legacyMobsEnabled && !Main.hasLibsDisguises && getItemsByBehaviour("mob") != null && Main.legacyMobsWarning)
            {
                DebugLog.error("LibsDisguises not installed, please install it to make (legacy) custom mobs working: "+ChatColor.AQUA+"ci.example/job/LibsDisguises/");
            }

        });
    }

    /**
     * Runs the item's own modifiers, then the global ones, passing the namespaced id and the item.
     * A non-null plugin limits both to modifiers whose owner matches its name. The first exception
     * stops every remaining modifier for this item; it is logged with the owner of the modifier
     * that was running, and the stack trace is printed.
     */
    public void callInjectedModifiers(Plugin plugin, CustomItem customItem)
    {
        // Tracks the modifier being called, so the error message can name its owner.
        ItemsAdder.Advanced.InjectedItemModifier lastModifier = null;
        try
        {
            List itemModifiers = (List)this.injectedItemModifiers.get(customItem.getNamespacedID());
            if(itemModifiers != null) {
                for(ItemsAdder.Advanced.InjectedItemModifier modifier : (List<ItemsAdder.Advanced.InjectedItemModifier>)itemModifiers)
                {
                    if(plugin != null) {
                        if( !modifier.owner.equals(plugin.getName()) )
                            continue;
                    }
                    lastModifier = modifier;
                    modifier.call(customItem.getNamespacedID(), customItem);
                }
            }

            for(ItemsAdder.Advanced.InjectedItemModifier modifier : (List<ItemsAdder.Advanced.InjectedItemModifier>)this.globalInjectedItemModifiers)
            {
                if(plugin != null) {
                    if( !modifier.owner.equals(plugin.getName()) )
                        continue;
                }
                lastModifier = modifier;
                modifier.call(customItem.getNamespacedID(), customItem);
            }
        } catch(Exception ex)
        {
            if(lastModifier != null) {
                if (lastModifier.item != null)
                    DebugLog.error("Error calling injected item modifier of plugin "+lastModifier.owner+" for item "+lastModifier.item);
                else
                    DebugLog.error("Error calling injected items modifier of plugin "+lastModifier.owner);

            } else {
                DebugLog.error("Error calling injected item modifiers");
            }
            ex.printStackTrace();
        }
    }

    /**
     * Reads a file's dictionary only when the file sets info.dictionary-lang. 'en' entries become
     * defaults, entries in the language Config.language names become translations, and other
     * languages are ignored. With Config.language set to 'en' the first branch matches, so only
     * defaults load.
     */
    private void loadDictionaries(ConfigFile config)
    {
        ConfigurationSection dictionaryConfiguration = config.getSection("dictionary");
		if(dictionaryConfiguration == null)
		{
			if( Main.config.getFlag("debug.other.log-dictionaries-loading")) DebugLog.info(ChatColor.YELLOW+"    No dictionary found in file "+config.getPath());
			return;
		}

		if(!config.hasPath("info.dictionary-lang"))
		{
			if( Main.config.getFlag("debug.other.log-dictionaries-loading")) DebugLog.info(ChatColor.YELLOW+"    No 'dictionary-lang' attribute found in file "+config.getPath());
			return;
		}
        String dictionaryLang = config.getStringValue("info.dictionary-lang");

		if(dictionaryLang.equals("en")) {
			for(String itemPath : dictionaryConfiguration.getKeys(true)) // .getKeys(true) retrieves keys recursively
			{
				// Only string leaves are stored; the section paths that getKeys(true) also returns
				// are skipped.
				if (dictionaryConfiguration.get(itemPath) instanceof String) {
				    this.translations.addDefault(itemPath, dictionaryConfiguration.getString(itemPath));
				}
			}
		}
		else if(dictionaryLang.equals(Config.language))
		{
			for(String itemPath : dictionaryConfiguration.getKeys(true)) // .getKeys(true) retrieves keys recursively
			{
				if (dictionaryConfiguration.get(itemPath) instanceof String) {
                    this.translations.add(itemPath, dictionaryConfiguration.getString(itemPath));
				}
			}
		}
    }

    /**
     * Each enabled overwrite applies its entries to every listed language, and a list containing
     * ALL stands for MinecraftLangOverwrites.allLanguages. Each value goes through font-image
     * replacement and then colorizing.
     */
    private void loadMinecraftLangOverwrites(ConfigFile config)
    {
        ConfigurationSection overwritesSection = config.getSection("minecraft_lang_overwrite");
        if(overwritesSection == null)
        {
            if( Main.config.getFlag("debug.other.log-minecraft_lang_overwrite-loading")) DebugLog.info(ChatColor.YELLOW+"    No 'minecraft_lang_overwrite' found in file "+config.getFileName());
            return;
        }
        for( String overwriteId : overwritesSection.getKeys(false) )
        {
            ConfigurationSection overwriteSection = overwritesSection.getConfigurationSection(overwriteId);
            if (overwriteSection == null) continue;
            // Overwrites are enabled unless set otherwise.
            if(!overwriteSection.getBoolean("enabled", true)) continue;

            List languages;
            if (overwriteSection.getStringList("languages").contains("ALL"))
                languages = MinecraftLangOverwrites.allLanguages;
            else languages = overwriteSection.getStringList("languages");


            for( String lang: (List<String>)languages)
            {
                // Entries are read again for each language; a missing entries section skips only
                // that language.
                ConfigurationSection entriesSection = overwriteSection.getConfigurationSection("entries");
                if(entriesSection == null) continue;
                for (String key : entriesSection.getKeys(true))
                {
                    if(entriesSection.get(key) instanceof String)
                    {
                        this.minecraftLangOverwrites.put(lang, key, RandomUtils.colorize(
                            TextReplacer.replaceFontImages(
                                entriesSection.getString(key)
                            )
                        ));
                    }
                }
            }
        }

    }

    /**
     * Builds the resource pack from the current indexes and compresses it. It returns at once
     * while a generation runs or when the pack service refuses the player. The generator gets the
     * material lists with entity bone models added, plus item and font data, then runs prepare,
     * the language overwrites, optional extras, generate and finish. The compression callback
     * notifies the player, refreshes the service, runs onComplete and fires the compressed event.
     */
    public void generatePack(Runnable onBegin, final Runnable onComplete, PackCallback callback, final Player player) {
        if(this.serverBridge.packGenerator.generating) return;
        if( !this.serverBridge.packService.canGenerate(player) ) return;
        if(onBegin != null) onBegin.run();
        DebugLog.info(" ");
        DebugLog.info(" ");
        DebugLog.sendMessage(player,ChatColor.GREEN+"[Pack] Started generation");

        // The lists are copied per material, so adding bone entries does not change
        // itemsByMaterial.
        HashMap packGlobalItems = new HashMap();
        this.itemsByMaterial.forEach((material,items) -> {
            packGlobalItems.put(material, new ArrayList((Collection)items));
        });
        EntityManager.getInstance().entityDefinitions.forEach((BiConsumer<String, EntityDefinition>) (entityId, entity) -> {
            entity.model.bones.forEach((BiConsumer<String, Bone>) (boneId, bone) -> {
                // Bones without a model add nothing.
                if (!bone.hasModel) return;

                // Named parts go on PLAYER_HEAD under the _iainternal namespace; other bones go on
                // POTION.
                Material targetMaterial = bone.isNamedPart ? Material.PLAYER_HEAD : Material.POTION;
                if(!packGlobalItems.containsKey(targetMaterial))
                {
                    packGlobalItems.put(targetMaterial, new ArrayList());
                }

                List currentList = (List)packGlobalItems.get(targetMaterial);
                if (bone.isNamedPart)
                {
                    currentList.add(new ResourceEntry(bone.getCustomModelData(), "_iainternal:entity/player/"+bone.getId() ,"_iainternal",bone.getId()));
                } else {
                    currentList.add(bone);
                }

                ((HashMap<String, Integer>) bone.getCustomDataMap()).forEach((lp,customModelData) -> {

                    // The keys 1-1-1 and 0-0-0 are skipped; every other key adds one more model
                    // entry.
                    if (lp.equals("1-1-1") || lp.equals("0-0-0"))
                    {
                       return;
                    }

                    // For named parts, each key adds another entry identical to the first one,
                    // built from the bone's own CustomModelData.
                    if (bone.isNamedPart)
                    {
                        currentList.add(new ResourceEntry(bone.getCustomModelData(), "_iainternal:entity/player/"+bone.getId() ,"_iainternal",bone.getId()));
                    } else
                    {
                        // The key becomes a suffix of the model path and of the id, with dots
                        // turned into commas in the id. Key '1.5-1-1' gives model path '<bone
                        // path>_1.5-1-1' and id '<bone id>_1,5-1-1'.
                        currentList.add(new ResourceEntry(
                            customModelData.intValue(),
                            bone.getModelPath()+"_"+lp,
                            bone.getNamespace(),
                            bone.getId()+"_"+ lp.replace(".", ",")
                        ));
                    }
                });
            });
        });

        this.serverBridge.packGenerator.setItemsByMaterial( packGlobalItems );
        this.serverBridge.packGenerator.setItems(this.itemsByNamespacedId);
        this.serverBridge.packGenerator.setItemModels(this.itemsByNamespacedId);
        this.serverBridge.packGenerator.setFontImages(this.fontImages.images);

        this.serverBridge.packGenerator.prepare();

        // The language overwrites are passed after prepare and before generate.
        this.serverBridge.packGenerator.langOverwrites = this.minecraftLangOverwrites.getAll();

        if(Config.generateExtras)
        {
            this.serverBridge.packGenerator.generateExtras();
        }

        this.serverBridge.packGenerator.generate();
        this.serverBridge.packGenerator.finish();

        DebugLog.info(" ");
        DebugLog.sendMessage(player,ChatColor.GREEN+"[Pack] Generated resourcepack");
        // The start time is taken here, so the message reports the compression time only.
        long start = System.currentTimeMillis();

        this.serverBridge.packGenerator.compress(() -> {
            PluginCore.this.serverBridge.packService.onCompressed(player);
            this.serverBridge.packService.refresh();
            DebugLog.sendMessage(player, ChatColor.GREEN+"[Pack] Compressed in "+(System.currentTimeMillis()-start)+"ms");
            if (onComplete != null)
            {
                onComplete.run();
            }
            EventRegistrar.call(new ItemsAdderPackCompressedEvent());
        }, callback);

    }

    /**
     * Each counter is the number of entries in the matching cache, which keeps ids from all past
     * loads.
     */
    public int countRealBlockIds()
    {
        return this.realBlocksIdsCache.getKeyList("").size();
    }

    public int countRealNoteBlockIds()
    {
        return this.realBlocksNoteIdsCache.getKeyList("").size();
    }

    public int countRealTransparentBlockIds()
    {
        return this.realTransparentBlocksIdsCache.getKeyList("").size();
    }

    public int countFireBlockIds()
    {
        return this.customFiresIdsCache.getKeyList("").size();
    }

    public int countRealWireBlockIds()
    {
        return this.realWireIdsCache.getKeyList("").size();
    }

    /**
     * Values from the last finished sync stage; 0 before that.
     */
    public int getUsedRealBlockIds()
    {
        return this.realBlockIdCount;
    }

    public int getUsedRealNoteBlockIds()
    {
        return this.realNoteBlockIdCount;
    }

    public int getUsedRealTransparentBlockIds()
    {
        return this.realTransparentBlockIdCount;
    }

    public int getUsedRealWireBlockIds()
    {
        return this.realWireIdCount;
    }

    public int getUsedFireBlockIds()
    {
        return this.fireBlockIdCount;
    }

    /**
     * Returns a stable block id for the item within its placement type's range. A cached id is
     * reused; otherwise the lowest free id is taken and recorded, and the sync stage saves it. -1
     * means the range is full or the type is not handled. TILE uses the CustomModelData pool
     * instead.
     */
    private int assignBlockId(Material material, PlacementType type, String namespace, String itemName)
    {
        int id;
        int idx;
        switch(type)
        {
            case REAL:
                if( this.realBlocksIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    return this.realBlocksIdsCache.getIntValue(namespace + ":" + itemName);
                }
                Collection savedIds = this.realBlocksIdsCache.getMap("").values();
                idx = 0;
                // REAL scans 0 to 192 and skips 63, 127 and 192. With cached ids {0, 1, 2} the
                // result is 3.
                for(int i = 0; i <= 192; i++)
                {
                    if(i == 63) continue;
                    if(i == 127) continue;
                    if(i == 192) continue;
                    if(!savedIds.contains(i)) {
                        idx = i;
                        break;
                    }
                }
                // The scan can reach 191 at most, and that value is refused.
                if(idx > 190)
                    return -1;

                this.realBlocksIdsCache.set(namespace + ":" + itemName, Integer.valueOf(idx));
                return idx;

            case REAL_WIRE:
                if( this.realWireIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    return this.realWireIdsCache.getIntValue(namespace + ":" + itemName);
                }
                Collection savedWireIds = this.realWireIdsCache.getMap("").values();
                idx = -1;
                // REAL_WIRE takes the lowest free id from 1008 to 1135.
                for(int i = 1008; i < 1136; i++)
                {
                    if( !savedWireIds.contains(i) ) {
                        idx = i;
                        break;
                    }
                }
                if(idx < 0)
                    return -1;

                this.realWireIdsCache.set(namespace + ":" + itemName, Integer.valueOf(idx));
                return idx;

            case REAL_NOTE:

                // REAL_NOTE drops a cached id that blockIdsInUse reserves, so the item gets a new
                // id below instead of colliding with the shipped blockstates.
                if( this.realBlocksNoteIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    id = this.realBlocksNoteIdsCache.getIntValue(namespace + ":" + itemName);

                    if(blockIdsInUse.containsKey( id ))
                    {
                        DebugLog.warn("Warning: block id '" + id + "'" +
                                "for type '" + type + " of block '"+namespace+":"+itemName +
                                "' is already used by your customized blockstates " + Arrays.toString(type.getBlockstates()) + " file." +
                                " Entry: '"+blockIdsInUse.get(id)+"'");
                        this.realBlocksNoteIdsCache.remove(namespace + ":" + itemName);
                    }
                }

                // Checked again: the entry may have just been removed above.
                if( this.realBlocksNoteIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    return this.realBlocksNoteIdsCache.getIntValue(namespace + ":" + itemName);
                }

                // Copied so the reserved ids can be added without touching the cache's own values.
                // The result is the lowest id from 256 to 1005 that is neither cached nor
                // reserved.
                Collection savedIds2 = new ArrayList( this.realBlocksNoteIdsCache.getMap("").values() );
                savedIds2.addAll( blockIdsInUse.keySet() );
                idx = -1;
                for(int i = 256; i < 1006; i++)
                {
                    if(!savedIds2.contains(i))
                    {
                        idx = i;
                        break;
                    }
                }
                if(idx < 0)
                    return -1;

                this.realBlocksNoteIdsCache.set(namespace + ":" + itemName, Integer.valueOf(idx));
                return idx;

            case REAL_TRANSPARENT:
                if( this.realTransparentBlocksIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    return realTransparentBlocksIdsCache.getIntValue(namespace + ":" + itemName);
                }
                Collection savedIds3 = this.realTransparentBlocksIdsCache.getMap("").values();

                idx = 0;
                // REAL_TRANSPARENT scans 193 to 255 but never gives out 255: a result of 255 is
                // raised to 256 and refused.
                for(int i = 193; i <= 255; i++)
                {
                    if(!savedIds3.contains(i)) {
                        idx = i;
                        break;
                    }
                }
                if(idx == 255) idx++;
                if(idx > 255)
                    return -1;

                this.realTransparentBlocksIdsCache.set(namespace + ":" + itemName, Integer.valueOf(idx));
                return idx;

            case FIRE:
                if( this.customFiresIdsCache.hasPath(namespace + ":" + itemName) )
                {
                    return this.customFiresIdsCache.getIntValue(namespace + ":" + itemName);
                }
                Collection savedIds4 = this.customFiresIdsCache.getMap("").values();
                idx = -1;
                // FIRE takes the lowest free id from 1 to 15.
                for(int i = 1; i <= 15; i++)
                {
                    if( !savedIds4.contains(i) )
                    {
                        idx = i;
                        break;
                    }
                }
                if(idx < 0)
                    return -1;

                this.customFiresIdsCache.set(namespace + ":" + itemName, Integer.valueOf(idx));
                return idx;

            // TILE blocks share the CustomModelData pool of their material.
            case TILE:
                return this.getOrAssignCustomModelData(material, namespace, itemName);

            default:
                return -1;
        }
    }

    /**
     * Returns the item's cached CustomModelData for this material, or assigns one. A material with
     * no ids yet gets the starting value; otherwise the value comes from walking the sorted ids,
     * starting at the start value or above. The value is set in the cache and saved only in the
     * sync stage.
     */
    public int getOrAssignCustomModelData(Material material, String namespace, String itemName)
    {
        String materialString = material.toString();
        int defaultCustomModelData = this.getStartingCustomModelData(material);
        // For example PAPER~myns:ruby: the material names the group, and the rest names the item
        // within it.
        String namespacedMaterialName = materialString + this.itemsIdsCache.getKeySeparator() + namespace + ":" + itemName;
        if( this.itemsIdsCache.hasPath(materialString) )
        {
            if( this.itemsIdsCache.hasPath( namespacedMaterialName ) )
            {
                return this.itemsIdsCache.getIntValue(namespacedMaterialName);
            } else
            {
                // Assign id
                List<Integer> savedCMDs =  this.itemsIdsCache.getIntList(materialString);
                // An existing but empty material group also starts at the starting value.
                if(savedCMDs == null || savedCMDs.size() == 0)
                {
                    this.itemsIdsCache.set(namespacedMaterialName, Integer.valueOf(defaultCustomModelData));
                    return defaultCustomModelData;
                }

                Collections.sort(savedCMDs);

                int firstCmd = savedCMDs.get(0);
                int cmd = firstCmd;
                int i = 0;

                // When lower ids exist, the walk starts at the first saved id strictly above the
                // start. With start 100000 and saved [5, 100001], the walk begins at 100001 and
                // gives 100002.
                if(cmd < defaultCustomModelData)
                {
                    for(int si = 0; si < savedCMDs.size(); si++)
                    {
                        Integer item = savedCMDs.get(si);
                        if(item > defaultCustomModelData)
                        {
                            cmd = item;
                            i = si;
                            break;
                        }
                    }
                }
                // Counting up through consecutive saved ids finds the first gap: saved [100000,
                // 100001, 100003] gives 100002.
                int max = savedCMDs.size();
                for(int i2 = i; i2 < max; i2++)
                {
                    if(savedCMDs.get(i2) == cmd)
                    {
                        cmd++;
                    } else
                    {
                        break;
                    }
                    i++;
                }
                this.itemsIdsCache.set(namespacedMaterialName, Integer.valueOf(cmd));
                return cmd;

            }
        }
        else {
            this.itemsIdsCache.set(namespacedMaterialName, Integer.valueOf(defaultCustomModelData));
            return defaultCustomModelData;
        }
    }

    /**
     * Stores an explicit model_id for the item. A cache entry the item already has wins, even when
     * model_id has changed. A value another item of the material already uses is refused with -1
     * and a hint to clean the cache. Unlike the automatic path, this saves the cache at once.
     */
    private int assignModelId(Material material, String namespace, String itemName, int modelId)
    {
        String namespacedMaterialName = material.toString() + this.itemsIdsCache.getKeySeparator() + namespace + ":" + itemName;
        if( this.itemsIdsCache.hasPath(material.toString()) )
        {
            if( this.itemsIdsCache.hasPath( namespacedMaterialName ) )
            {
                int id = this.itemsIdsCache.getIntValue(namespacedMaterialName);
                return id;

            } else {

                Map idsForMaterial = this.itemsIdsCache.getMap(material.toString());
                // Sorting only orders the copy; the check below just tests whether the value is
                // present.
                Map sortedMap = (Map)((Map<Object, Integer>) idsForMaterial).entrySet().stream()
                        .sorted(java.util.Map.Entry.comparingByValue(Collections.reverseOrder()))
                        .collect(Collectors.toMap(java.util.Map.Entry::getKey, java.util.Map.Entry::getValue, (e1, e2) -> e1, java.util.LinkedHashMap::new));

                if( sortedMap.containsValue(modelId) )
                {
                    DebugLog.error("Cannot set model_id for item "+ChatColor.AQUA+namespace+":"+itemName+" "+
                            ChatColor.RED+"Another item is already using model_id "+ChatColor.AQUA+modelId+" "+
                            ChatColor.YELLOW+RandomUtils.getKeyByValue(sortedMap,Integer.valueOf(modelId))  );

                    DebugLog.error("If '"+RandomUtils.getKeyByValue(sortedMap,Integer.valueOf(modelId))+"' doesn't exists anymore you can run '/iacleancache items' command and then '/iareload'.");
                    return -1;
                }

            }
        }
        this.itemsIdsCache.set(namespacedMaterialName, Integer.valueOf(modelId));
        this.itemsIdsCache.save();
        return modelId;
    }

    /**
     * The per-material starting value falls back to the ALL key, then to 100000.
     */
    private int getStartingCustomModelData(Material material)
    {
        return Main.config.getInt("resource-pack.items.CustomModelData-starting-value."+material, Main.config.getInt("resource-pack.items.CustomModelData-starting-value.ALL",100000));
    }

    @Deprecated
    String itemPath(String itemName, String property)
    {
        // The parts are joined, then a double dot collapses: itemPath("sword", ".enabled") builds
        // items.sword..enabled and returns items.sword.enabled.
        return ("items" + "." + itemName + "." + property).replace("..", ".");
    }

    /**
     * Removes the item from the material list, the namespace map and the namespaced-id, bare-id
     * and real-id maps. Block indexes, behaviour maps and itemsByMaterialAndId keep it.
     */
    @Deprecated
    public void unregisterItem(CustomItem customItem)
    {
        List myItems = (List)this.itemsByMaterial.get(customItem.getType());
        myItems.remove(customItem);
        this.itemsByMaterial.put(customItem.getType(), myItems);

        HashMap myItemsById = (HashMap)this.itemsByNamespaceAndId.get(customItem.getNamespace());
        myItemsById.remove(customItem.getId());
        this.itemsByNamespaceAndId.put(customItem.getNamespace(), myItemsById);

        this.itemsByNamespacedId.remove(customItem.getNamespacedID());
        this.itemsById.remove(customItem.getId());
        this.itemsByRealId.remove(Integer.valueOf(customItem.realId));
    }

    public List getItemsByBehaviour(String behaviour)
    {
        return (List)this.itemsByBehaviour.get(behaviour);
    }

    public Behaviour getBehaviour(String behaviourName, String customItemId)
    {
        CustomItem customItem = this.getItem(customItemId);
        if(customItem == null) return null;
        return customItem.behaviours.get(behaviourName);
    }

    public CustomItem getItemByRealId(int realId)
    {
        return (CustomItem)this.itemsByRealId.get(realId);
    }

    /**
     * Reads the id stored in the stack and looks it up by namespaced id. With showError, it logs
     * stacks that are not custom and ids that no longer exist.
     */
    public CustomItem getCustomItem(ItemStack itemStack, boolean showError)
    {
        if(!CustomItem.isCustomItem(itemStack))
        {
            if(showError) DebugLog.error("Warning, ITEM "+itemStack.getType()+" is not a custom item.");
            return null;
        }

        String id = CustomItem.readId(itemStack);
        CustomItem customItem = (CustomItem)this.itemsByNamespacedId.get(CustomItem.readId(itemStack));
        if(customItem == null)
        {
            if(!showError) return null;
            DebugLog.error("ERROR, ITEM "+id+" not found in configs! Maybe an old item?");
        }
        return customItem;
    }

    public DurabilityItem getDurabilityItem(ItemStack itemStack)
    {
        CustomItem customItem = this.getCustomItem(itemStack, false);
        if(customItem instanceof DurabilityItem)
            return (DurabilityItem)customItem;
        return null;
    }

    public CustomItem getCustomItem(ItemStack itemStack)
    {
        return this.getCustomItem(itemStack, false);
    }

    /**
     * An id with ':' is looked up exactly. A bare id goes through itemsById, which holds one item
     * per bare id. A null id returns null.
     */
    public CustomItem getItem(String id, boolean showError) {
        if(id == null) {
            if(showError) DebugLog.error("ERROR, ITEM is null. Maybe an old item?");
            return null;
        }
        CustomItem customItem = null;
        if(id.contains(":"))
        {
            customItem = (CustomItem)this.itemsByNamespacedId.get(id);
        } else
        {
            customItem = (CustomItem)this.itemsById.get(id);
            if(customItem != null)
            {
                if( Main.config.getFlag("debug.items.log-warnings") ) DebugLog.info(ChatColor.YELLOW+"Guessed item namespace for item '"+id+"' -> "+customItem.getNamespacedID());
            }
        }
        if(customItem == null)
        {
            if(!showError) return null;
            DebugLog.error("ERROR, ITEM "+id+" not found in configs! Maybe an old item?");
        }
        return customItem;
    }

    /**
     * The same lookup as getItem but over templates only; a null id throws.
     */
    public CustomItem getVariant(String id, boolean errorIfNotFound) {
        CustomItem customItem = null;
        if(id.contains(":"))
        {
            customItem = (CustomItem)this.manualItemsByNamespacedId.get(id);
        } else
        {
            customItem = (CustomItem)this.manualItemsById.get(id);
            if( customItem != null && Main.config.getFlag("debug.items.log-warnings") ) DebugLog.info(ChatColor.YELLOW+"Guessed item namespace for item '"+id+"' -> "+customItem.getNamespacedID());
        }
        if(customItem == null)
        {
            if(!errorIfNotFound) return null;
            DebugLog.error("ERROR, VARIANT "+id+" not found in configs! Maybe an old item?");
        }
        return customItem;
    }

    /**
     * isInstance is false for null, so an unknown id also gives null.
     */
    public Object getItemAs(Class targetClazz, String id)
    {
        CustomItem customItem = this.getItem(id);
        if( targetClazz.isInstance(customItem) )
            return customItem;
        return null;
    }

    public CustomItem getItem(String id) {
        return getItem(id,false);
    }

    public boolean hasItem(String id)
    {
        return getItem(id) != null;
    }

    public boolean isCustomItem(ItemStack itemStack)
    {
        return getCustomItem(itemStack) != null;
    }

    public boolean isCustomBlockItem(ItemStack itemStack)
    {
        CustomItem customItem = getCustomItem(itemStack);
        if(customItem == null)
            return false;

        return customItem instanceof CustomBlockItem;
    }

    public boolean isTrackedBlock(CustomBlockItem customBlockItem)
    {
        return this.trackedBlocks.contains(customBlockItem);
    }

    public boolean hasItemId(String id)
    {
        if(id.contains(":"))
            return this.itemsByNamespacedId.containsKey(id);
        return this.itemsById.containsKey(id);
    }

    public CustomBlockItem getCustomBlock(ItemStack itemStack)
    {
        CustomItem customItem = getCustomItem(itemStack);
        if( !( customItem instanceof CustomBlockItem) )
            return null;

        return (CustomBlockItem)customItem;
    }

    public CustomBlockItem getCustomBlockById(String id)
    {
        CustomItem customItem = getItem(id);
        if( !( customItem instanceof CustomBlockItem) )
            return null;

        return (CustomBlockItem)customItem;
    }

    public boolean hasBehaviour(ItemStack itemStack, String behaviour)
    {
        CustomItem customItem = getCustomItem(itemStack);
        if(customItem == null)
            return false;

        return customItem.behaviours.has(behaviour);
    }

    /**
     * Linear scan of the material's list; the first item with that CustomModelData wins.
     */
    public CustomItem getItemByModelId(Material material, int modelId)
    {
        List list = (List)this.itemsByMaterial.get(material);
        if(list == null)
            return null;
        for(CustomItem item : (List<CustomItem>)list)
            if(item.getCustomModelData() == modelId)
                return item;

        return null;
    }

    @Deprecated
    public CustomBlockItem getBlock(Material material, HashMap extraBlockDataValues) {
        for(CustomBlockItem customBlockItem : (LinkedHashSet<CustomBlockItem>)this.placedBlocks)
        {
            if(material.equals(customBlockItem.placedModel.getMaterial()))
            {
                if( extraBlockDataValues.equals(customBlockItem.placedModel.getExtraValues()))
                {
                    return customBlockItem;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first placed block whose block data matches the given data.
     */
    public static CustomBlockItem getBlockByData(BlockData data)
    {
        for(CustomBlockItem customBlockItem : (LinkedHashSet<CustomBlockItem>)getInstance().placedBlocks)
        {
            if(data.matches(customBlockItem.placedModel.getBlockData()))
                return customBlockItem;
        }
        return null;
    }

    /**
     * The cheap NBT check runs first, and the lookup only for custom stacks.
     */
    public boolean isSeed(ItemStack itemStack)
    {
        if( !CustomItem.isCustomItem(itemStack) )
            return false;

        return getCustomItem(itemStack) instanceof CustomCrop;
    }

    /**
     * null, an empty string and a single space all mean no filter and return every id in index
     * order. Any other search is a case-sensitive substring match.
     */
    public List getItemIds(String search)
    {
        if(search == null || search.equals("") || search.equals(" "))
        {
            return new LinkedList(this.itemsByNamespacedId.keySet());
        }

        List<String> ids = new LinkedList<String>();
        for( String id : (Set<String>)this.itemsByNamespacedId.keySet() )
        {
            if( id.contains(search) )
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * With no filter the live list, or null, is returned, so callers must not change it. With a
     * filter, an unknown behaviour gives null.
     */
    public List getItemIdsByBehaviour(String search, String behaviour)
    {
        if(search == null || search.equals("") || search.equals(" "))
        {
            return (List)this.itemIdsByBehaviour.get(behaviour);
        }
        if( !this.itemIdsByBehaviour.containsKey(behaviour) )
            return null;

        List ids = new LinkedList();
        for( String id : (List<String>)this.itemIdsByBehaviour.get(behaviour) )
        {
            if( id.contains(search) )
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Searches the keys of CookingIndex.recipesById with the same no-filter rules.
     */
    public List getRecipeIds(String search)
    {
        if(search == null || search.equals("") || search.equals(" "))
        {
            return new ArrayList(CookingIndex.recipesById.keySet());
        }

        List<String> ids = new ArrayList<String>();
        for(String id : (Set<String>)CookingIndex.recipesById.keySet())
        {
            if( id.contains(search) )
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * An unknown material gives an empty list, not null.
     */
    public List getItemIdsByMaterial(Material material, String search)
    {
        if( !this.itemsByMaterialAndId.containsKey(material))
            return new ArrayList();

        if(search == null || search.equals("") || search.equals(" "))
        {
            return new ArrayList(((HashMap)this.itemsByMaterialAndId.get(material)).keySet());
        }

        List<String> ids = new ArrayList<String>();
        for(String id : (Set<String>)((HashMap)this.itemsByMaterialAndId.get(material)).keySet())
        {
            if( id.contains(search) )
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * A blank search returns the HUD manager's own list, not a copy.
     */
    public List getHudIds(String search)
    {
        if(search == null || search.equals("") || search.equals(" "))
        {
            return this.hudManager.hudIds;
        }

        List<String> ids = new LinkedList<String>();
        for(String id : (List<String>)this.hudManager.hudIds)
        {
            if( id.contains(search) )
            {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Namespaced ids are checked against the namespaced 'mob' list, bare ids against the bare
     * names in behaviourItemNames.
     */
    public boolean hasMobBehaviour(String item)
    {
        if( !this.itemIdsByBehaviour.containsKey("mob") )
            return false;

        if( item.contains(":") )
        {
            return  ((List)this.itemIdsByBehaviour.get("mob")).contains(item);
        } else
        {
            return ((List)this.behaviourItemNames.get("mob")).contains(item);
        }
    }

    /**
     * Case-sensitive match on either the namespaced id or the display name.
     */
    public List searchItems(String search)
    {
        List<CustomItem> itemsFound = new ArrayList();
        for(Map.Entry customItemEntry : (Set<Map.Entry>)this.itemsByNamespacedId.entrySet())
        {
            if( ((String)customItemEntry.getKey()).contains(search) || ((CustomItem)customItemEntry.getValue()).getItemMeta().getDisplayName().contains(search))
            {
                itemsFound.add((CustomItem)customItemEntry.getValue());
            }
        }

        return itemsFound;
    }

    /**
     * Returns a clone of the loaded item with the MmoItemsHook injection applied, so the indexed
     * item itself is never handed out.
     */
    public ItemStack createItemStack(String itemName)
    {
        if(itemName == null || !hasItem(itemName))
            return null;

        ItemStack customItem = getItem(itemName);
        if(customItem == null)
            return null;

        ItemStack returnedClone = customItem.clone();

        MmoItemsHook.injectMmoItem(returnedClone);
        return returnedClone;
    }

    /**
     * A vanilla material name wins over a custom item with the same bare id, and custom items come
     * back as clones. Unknown ids give null, or the BARRIER material when a file path is given and
     * missing-item logging is on.
     */
    public Object resolveItem(String itemId, String ymlPath)
    {
        if(itemId != null)
        {
            if(Material.matchMaterial(itemId.toUpperCase()) != null)
                return (Object)Material.valueOf(itemId.toUpperCase());
            if(this.hasItem(itemId))
                return getItem(itemId).clone();
        }

        if(ymlPath == null || !Config.logMissingItems) return null;
        DebugLog.warn("Can't find item '"+itemId+"' to load some settings. File '"+ymlPath+"'");
        return getBarrierMaterial();
    }

    public Object resolveItem(String itemId)
    {
        return resolveItem(itemId,null);
    }

    /**
     * A material is wrapped in a new stack of one; a null result passes through.
     */
    public ItemStack getItemStack(String itemId, String ymlPath) {
        Object object = resolveItem(itemId, ymlPath);
        if(object instanceof Material)
        {
            return new ItemStack((Material) object);
        }
        return (ItemStack)object;

    }

    public ItemStack getItemStack(String itemId)
    {
        return getItemStack(itemId,null);
    }


    /**
     * Checks the main hand first. The off hand is checked only when the main hand holds this
     * material but is not a custom item.
     */
    public ItemStack getHeldCustomItem(Player p, Material material)
    {
        ItemStack itemInMainHand = p.getInventory().getItemInMainHand();
        ItemStack itemInOffHand = p.getInventory().getItemInOffHand();

        if(itemInMainHand.getType() == material)
        {
            if( CustomItem.isCustomItem(itemInMainHand) )
            {
                return itemInMainHand;
            }
            else if(itemInOffHand.getType() == material)
            {
                if( CustomItem.isCustomItem(itemInOffHand) )
                    return itemInOffHand;
            }
        }
        return null;
    }

    public RegionCache getRegionCache()
    {
        return this.blockLocationsCache;
    }

    /**
     * Asks the block whether shears can break it.
     */
    public boolean isShearable(ItemHolder block)
    {
        return block.canBreakWith(new ItemStack(Material.SHEARS));
    }

    /**
     * The behaviour of that type (e.g. "furniture") of the item with the id, or null.
     */
    public Object getRegistered(String type, String id)
    {
        // Goes through getItem, so bare ids are accepted too.
        CustomItem item = getItem(id);
        return item == null ? null : item.copier.get(type);
    }

    public static List getContentFolders()
    {
        return instance.contentFolders;
    }

    /**
     * These four overloads read the region cache directly and throw if no load has created it yet.
     */
    public ChunkFluidData getChunkData(Chunk chunk)
    {
        return this.blockLocationsCache.getChunkData(chunk);
    }

    public ChunkFluidData getChunkData(Block block)
    {
        return this.blockLocationsCache.getChunkData(block);
    }

    public ChunkFluidData getChunkData(Location location)
    {
        return this.blockLocationsCache.getChunkData(location);
    }

    public ChunkFluidData getChunkData(World world, int chunkX, int chunkZ)
    {
        return this.blockLocationsCache.getChunkData(world, chunkX, chunkZ);
    }

    /** A sweet-berry bush old enough to give berries when right-clicked. */
    public static boolean isHarvestable(Block block)
    {
        // Age 2 or more counts as ready.
        return block.getType() == Material.SWEET_BERRY_BUSH && ((org.bukkit.block.data.Ageable) block.getBlockData()).getAge() >= 2;
    }

    public ChunkFluidData getChunkFluidData(Block block)
    {
        return getChunkData(block);
    }

    public CustomItem getCustomItemById(String id)
    {
        return getItem(id);
    }

    public boolean hasCustomItem(String id)
    {
        return hasItem(id);
    }

    /** A new stack of the item (createItemStack); null for an unknown id. */
    public ItemStack getItemStackById(String id)
    {
        return createItemStack(id);
    }

    public ItemStack getLoadedItem(String id)
    {
        return createItemStack(id);
    }

    public boolean matchesBlock(ItemStack itemStack)
    {
        return isCustomBlockItem(itemStack);
    }

    /** The placeable block item with this id; null when there is none. */
    public ItemHolder getItemHolder(String id)
    {
        return (ItemHolder) getItemAs(ItemHolder.class, id);
    }

    public ItemHolder getBlockDefinition(String id)
    {
        return getItemHolder(id);
    }

    /**
     * These static helpers use the instance and its region cache, so they need a load to have run.
     */
    public static boolean isCustomBlock(Block block)
    {
        return instance.getChunkData(block).isCustomBlock(block);
    }

    public static boolean isPlacedBlock(Location location)
    {
         return instance.getChunkData( location.getChunk() ).hasCustomBlock(location);
    }

    public static boolean hasFluid(Block block)
    {
        return instance.getChunkData(block).getFluid(block) != null;
    }

    /**
     * Delegates to RecipeEvents, which clearCaches unregisters on each load.
     */
    public static boolean isInRegion(Location location)
    {
        return RecipeEvents.getInstance().isTracked(location);
    }

    /**
     * Joins ids with ", " and cuts off after index max. With [a, b, c] and max 1 the result is "a,
     * b" followed by _etc. When the list ends first, the trailing ", " stays, as in "a, b, " for
     * [a, b] and max 5.
     */
    public static String joinNamespacedIds(List list, int max, String _etc)
    {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for(int i = 0; i < size; i++)
        {
            NamespacedObject entry = (NamespacedObject)list.get(i);
            if(i <= max)
            {
                sb.append(entry.getNamespacedID()).append(", ");
            } else
            {
                sb.setLength(sb.length() - 2);
                sb.append(_etc);
                return sb.toString();
            }
        }
        return sb.toString();
    }

    /**
     * Every .yml file under each content folder, recursively. Sorting uses File's natural path
     * order.
     */
    public static List getYmlFiles(boolean sort)
    {
        List ymlFiles = new ArrayList();
        for( File contentFolder : (List<File>)collectContentFolders() )
        {
            ymlFiles.addAll( FileUtils.listFiles(contentFolder, new String[]{"yml"}, true) );
        }
        if(sort)
            Collections.sort(ymlFiles);
        return ymlFiles;
    }


    /**
     * Finds the asset roots to search. The configured external pack paths are added to the content
     * folders, then each non-empty folder is probed for an assets root. The legacy assets folder
     * goes last.
     */
    private static List collectAssetFolders()
    {
        List foundAssetFolders = new ArrayList();
        List contentFolders = collectContentFolders();
        File serverPlugins = new File(Main.getPlugin().getDataFolder().getParentFile().getAbsolutePath());
        // A leading 'plugins/' is removed from each configured path, and the rest is resolved
        // against the server's plugins folder; only existing folders are added.
        for(String path : (List<String>)Config.externalPackPaths)
        {
            path = RandomUtils.removePrefix(path, "plugins/");
            File folder = new File(serverPlugins, path);
            if(folder.exists())
                contentFolders.add(folder);
        }

        for( File contentFolder : (List<File>)contentFolders)
        {
            // Empty folders are ignored. The candidate roots are tried in the order below, ending
            // with a subfolder named like the content folder itself, such as mypack/mypack.
            if(RandomUtils.countFiles(contentFolder) > 0)
            {
                File assetsFolder = new File(contentFolder, "resourcepack/assets/");
                if(!assetsFolder.exists())
                    assetsFolder = new File(contentFolder, "resourcepack/");
                if(!assetsFolder.exists())
                    assetsFolder = new File(contentFolder, "resource_pack/assets/");
                if(!assetsFolder.exists())
                    assetsFolder = new File(contentFolder, "resource_pack/");
                if(!assetsFolder.exists())
                    assetsFolder = new File(contentFolder, "assets/");
                if(!assetsFolder.exists())
                    assetsFolder = new File(contentFolder, contentFolder.getName());
                // As a last resort, the content folder itself is used when it directly holds a
                // folder named after a known pack namespace.
                if(!assetsFolder.exists()) {
                    for( String packFolder : (Collection<String>)PackNamespaces.names )
                    {
                        if(new File(contentFolder, packFolder).exists()) {
                            assetsFolder = contentFolder;
                            break;
                        }
                    }

                }
                if(assetsFolder.exists())
                {
                    if(RandomUtils.countFiles(assetsFolder) > 0)
                        foundAssetFolders.add(assetsFolder);
                }

            }
        }

        // The legacy assets folder, if present, is searched last.
        File oldFormatFolder = new File(assetsFolder);
        if(oldFormatFolder.exists())
            foundAssetFolders.add(oldFormatFolder);

        return foundAssetFolders;
    }

    /**
     * Per content folder, resourcepack/ is preferred over resource_pack/, and only a non-empty one
     * counts.
     */
    private static List collectResourcePackFolders()
    {
        List list = new ArrayList();
        List contentFolders = collectContentFolders();

        for( File contentFolder : (List<File>)contentFolders)
        {
            File resourcePackFolder = new File(contentFolder, "resourcepack/");
            if(resourcePackFolder.exists() && RandomUtils.countFiles(resourcePackFolder) > 0)
            {
                list.add(resourcePackFolder);
            } else
            {
                resourcePackFolder = new File(contentFolder, "resource_pack/");
                if(resourcePackFolder.exists() && RandomUtils.countFiles(resourcePackFolder) > 0)
                {
                    list.add(resourcePackFolder);
                }
            }
        }

        // The legacy resource pack folder goes first, so findResourcePackFile prefers it.
        File oldFormatFolder = new File(resourcePackFolder);
        if(oldFormatFolder.exists())
            list.add(0, oldFormatFolder);

        return list;
    }

    /**
     * Content folders in search order. Priority folders come first, the last listed at the very
     * front, followed by the legacy items_packs folder and then the other non-empty subfolders.
     * With priorityFolders [a, b] the order starts b, a, legacy. Priority folders are included
     * even when empty.
     */
    private static List collectContentFolders()
    {
        List foundContentFolders = new ArrayList();
        List listOfFile = RandomUtils.listFiles(new File(contentsFolder), (FileFilter)File::isDirectory);

        int i = 0;
        while(i < listOfFile.size()) {
            File file = (File)listOfFile.get(i);
            if (!Config.priorityFolders.contains(file.getName()))
            {
                if (RandomUtils.countFiles(file) != 0)
                    foundContentFolders.add(file);
            }
            i++;
        }

        File oldFormatFolder = new File(itemsPacksFolder);
        if(oldFormatFolder.exists())
            foundContentFolders.add(0, oldFormatFolder);

        for(String folderName : (List<String>)Config.priorityFolders)
        {
            for( File foundContentFolder : (List<File>)listOfFile )
            {
                if(foundContentFolder.getName().equals(folderName))
                    foundContentFolders.add(0, foundContentFolder);
            }
        }

        return foundContentFolders;
    }

    /**
     * Returns the first existing match, in resourcePackFolders order.
     */
    public static File findResourcePackFile(String path)
    {
        for( File resourcePackFolder : (List<File>)instance.resourcePackFolders) {
            File file = new File(resourcePackFolder, path);
            if (file.exists())
                return file;
        }

        return null;
    }

    /**
     * Normalizes the path and strips a leading '/'. Each asset folder is then tried with the path
     * as given and without 'assets/'. Last, a content folder named after the first segment is
     * tried: 'assets/myns/textures/x.png' looks for textures/x.png in the content folder 'myns'.
     */
    public static File findAsset(String nsPath)
    {
        nsPath = RandomUtils.removePrefix(RandomUtils.normalizePath(nsPath), "/");

        String withoutAssets = RandomUtils.removePrefix(nsPath, "assets/");

        for( File assetFolder : ((List<File>)instance.assetFolders) )
        {
            File file = new File(assetFolder, nsPath);
            if(file.exists()) return file;

            file = new File(assetFolder, withoutAssets);
            if(file.exists()) return file;
        }

        String contentFolderName = null;
        String[] split = withoutAssets.split("/");
        // split always returns at least one element, so the first segment is always taken;
        // findAllAssets asks for two.
        if(split.length > 0)
        {
            contentFolderName = split[0];
        }

        for( File contentFolder : (List<File>)instance.contentFolders )
        {
            if(!contentFolder.getName().equals(contentFolderName )) continue;
            File file = new File(contentFolder, RandomUtils.removePrefix(withoutAssets, contentFolderName + "/"));
            if(file.exists()) return file;
        }

        return null;
    }

    /**
     * Same search as findAsset, but it collects every match instead of stopping at the first.
     */
    public static List findAllAssets(String nsPath)
    {
        List files = new ArrayList();

        nsPath = RandomUtils.removePrefix(RandomUtils.normalizePath(nsPath), "/");

        String withoutAssets = RandomUtils.removePrefix(nsPath, "assets/");

        for( File assetFolder : ((List<File>)instance.assetFolders) )
        {
            File file = new File(assetFolder, nsPath);
            if(file.exists()) files.add(file);

            file = new File(assetFolder, withoutAssets);
            if(file.exists()) files.add(file);
        }

        String contentFolderName = null;
        String[] split = withoutAssets.split("/");
        if(split.length > 1)
        {
            contentFolderName = split[0];
        }

        for( File contentFolder : (List<File>)instance.contentFolders )
        {
            if(!contentFolder.getName().equals(contentFolderName )) continue;
            File file = new File(contentFolder, RandomUtils.removePrefix(withoutAssets, contentFolderName + "/"));
            if(file.exists()) files.add(file);
        }

        return files;
    }

    /**
     * Lists the subfolders of parent. When one of them is named after a known pack namespace,
     * parent itself is added and the scan stops, while folders listed before it stay in the
     * result.
     */
    public static List listPackFolders(File parent)
    {
        List result = new ArrayList();
        File[] files = parent.listFiles(File::isDirectory);

        if(files == null)
            return result;

        for( File folder : files )
        {
            if( PackNamespaces.names.contains(folder.getName()) ) {
                result.add(folder.getParentFile());
                break;
            }
            result.add(folder);
        }
        return result;
    }

    public static List getAllPackFolders()
    {
        List result = new ArrayList();
        for( File folder : ((List<File>)PluginCore.getInstance().assetFolders) )
            result.addAll(listPackFolders(folder));

        return result;
    }

    /**
     * Every .json file in the pack folders whose Unix path contains '/models/'.
     */
    public static List listModelJsons()
    {
        List files = new ArrayList();
        for( File packFolder : (List<File>)getAllPackFolders() )
        {
            for( File file : (Collection<File>)FileUtils.listFiles(packFolder, new String[]{"json"}, true) )
            {
                if(! RandomUtils.getUnixPath(file).contains("/models/") ) continue;
                files.add(file);
            }

        }

        return files;
    }

    /**
     * All three lists are rebuilt together, and each collect call scans the disk again.
     */
    private void refreshFolders(boolean logErrors)
    {
        this.contentFolders = collectContentFolders();
        this.assetFolders = collectAssetFolders();
        this.resourcePackFolders = collectResourcePackFolders();

        // Warns when either legacy folder exists and logging was asked for.
        if(logErrors && ((new File(PluginCore.itemsPacksFolder)).exists() || new File(PluginCore.assetsFolder).exists()))
        {
            DebugLog.warn("Detected legacy ItemsAdder pack (pre 3.3.0).");
            DebugLog.warn("Trying to load files, unexpected results might occur.");
            DebugLog.warn("It's adviced to follow the new guidelines: https://guides.example/ia-new-guidelines-330");
        }
    }

    // ---------------- items and recipes: members the listeners and commands use ----------------

    /** itemsByNamespaceAndId: namespace -> (id -> item). */
    public final HashMap<String, HashMap<String, CustomItem>> itemsByNamespace = itemsByNamespaceAndId;
    /**
     * Built once per core and kept across reloads.
     */
    public final CraftManager craftManager = new CraftManager();
    /** Recipes of another provider (a hook) shown with the plugin's own; none by default. */
    public RecipeProvider extraRecipes;
    public final RecipeGroup recipeGroups = new RecipeGroup();
    public final PlayerStats playerStats = new PlayerStats();
    /** The plugin keeping player stats for the stat actions; none by default. */
    public Plugin statsPlugin;

    /** The item by its numeric id (identity hash). */
    public CustomItem getById(Integer id)
    {
        return id == null ? null : (CustomItem) this.itemsByRealId.get(id);
    }

    /**
     * Any object is turned into a string and looked up like getItem.
     */
    public CustomItem getItemById(Object id)
    {
        return id == null ? null : getItem(id.toString());
    }

    public CustomItem findCustomItem(String id, boolean showError)
    {
        return getItem(id, showError);
    }

    public ItemStack resolveItemStack(String id, String ymlPath)
    {
        return getItemStack(id, ymlPath);
    }

    /** A fresh copy of the custom item a stack is, or null for other stacks. */
    public ItemStack getCustomItemStack(ItemStack itemStack)
    {
        // The copy is made again from the namespaced id, so it includes createItemStack's hook
        // injection.
        CustomItem customItem = getCustomItem(itemStack);
        return customItem == null ? null : createItemStack(customItem.getNamespacedID());
    }

    /**
     * False for stacks that are not custom items.
     */
    public boolean hasProperty(ItemStack itemStack, String property)
    {
        CustomItem customItem = getCustomItem(itemStack);
        return customItem != null && customItem.copier.hasProperty(property);
    }

    /** A namespaced id, or the id of an item loaded so far. */
    public boolean isCustomItemId(String id)
    {
        // Any string with a colon passes, whether or not such an item exists.
        return id.contains(":") || hasItemId(id);
    }

    public Object getTypedItem(Class type, String id)
    {
        return getItemAs(type, id);
    }

    /** By namespaced (or bare) id, like getItem. */
    public CustomItem getCustomItem(String id)
    {
        return getItem(id);
    }

    public boolean isCustomItem(String id)
    {
        return hasItem(id);
    }

    /** The items having the named behaviour (e.g. "mob"). */
    public List getItemsByNamespace(String name)
    {
        // Returns the list of items that have the named behaviour, exactly as getItemsByBehaviour
        // does.
        return getItemsByBehaviour(name);
    }
}
