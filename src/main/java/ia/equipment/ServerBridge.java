/*
 * Builds the server resource pack and reports on it. Generator gets the loaded content through its
 * setters and must then be driven in order: prepare, generateExtras, generate, finish, compress.
 * Each of these steps writes into the one ResourcePackBuilder that prepare creates, and compress
 * hands that builder to an async task and clears it. The generating flag stays true from prepare
 * until that async write ends. ServerBridge.shutdown clears ready, and Service.canGenerate reads
 * it to refuse generation. Once the zip is written, Service asks the pack manager's host to
 * refresh and prints the hosting, zip and URL status.
 */
package ia.equipment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The resource pack side of the server: packGenerator writes the pack zip from the loaded content,
 * packService tells the hosting about it.
 */
public class ServerBridge
{
    final Plugin plugin;
    public final Generator packGenerator = new Generator();
    public final Service packService = new Service();

    public ServerBridge(Plugin plugin)
    {
        this.plugin = plugin;
    }

    /**
     * Only clears ready, so Service.canGenerate refuses from then on; a build already running and
     * its generating flag are left alone.
     */
    public void shutdown()
    {
        packGenerator.ready = false;
    }

    /**
     * Builds the pack in steps: prepare (pack.mcmeta and the content's assets), generateExtras,
     * generate (item models, font images, language files), finish, then compress writes the zip.
     */
    public static class Generator
    {
        /**
         * Volatile because the async zip write in compress clears it on another thread; the
         * finally there clears it even when the write throws.
         */
        public volatile boolean generating;
        /**
         * Read by Service.canGenerate; in the shown code only shutdown writes it, setting it to
         * false.
         */
        public volatile boolean ready;
        /** language code -> (translation key -> text) */
        public Map langOverwrites = new HashMap();
        /**
         * Material to a collection of elements; generate writes one vanilla item model with
         * overrides per entry.
         */
        HashMap itemsByMaterial = new HashMap();
        /**
         * Read by generateBlockstates; finish leaves it as it is, unlike itemsByMaterial and
         * itemModels.
         */
        LinkedHashMap items = new LinkedHashMap();
        /**
         * Each value is cast to CustomItem in generate, so any other value type throws
         * ClassCastException there.
         */
        LinkedHashMap itemModels = new LinkedHashMap();
        /**
         * Each value is cast to Font; the map's insertion order becomes the order of the providers
         * in default.json.
         */
        LinkedHashMap fontImages = new LinkedHashMap();
        /**
         * Created by prepare and nulled by compress, so any step run outside that span fails with
         * a NullPointerException.
         */
        ResourcePackBuilder builder;

        /**
         * The setters store the caller's map itself, not a copy, so later changes the caller makes
         * are seen by the next generate.
         */
        public void setItemsByMaterial(HashMap itemsByMaterial)
        {
            this.itemsByMaterial = itemsByMaterial;
        }

        public void setItems(LinkedHashMap items)
        {
            this.items = items;
        }

        public void setItemModels(LinkedHashMap itemModels)
        {
            this.itemModels = itemModels;
        }

        public void setFontImages(LinkedHashMap fontImages)
        {
            this.fontImages = fontImages;
        }

        /**
         * Makes a fresh builder each run, dropping whatever an earlier unfinished run had added,
         * then writes pack.mcmeta and the content's assets into it.
         */
        public void prepare()
        {
            generating = true;
            boolean protect = Main.config.getBoolean("resource-pack.zip.protect", false);
            // The single resource-pack.zip.protect value is passed for both boolean constructor
            // arguments, together with a new empty set.
            builder = new ResourcePackBuilder(PluginCore.generatedZipPath, new HashSet(), protect, protect);
            JsonObject pack = new JsonObject();
            pack.addProperty("pack_format", packFormat());
            pack.addProperty("description", Main.config.getString("resource-pack.description", "Server resource pack"));
            JsonObject mcmeta = new JsonObject();
            mcmeta.add("pack", pack);
            builder.addJson(mcmeta, "pack.mcmeta");
            builder.addAssets();
        }

