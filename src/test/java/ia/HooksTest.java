/*
 * Tests the bridges between the custom-content plugin and other plugins by booting an in-process
 * server twice on one temporary folder. The first boot loads only the HOOKED content with no other
 * plugins and keeps its console log, a cutlass stack and the wand field before shutting down.
 * start then writes more content, MythicMobs mobs and plugin data files, and boots again with
 * every plugin from plugins(). Tests run plugin code on the main thread through server.call and
 * check results through console lines, Denizen tag processors, plugin registries and a reflected
 * field. restart swaps the plugin set on the same folder.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.inventivetalent.glow.GlowAPI;
import org.spigotmc.event.entity.EntityDismountEvent;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.utilities.debugging.Debug;
import com.jojodmo.itembridge.ItemBridge;
import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;
import com.viaversion.viaversion.ViaVersionPlugin;

import dev.lone.itemsadder.api.Events.CustomEntityDeathEvent;
import ia.equipment.CustomItem;
import ia.equipment.EntityInstance;
import ia.equipment.EntityManager;
import ia.equipment.PluginCore;
import ia.equipment.Viewer;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedLocationSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;
import net.Indyuce.mmoitems.MMOItems;
import net.advancedplugins.ae.api.AEAPI;
import me.wolfyscript.customcrafting.CustomCrafting;
import me.wolfyscript.customcrafting.recipes.CustomRecipeAnvil;
import me.wolfyscript.customcrafting.recipes.CustomRecipeFurnace;
import me.wolfyscript.customcrafting.recipes.items.Ingredient;
import me.wolfyscript.customcrafting.registry.RegistryRecipes;
import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;

/**
 * The hooks into Denizen, MythicMobs, ItemBridge and Mimic (D13-D17), MMOItems, ExecutableItems, AdvancedEnchantments,
 * CustomCrafting, GlowAPI and ViaVersion, with their stand-ins in plugins/; the tests act as those plugins. The content
 * for MMOItems, ExecutableItems and AdvancedEnchantments also loads once on a server without them.
 */
class HooksTest {
    /**
     * Static, so a single folder serves the whole class: content written before the first boot is
     * still there for the second boot and every restart.
     */
    @TempDir
    static Path root;
    static CraftServer server;
    static World world;

    /**
     * ruby_block's placed_model REAL_NOTE is why set_custom_block leaves NOTE_BLOCK blocks, and
     * ogre's model_folder matches the folder MODEL is written to.
     */
    static final String ITEMS = "info:\n  namespace: test\nitems:\n"
            + "  ruby:\n    resource: {material: EMERALD, generate: false, model_path: test:ruby}\n"
            + "  ruby_block:\n    resource: {material: PAPER, generate: false, model_path: test:ruby_block}\n"
            + "    specific_properties:\n      block:\n        placed_model: {type: REAL_NOTE}\n"
            + "entities:\n  ogre: {model_folder: ogre, type: ZOMBIE}\n";
    /** Items taking data from MMOItems and ExecutableItems items and AdvancedEnchantments enchants. */
    static final String HOOKED = String.join("\n", "info: {namespace: test}", "items:",
            "  mmo_cutlass: {display_name: Cutlass, mmoitem: {type: SWORD, id: CUTLASS}, " + model("mmo_cutlass"),
            "  mmo_sabre: {mmoitem: {type: SWORD, id: SABRE, use_mmoitem_displayname: true}, " + model("mmo_sabre"),
            "  mmo_nope: {mmoitem: {type: SWORD, id: NOPE}, " + model("mmo_nope"),
            "  ei_wand: {executableitem: {id: magic_wand}, " + model("ei_wand"),
            "  ei_broom: {executableitem: {id: nope}, " + model("ei_broom"),
            "  ae_blade: {enchants: ['lifesteal:3', 'lifesteal:9'], " + model("ae_blade"), "");
    /**
     * MMOItems item definitions keyed by id; mmoItemsDataOnCustomItems rewrites this file with a
     * new lore to show a stack is rebuilt from it.
     */
    static final String SWORDS = "CUTLASS: {base: {material: IRON_SWORD, name: Pirate Cutlass, lore: [A pirate blade]}}\n"
            + "SABRE: {base: {material: IRON_SWORD, name: Sabre, lore: [A cavalry blade]}}\n";
    /**
     * These three are filled during the first boot, whose server is shut down before any test
     * runs; withoutMmoItemsExecutableItemsAdvancedEnchantments checks them.
     */
    static List<String> bareLog;
    static ItemStack bareCutlass;
    static Object bareWand;
    /** A custom entity model: a body and a seat (mount bone) 1 block right of it and 1.5 up. */
    static final String MODEL = "{\"hitbox\":{\"pos\":[0,0,0],\"size\":[16,32,16]},\"bones\":["
            + "{\"name\":\"body\",\"pos\":[0,0,0],\"rot\":[0,0,0]},"
            + "{\"name\":\"seat\",\"boneType\":\"mount\",\"parents\":[\"body\"],\"pos\":[16,24,0],\"rot\":[0,0,0]}],"
            + "\"animations\":[{\"name\":\"idle\",\"loopMode\":\"loop\",\"length\":1.0,\"bones\":{}}]}";
    /** For CustomCrafting, GlowAPI and ViaVersion: an item that glows red when dropped, and a ridable pig with the ogre's model. */
    static final String GLOW_AND_STEED = "info:\n  namespace: test\nitems:\n"
            + "  glowing_ruby:\n    display_name: Glowing ruby\n    resource: {material: EMERALD, generate: false, model_path: test:ruby}\n"
            + "    drop: {glow: {enabled: true, color: red}}\n"
            + "entities:\n  steed: {model_folder: ogre, type: PIG}\n";

