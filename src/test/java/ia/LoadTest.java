/*
 * Integration test that writes a set of content YAML files into a temporary server root, starts
 * one test server over it, then checks in a fixed order what the plugin loaded, which mistakes it
 * reported, what it wrote back to disk, the pack zip it built, and a reload. All tests share the
 * static server and core set up once in start, and they read the console sender's recorded
 * messages through small helpers. The order annotations matter, because later tests read state
 * left by earlier ones: the reload test adds a file and re-reads everything, so it runs last.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import dev.lone.itemsadder.api.Events.ItemsAdderLoadDataEvent;
import dev.lone.itemsadder.api.ItemsAdder;
import ia.equipment.*;
import ia.nms.nbt.NBTTypeId;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;

/** The load flow (C1-C16) on v1_15_R1: one clean content file with an item of each kind, and files with mistakes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadTest {
    /**
     * Static so that JUnit creates one directory for the whole class; every test reads the same
     * server root.
     */
    @TempDir
    static Path root;
    /**
     * Set once by start and shut down by stop; each test goes through it to reach the console and
     * dispatch commands.
     */
    static CraftServer server;
    /**
     * The plugin instance as it stood after startup; the reload test checks that it is still the
     * same object afterwards.
     */
    static PluginCore core;

    /**
     * Clean content in one namespace, with one item per kind the first test maps to a class, plus
     * templates, variants and a fixed model_id. The two armors_rendering entries share '#FF0000'
     * and the two boots share '#00FF00' on purpose: the third test expects the loader to give one
     * of each pair a different colour and write it back into this file.
     */
    static final String ITEMS = String.join("\n",
            "info: {namespace: test, dictionary-lang: en}",
            "dictionary: {ruby-name: Ruby}",
            "minecraft_lang_overwrite:",
            "  rock: {languages: [en_us], entries: {block.minecraft.stone: '&cRock'}}",
            "  dirt: {languages: [ALL], entries: {block.minecraft.dirt: Soil}}",
            "armors_rendering:",
            "  ruby_armor: {color: '#FF0000', layer_1: test:armor/ruby_1, layer_2: test:armor/ruby_2}",
            "  ruby_armor2: {color: '#FF0000', layer_1: test:armor/ruby_1, layer_2: test:armor/ruby_2}",
            "font_images:",
            "  heart: {path: font/heart}",
            "items:",
            "  ruby:",
            "    display_name: ruby-name",
            "    lore: [a ruby]",
            "    enchants: [DURABILITY:2]",
            "    item_flags: [HIDE_ENCHANTS]",
            "    attribute_modifiers: {mainhand: {attackDamage: 5}}",
            "    nbt: '{Extra: 1}'",
            "    resource: {material: EMERALD, generate: true, textures: [item/ruby.png]}",
            "  ruby_sword: {resource: {material: DIAMOND_SWORD, generate: false, model_path: test:item/sword}, durability: {max_custom_durability: 500}}",
            "  ruby_bow: {resource: {material: BOW, generate: false, model_path: test:item/bow}, specific_properties: {bow: {arrow_damage: 3}}}",
            "  ruby_crossbow: {resource: {material: CROSSBOW, generate: false, model_path: test:item/xbow}, specific_properties: {crossbow: {multishot: true}}}",
            "  ruby_block:",
            "    resource: {material: PAPER, generate: false, model_path: test:block/ruby_block}",
            "    specific_properties: {block: {placed_model: {type: REAL_NOTE, break_particles_material: STONE}, hardness: 2}}",
            "  ruby_real: {resource: {material: PAPER, generate: false, model_path: test:block/real}, specific_properties: {block: {placed_model: {type: REAL}}}}",
            "  ruby_wire: {resource: {material: PAPER, generate: false, model_path: test:block/wire}, specific_properties: {block: {placed_model: {type: REAL_WIRE}}}}",
            "  ruby_tile: {resource: {material: PAPER, generate: false, model_path: test:block/tile}, specific_properties: {block: {placed_model: {type: TILE}}}}",
            "  ruby_fire:",
            "    resource: {material: PAPER, generate: false, model_path: test:block/fire}",
            "    specific_properties: {block: {placed_model: {type: FIRE}}}",
            "  ruby_seed:",
            "    resource: {material: WHEAT_SEEDS, generate: false, model_path: test:item/seed}",
            "    specific_properties: {seed: {crop_block: WHEAT, results: {r1: {item: test:ruby, max_amount: 2}}}}",
            "  ruby_helmet:",
            "    resource: {generate: false, model_path: test:item/helmet}",
            "    specific_properties: {armor: {slot: head, custom_armor: ruby_armor}}",
            "  red_boots: {resource: {generate: false, model_path: test:item/b1}, specific_properties: {armor: {slot: feet, color: '#00FF00'}}}",
            "  green_boots: {resource: {generate: false, model_path: test:item/b2}, specific_properties: {armor: {slot: feet, color: '#00FF00'}}}",
            "  ruby_potion: {resource: {material: POTION, generate: false, model_path: test:item/p}, specific_properties: {potion: {color: '#FF00FF'}}}",
            "  ruby_horse: {resource: {material: LEATHER_HORSE_ARMOR, generate: false, model_path: test:item/h}, specific_properties: {leather_horse_armor: {color: '#FF00FF'}}}",
            "  ruby_book: {resource: {material: WRITTEN_BOOK, generate: false, model_path: test:item/b}, specific_properties: {book: {author: Me, pages: [hello]}}}",
            "  gem_template: {template: true, lore: [gem], resource: {material: EMERALD, generate: false, model_path: test:item/g}}",
            "  gem_blue: {variant_of: test:gem_template, resource: {material: EMERALD, generate: false, model_path: test:item/gb}}",
            "  sword_template: {template: true, resource: {material: IRON_SWORD, generate: false, model_path: test:item/st},",
            "    attribute_modifiers: {mainhand: {attackDamage: 7, attackSpeed: 1.5}}}",
            "  sword_red: {variant_of: test:sword_template, resource: {material: IRON_SWORD, generate: false, model_path: test:item/sr}}",
            "  sword_green: {variant_of: test:sword_template, resource: {material: IRON_SWORD, generate: false, model_path: test:item/sg},",
            "    attribute_modifiers: {mainhand: {attackDamage: 3}}}",
            "  fixed: {resource: {material: GOLD_NUGGET, generate: false, model_path: test:item/f, model_id: 7}}",
            "entities:",
            "  golem: {model_folder: golem, type: ZOMBIE}", "");

    /**
     * Faulty content: nearly every entry triggers one message that mistakesInContentAreReported
     * looks for, such as an uppercase item name, an unobtainable material, a template block, a
     * duplicate model_id 8, an entity without model_folder or type, and recipes with a missing
     * result, missing ingredients or a duplicate ingredient.
     */
    static final String BAD = String.join("\n",
            "info: {namespace: zbad}",
            "armors_rendering:",
            "  nocolor: {layer_1: zbad:a}",
            "items:",
            "  Bad_Item: {resource: {material: STONE}}",
            "  water: {resource: {material: WATER}}",
            "  unknown: {resource: {material: NOPE}}",
            "  block_template:",
            "    template: true",
            "    resource: {material: STICK, generate: false, model_path: zbad:b}",
            "    specific_properties: {block: {placed_model: {type: TILE, custom_variants: {v1: {x: 90}, v2: {model: m, x: 45}}}}}",
            "  full_transparent:",
            "    resource: {material: PAPER, generate: false, model_path: zbad:t}",
            "    specific_properties: {block: {placed_model: {type: REAL_TRANSPARENT}}}",
            "  bad_slot: {specific_properties: {armor: {slot: tail}}}",
            "  lost_armor: {resource: {generate: false, model_path: zbad:l}, specific_properties: {armor: {slot: head, custom_armor: nope}}}",
            "  no_model: {resource: {material: STICK, generate: false}}",
            "  bad_flag: {item_flags: [HIDE_NOTHING], resource: {material: STICK, generate: false, model_path: zbad:f}}",
            "  bad_potion: {resource: {material: POTION, generate: false, model_path: zbad:p}, specific_properties: {potion: {color: nocolor}}}",
            "  bad_horse: {resource: {material: LEATHER_HORSE_ARMOR, generate: false, model_path: zbad:h}, specific_properties: {leather_horse_armor: {color: nocolor}}}",
            "  bad_enchant: {enchants: [NOPE], resource: {material: STICK, generate: false, model_path: zbad:e}}",
            "  bad_nbt: {nbt: '{a:', resource: {material: STICK, generate: false, model_path: zbad:n}}",
            "  first_model: {resource: {material: STICK, generate: false, model_path: zbad:d, model_id: 8}}",
            "  dup_model: {resource: {material: STICK, generate: false, model_path: zbad:d, model_id: 8}}",
            "  lost_variant: {variant_of: zbad:none, resource: {material: STICK, generate: false, model_path: zbad:v}}",
            "entities:",
            "  e1: {type: ZOMBIE}",
            "  e2: {model_folder: x, type: DRAGONISH}",
            "recipes:",
            "  crafting_table:",
            "    r1: {pattern: [A], ingredients: {A: STONE}, result: {item: zbad:nothing}}",
            "    r2: {pattern: [A], result: {item: STONE}}",
            "    r3: {shapeless: true, ingredients: {a: DIAMOND, b: DIAMOND}, result: {item: STONE}}",
            "    r4: {pattern: [A], ingredients: {A: zbad:nothing}, result: {item: STONE}}",
            "  cooking:",
            "    c1: {machines: [FURNACE], ingredient: {item: zbad:nothing}, result: {item: STONE}}", "");

    @BeforeAll
    static void start() throws Exception {
        // Every file must be on disk before the server starts, because loading happens during
        // startup and the tests only read what it produced.
        TestServer.write(root, "contents/test/configs/items.yml", ITEMS);
        // Model metadata for the golem entity's model_folder, with one bone and no animations; the
        // fourth test expects an entity model for test:golem.
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/golem/.metadata",
                "{\"bones\":[{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]}],\"animations\":[]}");
        // The rest of the bad namespace lives next to the clean one, so errors from zbad files
        // must not show up as items.yml errors in the first test.
        TestServer.write(root, "contents/zbad/bad.yml", BAD);
        // No info block at all, for the missing-namespace errors.
        TestServer.write(root, "contents/zbad/nons.yml", "armors_rendering: {a: {color: '#0000FF'}}\nitems: {x: {resource: {material: STONE}}}\n");
        // An uppercase namespace, for the character-check error.
        TestServer.write(root, "contents/zbad/upper.yml", "info: {namespace: Bad}\nitems: {x: {resource: {material: STONE}}}\n");
        // A second dictionary for another language; the first test still expects the English
        // display name "Ruby".
        TestServer.write(root, "contents/zbad/fr.yml", "info: {namespace: fr, dictionary-lang: fr}\ndictionary: {ruby-name: Rubis}\n");
        // Content under the legacy data/items_packs path; the first test expects "Detected legacy"
        // and that old:relic still loads.
        TestServer.write(root, "data/items_packs/old/old.yml", "info: {namespace: old}\nitems: {relic: {resource: {material: STICK, generate: false, model_path: old:r}}}\n");
        // A namespace with enabled: false; its item must not load and the namespace must not be
        // listed as loaded.
        TestServer.write(root, "contents/zbad/off.yml", "info: {namespace: off, enabled: false}\nitems: {x: {resource: {material: STONE}}}\n");
        // Every REAL_TRANSPARENT id is taken already.
        StringBuilder ids = new StringBuilder();
        // Fills the REAL_TRANSPARENT id cache with 62 entries, 193 through 254, so
        // zbad:full_transparent finds no free id and reports the max-limit error.
        for (int i = 193; i <= 254; i++)
            ids.append("old:b").append(i).append(": ").append(i).append('\n');
        TestServer.write(root, "storage/real_transparent_blocks_ids_cache.yml", ids.toString());
        // Startup is the first load, so everything asserted in the first five tests comes from
        // this one call.
        server = TestServer.start(root);
        core = PluginCore.getInstance();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Returns every console message with colour codes stripped, so assertions can match plain
     * text.
     */
    static List<String> console() {
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    /**
     * Keeps only lines that start with the logger prefix followed by red. The filter has to run
     * before stripping, because stripping removes the red code that marks a line as an error.
     */
    static List<String> errors() {
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream()
                .filter(m -> m.startsWith(Logger.PREFIX + ChatColor.RED)).map(ChatColor::stripColor).collect(Collectors.toList());
    }

    /**
     * Each text only has to be a substring of some console line of any colour, so this also
     * accepts warnings and info lines that errors() leaves out.
     */
    static void logged(String... texts) {
        List<String> console = console();
        for (String text : texts)
            assertTrue(console.stream().anyMatch(m -> m.contains(text)), "not logged: " + text);
    }

    /** The attribute names of the item's AttributeModifiers. */
    static List<String> modifiers(ItemStack item) {
        // Reads the compound entries of the item's AttributeModifiers NBT list and collects their
        // AttributeName strings in list order, so tests can compare which attributes survived.
        NTagList list = new NItem(item).getList("AttributeModifiers", NBTTypeId.Compound);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            names.add(list.getCompound(i).getString("AttributeName"));
        return names;
    }

    /**
     * Paths are relative to the plugin's folder, plugins/IA, inside the temporary root.
     */
    static String file(String path) throws Exception {
        return Files.readString(root.resolve("plugins/IA/" + path));
    }

    /**
     * Notes the console size first, so the wait only looks at messages written after the command,
     * then runs the dispatch through server.call. It waits until the done text appears, then two
     * more ticks before returning.
     */
    static void command(String line, String done) {
        int from = console().size();
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), line));
        TestServer.await(() -> console().stream().skip(from).anyMatch(m -> m.contains(done)));
        server.waitTicks(2);
    }

    /**
     * Counts registered listeners owned by the plugin across every handler list; the reload test
     * compares the count from before the reload with the count after it.
     */
    static long handlers(Plugin plugin) {
        return HandlerList.getHandlerLists().stream().flatMap(h -> Arrays.stream(h.getRegisteredListeners())).filter(r -> r.getPlugin() == plugin).count();
    }

    @Test
    @Order(1)
    void everyItemKindLoadsWithoutError() {
        assertTrue(core.isLoaded());
        // Only errors that mention items.yml count here, since the zbad files produce many errors
        // on purpose.
        assertEquals(List.of(), errors().stream().filter(e -> e.contains("items.yml")).collect(Collectors.toList()));
        // Simple class names each item id is expected to load as, compared by name so the test
        // does not depend on a class hierarchy.
        Map<String, String> kinds = Map.of("ruby", "CustomItem", "ruby_sword", "DurabilityItem", "ruby_bow", "ExtendedItem",
                "ruby_crossbow", "AdvancedItem", "ruby_block", "CustomBlockItem", "ruby_fire", "CustomFire", "ruby_seed", "CustomCrop",
                "ruby_helmet", "LeatherArmorItem", "ruby_potion", "CustomItem", "ruby_book", "CustomItem");
        kinds.forEach((id, kind) -> assertEquals(kind, core.getItem("test:" + id).getClass().getSimpleName(), id));
        CustomItem ruby = core.getItem("test:ruby");
        assertEquals("Ruby", ChatColor.stripColor(ruby.getItemMeta().getDisplayName()));
        // The dictionary key ruby-name resolves to "Ruby", and the name keeps a white colour code
        // in front of it.
        assertTrue(ruby.getItemMeta().getDisplayName().contains(ChatColor.WHITE + "Ruby"));
        assertEquals("a ruby", ChatColor.stripColor(ruby.getItemMeta().getLore().get(0)));
        assertEquals(2, ruby.getEnchantmentLevel(Enchantment.DURABILITY));
        // Armor items without a material become leather pieces matching their slot: head gives a
        // helmet, feet gives boots.
        assertEquals(Material.LEATHER_HELMET, core.getItem("test:ruby_helmet").getType());
        assertEquals(Material.LEATHER_BOOTS, core.getItem("test:red_boots").getType());
        assertEquals(Material.GOLD_NUGGET, core.getItem("test:fixed").getType());
        // A template is not an item of its own, but it is still kept as a variant source, which
        // gem_blue uses to inherit the lore "gem".
        assertNull(core.getItem("test:gem_template"));
        assertNotNull(core.getVariant("test:gem_template", false));
        assertEquals("gem", ChatColor.stripColor(core.getItem("test:gem_blue").getItemMeta().getLore().get(0)));
        // a variant gets the template's modifier for an attribute and slot it does not set itself (on 1.15 an item keeps the last one written)
        assertEquals(List.of("generic.attackSpeed"), modifiers(core.getItem("test:sword_red")));
        // sword_green sets its own attackDamage of 3 and still inherits the template's
        // attackSpeed, so both names appear, and the lore lines shown below carry both values.
        assertEquals(List.of("generic.attackDamage", "generic.attackSpeed"), modifiers(core.getItem("test:sword_green")));
        assertTrue(core.getItem("test:sword_red").getItemMeta().getLore().contains("\u00A72 1.5 Attack Speed"));
        assertTrue(core.getItem("test:sword_green").getItemMeta().getLore().containsAll(List.of("\u00A72 3 Attack Damage", "\u00A72 1.5 Attack Speed")));
        assertFalse(core.hasItem("off:x"));
        assertFalse(core.loadedNamespaces.contains("off"));
        assertNotNull(core.getItem("old:relic"));
        // Totals from the whole load, including the legacy and bad namespaces; one REAL_NOTE block
        // and one FIRE block use one id each, and the one font image uses one slot.
        logged("Detected legacy", "Loaded 32 items", "Used 1/750 REAL_NOTE block IDs", "Used 1/14 FIRE block IDs", "Used 1/6400 font_images");
    }

    @Test
    @Order(2)
    void mistakesInContentAreReported() {
        // Errors collected once; each expected message only has to be a substring of some error
        // line.
        List<String> errors = errors();
        for (String e : new String[] {"Missing namespace in file:", "No namespace. File:", "Non [a-z0-9_.-] character in namespace 'Bad'",
                "'color' property missing for armors_rendering 'nocolor'", "Non [a-z0-9_.-] character in custom item name 'Bad_Item'",
                "Material WATER is not an obtainable material", "Unknown material 'NOPE' for item 'unknown'",
                "Blocks cannot be templates", "Missing 'model' for 'custom_variant' 'v1'", "Invalid 'x' for 'm' block model",
                "zbad:full_transparent would have a block id > than the max limit", "The slot 'tail' is not a valid armor slot",
                "Unknown custom_armor 'zbad:nope'", "Missing model_path attribute for item 'zbad:no_model'",
                "Missing item_flags 'HIDE_NOTHING'", "Missing potion.color 'nocolor'", "Missing leather_horse_armor.color 'nocolor'",
                "Unknown vanilla/custom enchant 'NOPE'", "Error injecting NBT for item zbad:bad_nbt",
                "Cannot set model_id for item zbad:dup_model Another item is already using model_id 8",
                "Missing 'model_folder' for entity 'e1'", "Missing 'type' for entity 'e2'", "Missing 'ingredients' attribute for recipe 'r2'",
                "Duplicate ingredient 'DIAMOND' found for recipe 'r3'", "Ingredient not found 'zbad:nothing' for recipe 'r4'",
                "Unknown variant_of for item 'zbad:lost_variant'"})
            assertTrue(errors.stream().anyMatch(m -> m.contains(e)), "no error: " + e);
        // These two are checked with logged() because they are not necessarily written in red.
        logged("Result item 'zbad:nothing' not found in crafting recipe", "Can't find item 'zbad:nothing' to load some settings");
        // Items whose material or block id failed are left out entirely.
        assertFalse(core.hasItem("zbad:water") || core.hasItem("zbad:unknown") || core.hasItem("zbad:full_transparent"));
        // An item without model_path still loads, with the barrier model in its place.
        assertEquals("minecraft:item/barrier", core.getItem("zbad:no_model").getModelPath());
        // r1 has no valid result item, so no recipe is registered under key zbad:r1_0.
        assertNull(Bukkit.getRecipe(new NamespacedKey("zbad", "r1_0")));
    }

    @Test
    @Order(3)
    void translationsArmorRendersAndColourFixesWrittenBack() throws Exception {
        // The '&c' in the YAML is turned into the section-sign colour code.
        assertEquals("\u00A7cRock", core.minecraftLangOverwrites.getAll().get("en_us").get("block.minecraft.stone"));
        // languages: [ALL] reaches languages not named in the file, here de_de.
        assertEquals("Soil", core.minecraftLangOverwrites.getAll().get("de_de").get("block.minecraft.dirt"));
        ArmorRenderData first = (ArmorRenderData) core.armorRenderByNamespace.get("test:ruby_armor");
        ArmorRenderData second = (ArmorRenderData) core.armorRenderByNamespace.get("test:ruby_armor2");
        // The two renders began with the same colour; the loader changed one of them.
        assertNotEquals(first.color, second.color);
        // The helmet holds the same ArmorRenderData object that is registered under the namespaced
        // key, not a copy.
        assertSame(first, ((LeatherArmorItem) core.getItem("test:ruby_helmet")).getArmorRender());
        assertNotEquals(((LeatherArmorMeta) core.getItem("test:red_boots").getItemMeta()).getColor(),
                ((LeatherArmorMeta) core.getItem("test:green_boots").getItemMeta()).getColor());
        String yml = file("contents/test/configs/items.yml");
        // The changed colour is written back into the content file as uppercase hex.
        assertTrue(yml.contains("color: '#" + Integer.toHexString(second.color.asRGB()).toUpperCase()), yml);
        // Splitting on '#00FF00' gives 2 pieces when the literal appears once, so one of the two
        // boots now has a different colour in the file.
        assertEquals(2, yml.split("color: '#00FF00'").length, yml);
    }

    @Test
    @Order(4)
    void entitiesSeedsAndStableIds() throws Exception {
        // Needs the golem .metadata written in start.
        assertNotNull(EntityManager.getInstance().getModel("test:golem"));
        SeedResult result = ((CustomCrop) core.getItem("test:ruby_seed")).getResults().get(0);
        // The seed's result item r1 names test:ruby, so it must resolve to a stack similar to the
        // ruby itself.
        assertTrue(core.getItem("test:ruby").isSimilar(result.resultItem));
        // The numbers fit one counter per material starting at 100000: ruby and gem_blue are the
        // EMERALD items (the template takes none), giving 100000 and 100001.
        assertEquals(100000, core.getItem("test:ruby").getCustomModelData());
        assertEquals(100001, core.getItem("test:gem_blue").getCustomModelData());
        // An explicit model_id is used as is.
        assertEquals(7, core.getItem("test:fixed").getCustomModelData());
        // ruby_block, ruby_real, ruby_wire, ruby_tile and ruby_fire are the PAPER items in file
        // order, so ruby_fire gets 100000 + 4.
        assertEquals(100004, core.getItem("test:ruby_fire").getCustomModelData());
        // Each block type has its own id cache; these are the values assigned on this first load.
        assertEquals(256, core.realBlocksNoteIdsCache.getIntValue("test:ruby_block"));
        assertEquals(1, core.customFiresIdsCache.getIntValue("test:ruby_fire"));
        assertEquals(0, core.realBlocksIdsCache.getIntValue("test:ruby_real"));
        assertEquals(1008, core.realWireIdsCache.getIntValue("test:ruby_wire"));
        // Ids are saved to storage, so a reload can give the same item the same number again.
        String cache = file("storage/items_ids_cache.yml");
        assertTrue(cache.contains("test:ruby: 100000") && cache.contains("test:fixed: 7"), cache);
        assertTrue(file("storage/real_blocks_note_ids_cache.yml").contains("test:ruby_block: 256"));
    }

    @Test
    @Order(5)
    void lookups() {
        CustomItem ruby = core.getItem("test:ruby");
        // A bare name without a namespace still finds the item.
        assertSame(ruby, core.getItem("ruby"));
        // The extra argument makes a failed lookup log an error, which the next assertion reads.
        assertNull(core.getItem("test:nope", true));
        assertTrue(errors().contains("[IA] ERROR, ITEM test:nope not found in configs! Maybe an old item?"));
        ItemStack stack = core.createItemStack("test:ruby");
        // createItemStack returns a new stack, yet getCustomItem still maps it back to the
        // registered item.
        assertNotSame(ruby, stack);
        assertSame(ruby, core.getCustomItem(stack));
        // A plain emerald is not custom even though ruby uses the EMERALD material.
        assertTrue(core.isCustomItem(stack) && !core.isCustomItem(new ItemStack(Material.EMERALD)));
        assertTrue(core.isCustomBlockItem(core.createItemStack("test:ruby_block")));
        assertTrue(core.isSeed(core.createItemStack("test:ruby_seed")));
        assertNotNull(core.getCustomBlockById("test:ruby_block"));
        // ruby is an item but not a block, so the block lookup gives null.
        assertNull(core.getCustomBlockById("test:ruby"));
        // The item can be found from its material plus its custom model data.
        assertSame(ruby, core.getItemByModelId(Material.EMERALD, 100000));
        assertTrue(core.getItemIds("ruby_").containsAll(List.of("test:ruby_sword", "test:ruby_bow")));
        assertEquals(Material.STONE, core.resolveItem("stone"));
        // An unknown id falls back to a barrier stack, and the log names the file passed in.
        assertEquals(new ItemStack(Material.BARRIER), core.getItemStack("test:nope", "x.yml"));
        logged("Can't find item 'test:nope' to load some settings. File 'x.yml'");
    }

    @Test
    @Order(6)
    void packGeneratesIntoOutputZip() throws Exception {
        // A second request while the pack is being generated does nothing.
        int from = console().size();
        // With && the second dispatch runs only if the first returns true, so both requests arrive
        // while the first generation is still running.
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iazip") && server.dispatchCommand(server.getConsoleSender(), "iazip"));
        TestServer.await(() -> console().stream().skip(from).anyMatch(m -> m.contains("[Pack] Compressed in")));
        // Only one generation started, so the second request was ignored.
        assertEquals(1, console().stream().skip(from).filter(m -> m.contains("[Pack] Started generation")).count());
        logged("[Pack] Started generation", "[Pack] Generated resourcepack");
        // The item with textures gets a model made of them, and the language overwrites go into the pack.
        try (ZipFile zip = new ZipFile(root.resolve("plugins/IA/output/generated.zip").toFile())) {
            // ruby has textures and generate: true, so the emerald item model gets an override
            // that points at the generated model under ia_auto_gen.
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/minecraft/models/item/emerald.json")).readAllBytes()).contains("test:ia_auto_gen/ruby"));
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/test/models/ia_auto_gen/ruby.json")).readAllBytes()).contains("item/ruby"));
            // The language overwrite for en_us ends up in the pack as well.
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/minecraft/lang/en_us.json")).readAllBytes()).contains("Rock"));
        }
    }

    @Test
    @Order(7)
    void reloadReadsChangesKeepsIdsAndRunsInjectedModifiers() throws Exception {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("IA");
        List<String> called = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        // Registered before the handler count is taken, so that count includes this listener.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(ItemsAdderLoadDataEvent e) {
                events.add(e.getCause());
            }
        }, plugin);
        // Records which ids the modifier was called for, to show it runs for its own item only.
        ItemsAdder.Advanced.injectItemModifier(new ItemsAdder.Advanced.InjectedItemModifier(plugin, "test:ruby") {
            public void call(String id, CustomItem item) {
                called.add(id);
            }
        });
        // A modifier that throws; the reload must log it and carry on rather than stop.
        ItemsAdder.Advanced.injectItemModifier(new ItemsAdder.Advanced.InjectedItemModifier(plugin, "test:ruby_sword") {
            public void call(String id, CustomItem item) {
                throw new IllegalStateException("broken");
            }
        });
        // A new file in the existing namespace, added after startup so only the reload can see it.
        TestServer.write(root, "contents/test/configs/more.yml", "info: {namespace: test}\nitems:\n  late: {resource: {material: EMERALD, generate: false, model_path: test:l}}\n");
        long handlers = handlers(plugin);
        command("iareload", "Reloaded plugin.");
        TestServer.await(() -> !events.isEmpty());
        // The teardown took every listener down: the reload registered each one once again.
        assertEquals(handlers, handlers(plugin));
        assertTrue(core.isLoaded());
        assertSame(core, PluginCore.getInstance());
        // late is the third EMERALD item, so it continues the counter to 100002, while ruby keeps
        // the 100000 saved in the cache.
        assertEquals(100002, core.getItem("test:late").getCustomModelData());
        assertEquals(100000, core.getItem("test:ruby").getCustomModelData());
        assertEquals(List.of("test:ruby"), called);
        // The message names the owning plugin and the item whose modifier threw.
        assertTrue(errors().contains("[IA] Error calling injected item modifier of plugin IA for item test:ruby_sword"));
        // One load-data event was received during this test, with cause RELOAD.
        assertEquals(List.of(ItemsAdderLoadDataEvent.Cause.RELOAD), events);
        // Removes both injected modifiers so they do not run on any later load.
        core.clearInjectedModifiers();
    }
}