        /**
         * Picks the first threshold that the server version id reaches, from the top down. For
         * example, id 1194 fails 1201 but passes 1193, giving 13; 1162 gives 6, and any id below
         * 1162 gives 5.
         */
        static int packFormat()
        {
            int v = MinecraftVersion.getVersion().getVersionId();
            return v >= 1201 ? 15 : v >= 1193 ? 13 : v >= 1192 ? 12 : v >= 1191 ? 9 : v >= 1181 ? 8 : v >= 1171 ? 7 : v >= 1162 ? 6 : 5;
        }

        /** Adds the files of contents/vanilla/resourcepack/ as they are, at the root of the zip. */
        public void generateExtras()
        {
            File folder = new File(PluginCore.vanillaResourcePackFolder);
            // A missing folder, or a path that is not a directory, adds nothing.
            if (!folder.isDirectory())
                return;
            // Commons IO listFiles with null extensions and recursive true returns every file in
            // every subfolder. Each file's zip path is its path relative to the folder, so
            // folder/assets/x.png is stored as assets/x.png.
            for (File file : FileUtils.listFiles(folder, null, true))
                builder.addFile(file, folder.toPath().relativize(file.toPath()).toString(), true);
        }

        /**
         * Writes in a fixed order: material overrides, flat item models, blockstates (which may
         * add cube models), the font, and then one lang json per language in langOverwrites.
         */
        public void generate()
        {
            // Keys are cast to Material and values to Collection, so entries of other types throw
            // here.
            itemsByMaterial.forEach((material, elements) -> generateOverrides((Material) material, (Collection) elements));
            for (Object item : itemModels.values())
                generateItemModel((CustomItem) item);
            generateBlockstates();
            generateFont();
            ((Map<String, Map<String, String>>) langOverwrites).forEach((language, entries) -> {
                JsonObject lang = new JsonObject();
                // Each translation key and text pair becomes one string property of the language
                // json.
                entries.forEach(lang::addProperty);
                builder.addJson(lang, "assets/minecraft/lang/" + language + ".json");
            });
        }

        /** The vanilla item model of the material with an override per custom model data. */
        void generateOverrides(Material material, Collection elements)
        {
            List<ModelElement> models = new ArrayList<>();
            // Keeps only ModelElements with custom model data above zero that are not hidden;
            // other element types are ignored.
            for (Object element : elements)
                if (element instanceof ModelElement && ((ModelElement) element).getCustomModelData() > 0 && !((ModelElement) element).isModelHidden())
                    models.add((ModelElement) element);
            // No file is written for a material that has no such element.
            if (models.isEmpty())
                return;
            // Sorted ascending, so elements with data 3, 0 and 1 give overrides for 1 and then 3,
            // and the 0 is dropped earlier.
            models.sort(Comparator.comparingInt(ModelElement::getCustomModelData));
            // DIAMOND_SWORD becomes diamond_sword, which names both the shipped model looked up
            // and the output file assets/minecraft/models/item/diamond_sword.json.
            String name = material.name().toLowerCase();
            JsonObject json = vanillaModel(material, name);
            JsonArray overrides = new JsonArray();
            for (ModelElement model : models)
            {
                JsonObject predicate = new JsonObject();
                predicate.addProperty("custom_model_data", model.getCustomModelData());
                JsonObject override = new JsonObject();
                override.add("predicate", predicate);
                override.addProperty("model", model.buildModelPath(false, true));
                overrides.add(override);
            }
            // Gson's add replaces an existing member, so any overrides a shipped model already had
            // are discarded.
            json.add("overrides", overrides);
            builder.addJson(json, "assets/minecraft/models/item/" + name + ".json");
        }