    /** The end of an item line of HOOKED: its resource, closing the item. */
    static String model(String id) {
        // For example model("ae_blade") gives "resource: {material: IRON_SWORD, generate: false,
        // model_path: test:ae_blade}}", whose second brace closes the flow map opened at the start
        // of the item's line.
        return "resource: {material: IRON_SWORD, generate: false, model_path: test:" + id + "}}";
    }

    /**
     * Both boots happen here, and their order matters: the bare values must be read before
     * shutdown, and the later files must not exist during the first boot.
     */
    @BeforeAll
    static void start() throws Exception {
        // first without MMOItems, ExecutableItems and AdvancedEnchantments (one folder: the plugin keeps it in a static field)
        TestServer.write(root, "contents/test/hooked.yml", HOOKED);
        // No plugin names, so MMOItems, ExecutableItems and AdvancedEnchantments are all absent
        // while HOOKED loads.
        server = TestServer.start(root);
        // Read now, because log() reads the current server's console and the next boot replaces
        // it.
        bareLog = log();
        bareCutlass = stack("test:mmo_cutlass");
        bareWand = executableItem("test:ei_wand");
        server.shutdown();

        // Only HOOKED was in contents/ at the first boot; everything from here on is seen only by
        // the second server.
        TestServer.write(root, "contents/test/items.yml", ITEMS);
        Files.writeString(Files.createDirectories(root.resolve("plugins/MMOItems/item")).resolve("sword.yml"), SWORDS);
        Files.writeString(Files.createDirectories(root.resolve("plugins/ExecutableItems/items")).resolve("magic_wand.yml"), "material: STICK\n");
        // lifesteal has levels 1 to 3, so of the two levels HOOKED asks for, 3 is applied and 9 is
        // logged as out of range.
        Files.writeString(Files.createDirectories(root.resolve("plugins/AdvancedEnchantments")).resolve("enchantments.yml"),
                "lifesteal:\n  levels: {1: {}, 2: {}, 3: {}}\n");
        // The model JSON lives under models/ogre, the folder both the ogre and the steed entities
        // name.
        TestServer.write(root, "contents/test/resourcepack/assets/test/models/ogre/.metadata", MODEL);
        TestServer.write(root, "contents/test/glow_and_steed.yml", GLOW_AND_STEED);
        // Shared by every mob below except Goblin: a ZOMBIE that becomes test:ogre when it spawns,
        // which is how the MythicMobs test finds it by type and why Goblin gets no entity
        // instance.
        String ogre = "  Type: ZOMBIE\n  Skills:\n  - customentity{type=test:ogre} @self ~onSpawn\n";
        Path mobs = Files.createDirectories(root.resolve("plugins/MythicMobs/Mobs"));
        // Goblin drops two rubies plus an unknown id; Ogre marks a real bone and an unknown one;
        // the Steed mobs put the killer on the seat at death in three ways, the last dismounting
        // again right after.
        Files.writeString(mobs.resolve("test.yml"), "Goblin:\n  Drops:\n  - test:ruby 2\n  - test:nope 1\n"
                + "Ogre:\n" + ogre + "  - mark @bone{id=seat} ~onSpawn\n  - mark @bone{id=nope} ~onSpawn\n"
                + "Steed:\n" + ogre + "  - mountentity @trigger ~onDeath\n"
                + "Steed2:\n" + ogre + "  - bone{id=seat} @trigger ~onDeath\n"
                + "Steed3:\n" + ogre + "  - mountentity @trigger ~onDeath\n  - dismountentity @trigger ~onDeath\n");
        // The second boot, with all ten plugins.
        server = TestServer.start(root, plugins());
        world = Bukkit.getWorlds().get(0);
    }