        /** A vanilla model the content ships for the material wins over the default one written here. */
        static JsonObject vanillaModel(Material material, String name)
        {
            // A shipped file is returned untouched; the defaults below are built only when none is
            // found or it could not be parsed.
            JsonObject json = shippedJson("minecraft/models/item/" + name + ".json");
            if (json != null)
                return json;
            json = new JsonObject();
            JsonObject textures = new JsonObject();
            // Checked before isBlock, which is true for this Bukkit material, so player heads get
            // the skull template rather than a block parent. That branch returns with no textures.
            if (material == Material.PLAYER_HEAD)
            {
                json.addProperty("parent", "minecraft:item/template_skull");
                return json;
            }
            // Potions are checked before isBlock and get two layers: the overlay first, then the
            // bottle.
            if (material == Material.POTION)
            {
                textures.addProperty("layer0", "minecraft:item/potion_overlay");
                textures.addProperty("layer1", "minecraft:item/potion");
            }
            else if (material.isBlock())
            {
                json.addProperty("parent", "minecraft:block/" + name);
                return json;
            }
            else
                textures.addProperty("layer0", "minecraft:item/" + name);
            // For example, iron_pickaxe gets the handheld parent with layer0
            // minecraft:item/iron_pickaxe, while apple gets the generated parent.
            json.addProperty("parent", isHandheld(name) ? "minecraft:item/handheld" : "minecraft:item/generated");
            json.add("textures", textures);
            return json;
        }

        /** The json file the content ships at the asset path, or null. */
        static JsonObject shippedJson(String nsPath)
        {
            File shipped = PluginCore.findAsset(nsPath);
            // A missing asset, unreadable bytes, malformed json, or json that is not an object
            // (getAsJsonObject throws) all give null. The last three are logged first, so callers
            // fall back to their defaults.
            if (shipped != null)
            {
                try
                {
                    return JsonParser.parseString(new String(Files.readAllBytes(shipped.toPath()))).getAsJsonObject();
                }
                catch (Exception e)
                {
                    Logger.error("Invalid json file " + shipped, e);
                }
            }
            return null;
        }

        static boolean isHandheld(String name)
        {
            // Suffix and exact-name tests only. For example, netherite_axe, stone_hoe and bone are
            // handheld, while trident is not.
            return name.endsWith("_sword") || name.endsWith("_pickaxe") || name.endsWith("_axe") || name.endsWith("_shovel")
                    || name.endsWith("_hoe") || name.equals("stick") || name.equals("blaze_rod") || name.equals("bone");
        }

        /** Items with textures and no model of their own get a model made of their textures. */
        void generateItemModel(CustomItem item)
        {
            List textures = item.getTextures();
            // Items that have their own model path, or a null or empty texture list, get no
            // generated model.
            if (item.hasModelPath() || textures == null || textures.isEmpty())
                return;
            JsonObject layers = new JsonObject();
            // Textures map to layers in list order, so [a, b] gives layer0=a and layer1=b.
            for (int i = 0; i < textures.size(); i++)
                layers.addProperty("layer" + i, (String) textures.get(i));
            JsonObject json = new JsonObject();
            // The parent follows the item's material name, not its own id, so a custom item on
            // DIAMOND_SWORD is drawn handheld.
            json.addProperty("parent", isHandheld(item.getType().name().toLowerCase()) ? "minecraft:item/handheld" : "minecraft:item/generated");
            json.add("textures", layers);
            // The path is built from the item's namespace and buildModelPath(true, false), under
            // that namespace's models folder.
            builder.addJson(json, "assets/" + item.getNamespace() + "/models/" + item.buildModelPath(true, false));
        }

        /** The states the plugin keeps vanilla blocks in, with their vanilla look, when the content ships no blockstates file. */
        static final Map<String, String> VANILLA_STATES = Map.of(
                "note_block", "{\"variants\": {\"instrument=harp\": {\"model\": \"minecraft:block/note_block\"}}}",
                "fire", "{\"variants\": {\"age=0\": {\"model\": \"minecraft:block/fire_floor0\"}}}");

        /**
         * The state each custom block is placed as (TILE aside), mapped to the block's model in the blockstates file
         * of its vanilla block, beside the variants of that file (or as parts of its multipart) when the content ships
         * it. A block with no model of its own gets a cube of its first texture, in place of the flat item model written above.
         */
        void generateBlockstates()
        {
            Map<String, JsonObject> files = new LinkedHashMap<>();
            for (Object value : items.values())
            {
                // A CustomFire always passes; any other value needs to be an ItemHolder with a
                // placedModel and a placement type other than TILE.
                if (!(value instanceof CustomFire) && (!(value instanceof ItemHolder) || ((ItemHolder) value).placedModel == null || ((ItemHolder) value).placementType == PlacementType.TILE))
                    continue;
                CustomItem block = (CustomItem) value;
                // A fire with fireAge 5 gives minecraft:fire[age=5]; other blocks use the full
                // block data string of their placed model.
                String state = value instanceof CustomFire ? "minecraft:fire[age=" + ((CustomFire) value).fireAge + "]" : ((ItemHolder) value).placedModel.getBlockData().getAsString();
                // The file name is the text between ':' and '[', e.g. note_block for
                // minecraft:note_block[instrument=bell,note=3]. computeIfAbsent makes every block
                // of one vanilla block share a single JsonObject, loaded only once.
                JsonObject json = files.computeIfAbsent(state.substring(state.indexOf(':') + 1, state.indexOf('[')), name -> {
                    JsonObject shipped = shippedJson("minecraft/blockstates/" + name + ".json");
                    // Prefers the shipped file, then the VANILLA_STATES entry, then an empty
                    // object. Each is parsed fresh, so edits never reach the stored strings.
                    return shipped != null ? shipped : JsonParser.parseString(VANILLA_STATES.getOrDefault(name, "{}")).getAsJsonObject();
                });
                // An empty object, or a shipped file with neither key, gets a variants object here
                // so the add below has a target.
                if (!json.has("variants") && !json.has("multipart"))
                    json.add("variants", new JsonObject());
                JsonObject model = new JsonObject();
                model.addProperty("model", block.buildModelPath(false, true));
                // Takes the text between '[' and the final ']', e.g. instrument=bell,note=3.
                String key = state.substring(state.indexOf('[') + 1, state.length() - 1);
                if (json.has("multipart"))
                {
                    JsonObject when = new JsonObject();
                    // Each property name=value pair becomes one condition, e.g.
                    // {"instrument":"bell","note":"3"}.
                    for (String property : key.split(","))
                        when.addProperty(property.split("=")[0], property.split("=")[1]);
                    JsonObject part = new JsonObject();
                    part.add("when", when);
                    part.add("apply", model);
                    json.getAsJsonArray("multipart").add(part);
                }
                else
                    json.getAsJsonObject("variants").add(key, model);
                List textures = block.getTextures();
                if (block.hasModelPath() || textures == null || textures.isEmpty())
                    continue;
                JsonObject cube = new JsonObject();
                // Only the first texture is used, on all six faces through cube_all.
                cube.addProperty("all", (String) textures.get(0));
                JsonObject cubeModel = new JsonObject();
                cubeModel.addProperty("parent", "minecraft:block/cube_all");
                cubeModel.add("textures", cube);
                builder.addJson(cubeModel, "assets/" + block.getNamespace() + "/models/" + block.buildModelPath(true, false));
            }
            // Files are written only after the loop, so each vanilla block gets one blockstates
            // file that holds every custom state on it.
            files.forEach((name, json) -> builder.addJson(json, "assets/minecraft/blockstates/" + name + ".json"));
        }