    /** The stand-in plugins the hooks talk to, less those named. */
    static String[] plugins(String... without) {
        // For example plugins("CustomCrafting", "GlowAPI", "ViaVersion") returns the other seven
        // names in this order.
        return Stream.of("MythicMobs", "Denizen", "ItemBridge", "Mimic", "MMOItems", "ExecutableItems", "AdvancedEnchantments",
                "CustomCrafting", "GlowAPI", "ViaVersion")
                .filter(p -> !List.of(without).contains(p)).toArray(String[]::new);
    }

    /** Stops the server and starts it again, on the same folder, with these stand-in plugins only. */
    static void restart(String... plugins) throws IOException {
        server.shutdown();
        // Every known plugin jar is removed first, so a plugin left out of the new list is not
        // picked up from the folder the former boot used.
        for (String p : plugins()) {
            Files.deleteIfExists(root.resolve("plugins/" + p + ".jar"));
        }
        server = TestServer.start(root, plugins);
        // The world is looked up again because the old one belonged to the server just shut down.
        world = Bukkit.getWorlds().get(0);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static String console(String line) {
        // The console keeps all its messages in one list, so the size before dispatching marks
        // where this command's output starts.
        List<String> log = ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages();
        int before = log.size();
        // Dispatched through server.call so the command runs on the main thread and its output is
        // in the list before it is read.
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), line));
        return log.stream().skip(before).collect(Collectors.joining("\n"));
    }

    /** The console's messages so far, without colours. */
    static List<String> log() {
        // Colours are stripped so tests can match plain text such as the "[IA]" prefixed errors.
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    static Object executableItem(String id) throws ReflectiveOperationException {
        // Reads the private executableItem field of the loaded CustomItem; the tests show it is
        // null when the ExecutableItems link failed or the plugin was absent.
        Field f = CustomItem.class.getDeclaredField("executableItem");
        f.setAccessible(true);
        return f.get(PluginCore.getInstance().getItem(id));
    }

    static ItemStack stack(String id) {
        return PluginCore.getInstance().createItemStack(id);
    }

    static String tag(ItemTag item, String name) {
        // Resolves a Denizen item tag the way a script would; a tag that yields nothing comes back
        // as null, and the tests then look for the error Denizen recorded in Debug.errors.
        ObjectTag value = server.call(() -> ItemTag.tagProcessor.getObjectAttribute(item, name));
        return value == null ? null : value.identify();
    }

    static String tag(Location location, String name) {
        ObjectTag value = server.call(() -> LocationTag.tagProcessor.getObjectAttribute(new LocationTag(location), name));
        return value == null ? null : value.identify();
    }

    @Test
    void denizenTagsAndMechanism() {
        ItemTag ruby = new ItemTag(stack("test:ruby"));
        ItemTag dirt = new ItemTag(new ItemStack(Material.DIRT));
        assertEquals("true", tag(ruby, "is_ia_item"));
        assertEquals("false", tag(dirt, "is_ia_item"));
        assertEquals("false", tag(ruby, "is_ia_block"));
        assertEquals("true", tag(new ItemTag(stack("test:ruby_block")), "is_ia_block"));
        assertEquals("test:ruby", tag(ruby, "ia_namespaced_id"));
        assertNull(tag(dirt, "ia_namespaced_id"));
        assertTrue(Debug.errors.contains("Tag 'ia_namespaced_id': Not a custom ItemAdder item."));

        // An unknown id makes the mechanism fail, and the next assertion shows the dirt stack
        // stays unchanged.
        assertFalse(server.call(() -> ItemTag.tagProcessor.applyMechanism(dirt, "ia_namespaced_id", "test:nope")));
        assertTrue(Debug.errors.contains("Error in mechanism 'ia_namespaced_id': Not a custom ItemAdder item: test:nope"));
        assertEquals(Material.DIRT, dirt.getItemStack().getType());
        // A known id turns the plain dirt stack into the custom ruby in place.
        assertTrue(server.call(() -> ItemTag.tagProcessor.applyMechanism(dirt, "ia_namespaced_id", "test:ruby")));
        assertEquals("test:ruby", CustomItem.getNamespacedId(dirt.getItemStack()));
    }

    @Test
    void denizenSetCustomBlockCommand() {
        // Denizen locations are "x,y,z,world", and two of them joined by "|" form a list, so one
        // command places both blocks.
        String w = "," + world.getName();
        assertTrue(console("ex set_custom_block 3,5,3" + w + "|4,5,3" + w + " test:ruby_block").contains("Executed"));
        for (Block b : List.of(world.getBlockAt(3, 5, 3), world.getBlockAt(4, 5, 3))) {
            assertEquals(Material.NOTE_BLOCK, b.getType());
            assertEquals("true", tag(b.getLocation(), "is_ia_block"));
            assertEquals("test:ruby_block", tag(b.getLocation(), "ia_namespaced_id"));
        }
        // An untouched block answers false and null, with the block error recorded.
        assertEquals("false", tag(world.getBlockAt(9, 9, 9).getLocation(), "is_ia_block"));
        assertNull(tag(world.getBlockAt(9, 9, 9).getLocation(), "ia_namespaced_id"));
        assertTrue(Debug.errors.contains("Tag 'ia_namespaced_id': Not a custom ItemAdder block."));

        assertTrue(console("ex set_custom_block test:ruby_block").contains("ERROR! You must specify a location!"));
        assertTrue(console("ex set_custom_block 6,5,3" + w).contains("ERROR! You must specify a namespaced_id!"));
        assertTrue(console("ex set_custom_block 6,5,3" + w + " test:ruby").contains("ERROR! Not a custom ItemAdder block: test:ruby"));
        // None of the three failing commands placed anything at 6,5,3.
        assertTrue(world.getBlockAt(6, 5, 3).getType().isAir());
    }

    @Test
    void itemBridgeProvider() {
        // The "ia:" prefix routes the lookup to this plugin's provider; an unknown id gives null
        // rather than a stack.
        ItemStack ruby = ItemBridge.getItemStack("ia:test:ruby");
        assertEquals("test:ruby", CustomItem.getNamespacedId(ruby));
        assertNull(ItemBridge.getItemStack("ia:test:nope"));
    }

    @Test
    void mimicItemsRegistry() {
        // The "ia" registry takes bare ids like test:ruby, while the combined registry below needs
        // the "ia:" prefix to find it.
        BukkitItemsRegistry ia = Mimic.getInstance().getAllItemsRegistries().get("ia");
        assertTrue(ia.isEnabled());
        assertTrue(ia.getKnownIds().containsAll(List.of("test:ruby", "test:ruby_block")));
        BukkitItemsRegistry all = Mimic.getInstance().getItemsRegistry();
        ItemStack three = all.getItem("ia:test:ruby", null, 3);
        assertEquals(3, three.getAmount());
        assertEquals("ia:test:ruby", all.getItemId(three));
        assertTrue(all.isItemExists("ia:test:ruby"));
        assertTrue(ia.isSameItem(three, "test:ruby"));
        assertFalse(ia.isSameItem(three, "test:ruby_block"));
        assertNull(all.getItem("ia:test:nope", null, 1));
        assertFalse(all.isItemExists("ia:test:nope"));
        assertNull(all.getItemId(new ItemStack(Material.DIRT)));
    }

    @Test
    void mythicMobsMechanicsDropsAndTargeter() {
        // another MythicMobs add-on's location mechanic "mark" records where the @bone targeter points
        List<Location> marks = new ArrayList<>();
        List<String> deaths = new ArrayList<>();
        CraftPlayer p = server.join("Killer");
        // The add-on listener registers the mark mechanic when MythicMobs loads mechanics and
        // records each custom entity death, noting whether the killer is riding that entity.
        Listener addon = new Listener() {
            @EventHandler
            public void onMechanic(MythicMechanicLoadEvent e) {
                if (e.getMechanicName().equals("mark"))
                    e.register(new Mark(e.getContainer(), e.getConfig().getLine(), e.getConfig(), marks));
            }

            @EventHandler
            public void onDeath(CustomEntityDeathEvent e) {
                deaths.add(e.getNamespacedID() + " by " + e.getKiller().getName() + (EntityManager.getInstance()
                        .isPassengerOf(p, EntityManager.getInstance().getInstanceOf(e.getEntity())) ? " ridden" : ""));
            }
        };
        server.call(() -> {
            // Registered on the main thread, with ItemBridge as the owning plugin.
            Bukkit.getPluginManager().registerEvents(addon, Bukkit.getPluginManager().getPlugin("ItemBridge"));
            return null;
        });
        // The reload makes MythicMobs load its mechanics again, now with the add-on listening, so
        // "mark" in the Ogre's skills is known.
        console("mythicmobs reload");
        for (String mob : new String[] {"Goblin", "Ogre", "Steed", "Steed2", "Steed3"}) {
            assertEquals("Spawned 1x " + mob + "!", console("mythicmobs mobs spawn " + mob + " 1 " + world.getName() + ",0,5,0"));
            // The first ZOMBIE in the world is taken as the new mob, so each mob must be dead
            // before the next is spawned.
            LivingEntity e = (LivingEntity) world.getEntities().stream().filter(x -> x.getType() == EntityType.ZOMBIE).findFirst().get();
            assertEquals(!mob.equals("Goblin"), EntityManager.getInstance().getInstanceOf(e) != null);
            server.call(() -> {
                e.damage(1000, p);
                return null;
            });
            // The killer is taken off any steed so the next mob's death starts with nobody riding.
            EntityManager.getInstance().removePassenger(p);
        }
        // Only the seat bone yields a mark: the Ogre spawns at 0,5,0 and the seat sits 16 and 24
        // model units off, that is 16/16 = 1 block across and 24/16 = 1.5 up, giving 1, 6.5, 0.
        assertEquals(List.of(new Location(world, 1, 6.5, 0)), marks);
        // Goblin has no custom entity, so there are four deaths: Ogre unridden, Steed and Steed2
        // ridden after their death skills mounted the killer, Steed3 unridden because it dismounts
        // right after mounting.
        assertEquals(List.of("test:ogre by Killer", "test:ogre by Killer ridden", "test:ogre by Killer ridden", "test:ogre by Killer"), deaths);
        // Only Goblin drops anything, and its unknown test:nope drop yields no item, so one stack
        // of two rubies is left.
        List<ItemStack> drops = world.getEntities().stream().filter(x -> x instanceof Item).map(x -> ((Item) x).getItemStack()).collect(Collectors.toList());
        assertEquals(1, drops.size());
        assertEquals("test:ruby", CustomItem.getNamespacedId(drops.get(0)));
        assertEquals(2, drops.get(0).getAmount());
    }

    /**
     * A location-targeted MythicMobs mechanic that adds every target it is cast at to the list it
     * was given.
     */
    static class Mark extends SkillMechanic implements ITargetedLocationSkill {
        final List<Location> marks;

        Mark(SkillExecutor manager, String line, MythicLineConfig config, List<Location> marks) {
            super(manager, line, config);
            this.marks = marks;
        }

        @Override
        public SkillResult castAtLocation(SkillMetadata data, AbstractLocation target) {
            marks.add(target.toBukkit());
            return SkillResult.SUCCESS;
        }
    }

    @Test
    void mmoItemsDataOnCustomItems() throws Exception {
        ItemStack cutlass = stack("test:mmo_cutlass");
        assertEquals("CUTLASS", MMOItems.getID(cutlass));
        // The item's own display_name wins over the MMOItems name, while the lore comes from
        // MMOItems.
        assertEquals("Cutlass", ChatColor.stripColor(cutlass.getItemMeta().getDisplayName()));
        assertEquals(List.of(ChatColor.WHITE + "A pirate blade"), cutlass.getItemMeta().getLore());
        // mmo_sabre sets use_mmoitem_displayname, so it carries the MMOItems name instead.
        assertEquals("Sabre", ChatColor.stripColor(stack("test:mmo_sabre").getItemMeta().getDisplayName()));
        assertTrue(log().stream().anyMatch(l -> l.contains("MMOItems has no item of type 'SWORD' and id 'NOPE' (item test:mmo_nope)")));
        // a stack made later carries the MMOItems item as MMOItems builds it then
        Files.writeString(root.resolve("plugins/MMOItems/item/sword.yml"), SWORDS.replace("A pirate blade", "A notched blade"));
        ItemStack later = stack("test:mmo_cutlass");
        assertEquals(List.of(ChatColor.WHITE + "A notched blade"), later.getItemMeta().getLore());
        assertEquals("Cutlass", ChatColor.stripColor(later.getItemMeta().getDisplayName()));
    }

    @Test
    void executableItemOfCustomItem() throws Exception {
        assertEquals("magic_wand", ((ExecutableItemInterface) executableItem("test:ei_wand")).getId());
        // magic_wand exists in the ExecutableItems folder but nope does not, so the broom has no
        // linked item and an error is logged.
        assertNull(executableItem("test:ei_broom"));
        assertTrue(log().stream().anyMatch(l -> l.contains("Error loading ExecutableItems integration for item test:ei_broom.")));
    }

    @Test
    void advancedEnchantmentsEnchant() {
        // Of the two levels asked for, only 3 fits the 1 to 3 range, so that is the one on the
        // stack.
        assertEquals(Map.of("lifesteal", 3), AEAPI.getEnchantmentsOnItem(stack("test:ae_blade")));
        assertTrue(log().contains("[IA] Error applying AdvancedEnchantments enchant 'lifesteal' for item 'test:ae_blade: level 9 of lifesteal is not between 1 and 3"));
    }

    @Test
    void withoutMmoItemsExecutableItemsAdvancedEnchantments() {
        // Without MMOItems the stack has no MMOItems id, yet its own display name is still set.
        assertNull(MMOItems.getID(bareCutlass));
        assertEquals("Cutlass", ChatColor.stripColor(bareCutlass.getItemMeta().getDisplayName()));
        assertNull(bareWand);
        // the only messages about these items: the enchant is unknown without AdvancedEnchantments (twice)
        List<String> mentions = bareLog.stream().filter(l -> l.contains("test:")).collect(Collectors.toList());
        assertEquals(2, mentions.size());
        assertTrue(mentions.stream().allMatch(l -> l.startsWith("[IA] Unknown vanilla/custom enchant 'lifesteal' for item 'test:ae_blade'")));
    }

    /**
     * The player puts a diamond sword and a ruby in an anvil (the server prepares a golden sword), and a ruby smelts
     * (into a gold ingot): the anvil's and the furnace's results after the plugin's handlers.
     */
    static List<Material> anvilAndFurnace(CraftPlayer p) {
        // Both events carry a preset result, as the server would prepare it, and are fired on the
        // main thread; what is returned is what the plugin's handlers left.
        return server.call(() -> {
            Inventory anvil = Bukkit.createInventory(null, InventoryType.ANVIL);
            anvil.setItem(0, new ItemStack(Material.DIAMOND_SWORD));
            anvil.setItem(1, stack("test:ruby"));
            PrepareAnvilEvent prepare = new PrepareAnvilEvent(p.openInventory(anvil), new ItemStack(Material.GOLDEN_SWORD));
            FurnaceSmeltEvent smelt = new FurnaceSmeltEvent(world.getBlockAt(9, 5, 9), stack("test:ruby"),
                    new ItemStack(Material.GOLD_INGOT));
            Bukkit.getPluginManager().callEvent(prepare);
            Bukkit.getPluginManager().callEvent(smelt);
            return List.of(prepare.getResult().getType(), smelt.getResult().getType());
        });
    }

    /** The player drops a glowing ruby: the item on the ground, after the plugin's drop handler. */
    static Item drop(CraftPlayer p) {
        return server.call(() -> {
            // The item is dropped first and the drop event fired afterwards, so the handler works
            // on an entity already in the world.
            Item item = world.dropItem(p.getLocation(), stack("test:glowing_ruby"));
            Bukkit.getPluginManager().callEvent(new PlayerDropItemEvent(p, item));
            return item;
        });
    }

    /** A steed spawns by the riders; each mounts it and tries to get off: per rider, its viewer's protocol and whether it got off. */
    static List<Object> rideSteed(CraftPlayer... riders) {
        // The steed spawns at the first rider; each rider's entry is the protocol field of the
        // viewer holding that player, then whether a dismount event fired after mounting stayed
        // uncancelled.
        EntityInstance steed = server.call(() -> EntityManager.getInstance().spawnEntity("test:steed", riders[0].getLocation(), false));
        List<Object> seen = new ArrayList<>();
        for (CraftPlayer p : riders) {
            seen.add(((Viewer) steed.getViewers().stream().filter(v -> ((Viewer) v).player == p).findFirst().get()).protocol);
            seen.add(server.call(() -> {
                EntityManager.getInstance().mountEntity(p, steed);
                EntityDismountEvent off = new EntityDismountEvent(p, steed.getEntity());
                Bukkit.getPluginManager().callEvent(off);
                // The rider is taken off after each try so the next rider can mount the same
                // steed.
                EntityManager.getInstance().removePassenger(p);
                return !off.isCancelled();
            }));
        }
        return seen;
    }

    @Test
    void customCraftingRecipesLeftAlone() {
        CraftPlayer p = server.join("Crafter");
        // a vanilla item with a custom one gets no anvil result; a custom item without a cooking recipe smelts into itself
        assertEquals(List.of(Material.AIR, Material.EMERALD), anvilAndFurnace(p));
        // unless they are CustomCrafting's recipes: then what it prepared stays
        RegistryRecipes recipes = CustomCrafting.inst().getRegistries().getRecipes();
        // Recipes whose ingredients match the anvil's two items and the smelted ruby, so both
        // prepared results are kept.
        recipes.register(new CustomRecipeAnvil(new Ingredient(new ItemStack(Material.DIAMOND_SWORD)), new Ingredient(stack("test:ruby"))));
        recipes.register(new CustomRecipeFurnace(new Ingredient(stack("test:ruby"))));
        assertEquals(List.of(Material.GOLDEN_SWORD, Material.GOLD_INGOT), anvilAndFurnace(p));
    }

    @Test
    void glowApiColoursDroppedItem() {
        CraftPlayer p = server.join("Dropper");
        CraftPlayer q = server.join("Watcher");
        Item item = drop(p);
        // Both the dropper and another player see the red glow set in the item's drop config.
        assertEquals(GlowAPI.Color.RED, GlowAPI.getGlowColor(item, p));
        assertEquals(GlowAPI.Color.RED, GlowAPI.getGlowColor(item, q));
        // Removed so later scans of the world's items, such as the MythicMobs drop count, do not
        // see it.
        server.call(() -> { item.remove(); return null; });
    }

    @Test
    void viaVersionClientProtocols() {
        CraftPlayer old = server.join("Old");
        CraftPlayer same = server.join("Same");
        ((ViaVersionPlugin) Bukkit.getPluginManager().getPlugin("ViaVersion")).setClientVersion(old, 754);
        // the 1.16.4 client's viewer gets its protocol, the other the server's own (1.15.2: 578); a 1.16 client may get off
        assertEquals(List.of(754, true, 578, false), rideSteed(old, same));
    }

    @Test
    void withoutCustomCraftingGlowApiViaVersion() throws IOException {
        // The finally block restarts with all plugins so the other tests still find them, even
        // when an assertion here fails.
        restart(plugins("CustomCrafting", "GlowAPI", "ViaVersion"));
        // the same jobs: the plugin's own anvil and furnace handling, a drop without glow, every client on the server's version
        try {
            CraftPlayer p = server.join("Plain");
            CraftPlayer q = server.join("Plain2");
            assertEquals(List.of(Material.AIR, Material.EMERALD), anvilAndFurnace(p));
            Item item = drop(p);
            // Without GlowAPI the dropped item still shows its name but gets no glow colour.
            assertTrue(item.isCustomNameVisible());
            assertNull(GlowAPI.getGlowColor(item, p));
            // Without ViaVersion both viewers report -1 and neither rider can get off.
            assertEquals(List.of(-1, false, -1, false), rideSteed(p, q));
        } finally {
            restart(plugins());
        }
    }
}