        /**
         * Nothing is written without font images. Otherwise each Font becomes one bitmap provider
         * with the single char from getChar, all in minecraft's default font; no shipped font file
         * is merged in, unlike models and blockstates.
         */
        void generateFont()
        {
            if (fontImages.isEmpty())
                return;
            JsonArray providers = new JsonArray();
            for (Object value : fontImages.values())
            {
                Font font = (Font) value;
                JsonObject provider = new JsonObject();
                provider.addProperty("type", "bitmap");
                provider.addProperty("file", font.path);
                provider.addProperty("ascent", font.ascent);
                provider.addProperty("height", font.height);
                JsonArray chars = new JsonArray();
                chars.add(font.getChar());
                provider.add("chars", chars);
                providers.add(provider);
            }
            JsonObject json = new JsonObject();
            json.add("providers", providers);
            builder.addJson(json, "assets/minecraft/font/default.json");
        }

        /**
         * Points itemsByMaterial and itemModels at new empty maps, so the maps the caller handed
         * to the setters are left unchanged. items, fontImages and langOverwrites stay set.
         */
        public void finish()
        {
            itemsByMaterial = new HashMap();
            itemModels = new LinkedHashMap();
        }

        /** Writes the zip off the main thread; onDone runs on the main thread once it is written. */
        public void compress(Runnable onDone, PackCallback callback)
        {
            ResourcePackBuilder zip = builder;
            // The builder is moved into a local and cleared before the task starts, so a later
            // prepare can make a new builder without touching the zip being written.
            builder = null;
            Scheduler.runAsync(() -> {
                boolean written = false;
                try
                {
                    written = zip.compress(callback);
                }
                finally
                {
                    generating = false;
                }
                // onDone runs on the main thread, and only when the builder's compress returns
                // true; after a false result or an exception it is skipped.
                if (written)
                    Scheduler.runSync(onDone);
            });
        }
    }

    /** Tells the hosting and the admins about the generated pack. */
    public static class Service
    {
        /** Generation needs a finished load; a player is told when it is refused. */
        public boolean canGenerate(Player player)
        {
            boolean can = PluginCore.getInstance().serverBridge.packGenerator.ready;
            // A null player (e.g. the console) gets no message, but the false result still comes
            // back.
            if (!can && player != null)
                player.sendMessage(ChatColor.RED + "The content is still loading, please retry later.");
            return can;
        }

        /** The host reads the new zip again (and uploads it where the host does that). */
        public void refresh()
        {
            ResourcePackManager manager = PluginCore.getInstance().resourcePackManager;
            // Does nothing when the pack manager is not set up.
            if (manager != null)
                manager.host.refresh();
        }

        public void onCompressed(Player player)
        {
            refresh();
            // With no player, the console gets the status and no per-player line is printed.
            sendStatus(player, player != null ? player : org.bukkit.Bukkit.getConsoleSender());
        }

        /** The hosting option, the address players download from and, for a player, their pack status. */
        public void sendStatus(Player player, CommandSender sender)
        {
            ResourcePackManager manager = PluginCore.getInstance().resourcePackManager;
            if (manager == null)
                return;
            File zip = ResourcePackHost.getZip();
            sender.sendMessage(ChatColor.YELLOW + "[Pack] Hosting: " + ChatColor.AQUA + manager.hostType.getStr());
            // Prints either the zip's path and size, e.g. "(123456 bytes)", or "not generated"
            // when the file does not exist.
            sender.sendMessage(ChatColor.YELLOW + "[Pack] Zip: " + ChatColor.AQUA + (zip.exists() ? zip.getPath() + " (" + zip.length() + " bytes)" : "not generated"));
            String url = manager.host.getUrl(true);
            // getUrl(true) may return null, and then the URL line is left out.
            if (url != null)
                sender.sendMessage(ChatColor.YELLOW + "[Pack] URL: " + ChatColor.AQUA + url);
            if (player != null)
                sender.sendMessage(ChatColor.YELLOW + "[Pack] " + player.getName() + ": " + ChatColor.AQUA + manager.getStatus(player));
        }
    }
}
