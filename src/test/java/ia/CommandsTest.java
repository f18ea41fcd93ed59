/*
 * Tests the admin commands end to end on one server started for the whole class. Setup writes
 * content files, stale id caches and a config.yml into a temporary folder. The ordered tests then
 * send commands as an opped player or as the console and compare the replies with colours removed.
 * All tests share the server, its world and its files, so order matters: items dropped in drop are
 * counted again in permissions, and each config test edits content files that the next one reads.
 * Commands that reload the plugin are waited on through their "Reloaded plugin." message before
 * the next check.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.ItemUtils;
import ia.equipment.PluginCore;

/** The admin commands (/iacleancache, /iaconfig, /iacustommodeldata, /iadebug, /iadrop, /iadurability, /iareload). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsTest {
    /**
     * Static, so JUnit creates one directory for the whole class and the server keeps its files
     * there through every test.
     */
    @TempDir
    static Path root;
    static CraftServer server;
    static CraftPlayer op;
    static CommandSender console;

    /**
     * The shared head of config.yml ends at "items:", so each use appends one indented key under
     * it. start appends a misspelled key and reload appends the correct one.
     */
    static final String CONFIG = "resource-pack:\n  hosting: {self-host: {enabled: false}, no-host: {enabled: true}}\n  items:\n";

    @BeforeAll
    static void start() throws Exception {
        // ruby is used by two recipes and by sword_repair. sword's model_id 2001 differs from its
        // cached 1999, which is the outdated entry that cleanCache reports. ore is a REAL_NOTE
        // block. gem and amulet are the items that configItem deletes and disables.
        TestServer.write(root, "contents/test/items.yml", String.join("\n",
                "info: {namespace: test}",
                "items:",
                "  ruby: {display_name: Ruby, resource: {material: EMERALD, generate: false, model_path: test:ruby}}",
                "  sword:",
                "    resource: {material: DIAMOND_SWORD, generate: false, model_path: test:sword, model_id: 2001}",
                "    durability: {max_custom_durability: 500}",
                "  ore:",
                "    resource: {material: PAPER, generate: false, model_path: test:ore}",
                "    specific_properties: {block: {placed_model: {type: REAL_NOTE}}}",
                "  gem: {resource: {material: DIAMOND, generate: false, model_path: test:gem}}",
                "  amulet: {resource: {material: GOLD_INGOT, generate: false, model_path: test:amulet}}",
                "recipes:",
                "  crafting_table:",
                "    ruby_block: {pattern: [rr, rr], ingredients: {r: test:ruby}, result: {item: EMERALD_BLOCK}}",
                "  cooking:",
                "    ruby_cook: {machines: [FURNACE], ingredient: {item: test:ruby}, result: {item: EMERALD, amount: 2}}",
                "  anvil_repair:",
                "    sword_repair: {item: test:sword, ingredient: test:ruby}",
                ""));
        // One item and one recipe that uses it; deleting the namespace in configNamespace removes
        // both.
        TestServer.write(root, "contents/extra/items.yml", String.join("\n",
                "info: {namespace: extra}",
                "items:",
                "  coin: {resource: {material: STICK, generate: false, model_path: extra:coin}}",
                "recipes:",
                "  crafting_table:",
                "    coins: {pattern: [c], ingredients: {c: extra:coin}, result: {item: GOLD_BLOCK}}",
                ""));
        // The item and its cooking recipe are both disabled in configNamespace.
        TestServer.write(root, "contents/other/items.yml", String.join("\n",
                "info: {namespace: other}",
                "items:",
                "  pearl: {resource: {material: COAL, generate: false, model_path: other:pearl}}",
                "recipes:",
                "  cooking:",
                "    pearl_cook: {machines: [FURNACE], ingredient: {item: other:pearl}, result: {item: COAL_BLOCK}}",
                ""));
        // A namespace with no items or recipes, so disabling it reports that nothing changed.
        TestServer.write(root, "contents/empty/info.yml", "info: {namespace: empty}\n");
        // The id caches as an older load left them.
        TestServer.write(root, "storage/items_ids_cache.yml", String.join("\n",
                "EMERALD: {test:ruby: 100000, test:gone: 100001, __manually_handled_x: 5}",
                "DIAMOND_SWORD: {test:sword: 1999}", ""));
        // Only test:ore is a placed REAL_NOTE block. test:old and test:ruby are the two unused
        // note entries that cleanCache removes.
        TestServer.write(root, "storage/real_blocks_note_ids_cache.yml", "test:ore: 256\ntest:old: 300\ntest:ruby: 301\n");
        // ore is listed as a real block although its type is REAL_NOTE. This is the third unused
        // block entry, so the count is 2 + 1 = 3.
        TestServer.write(root, "storage/real_blocks_ids_cache.yml", "test:ore: 5\n");
        // An admin's config.yml with a mistyped key: the code's default starting CustomModelData (100000) applies.
        TestServer.write(root, "config.yml", CONFIG + "    CustomModelData-starting-valeu: {ALL: 5000}\n");
        server = TestServer.start(root);
        op = server.join("Admin");
        // Op status lets Admin run every command; the Guest in permissions is not an op and is
        // refused.
        op.setOp(true);
        console = server.getConsoleSender();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Player and console keep their received messages in different classes, so only these two
     * sender types can be used.
     */
    static List<String> msgs(CommandSender s) {
        return s instanceof CraftPlayer ? ((CraftPlayer) s).getMessages() : ((CraftConsoleCommandSender) s).getMessages();
    }

    /** Types the command and returns what the sender got back, without colours. */
    static List<String> run(CommandSender s, String line) {
        // The count taken before dispatch marks where this command's replies begin.
        List<String> all = msgs(s);
        int n = all.size();
        server.call(() -> server.dispatchCommand(s, line));
        List<String> out = new ArrayList<>();
        // Replies sent later, such as "Reloaded plugin." after a delayed reload, are not in the
        // result, and tests wait for them with awaitMsg.
        for (String m : all.stream().skip(n).toList()) {
            // Colours are removed here only. Lore checks keep ChatColor.GRAY, and the raw console
            // check in cleanCache keeps YELLOW.
            out.add(ChatColor.stripColor(m));
        }
        return out;
    }

    static String text(CommandSender s, String line) {
        return String.join("\n", run(s, line));
    }

    /** Waits until the sender got a message containing the text after its n-th message. */
    static void awaitMsg(CommandSender s, int from, String text) {
        // from is a message count taken before the command, so earlier copies of the same text do
        // not count.
        TestServer.await(() -> msgs(s).stream().skip(from).anyMatch(m -> m.contains(text)));
    }

    static boolean logged(int from, String start) {
        // Matching on the start leaves out the variable end of a log line, such as the cache file
        // named after "from ".
        return msgs(console).stream().skip(from).anyMatch(m -> ChatColor.stripColor(m).startsWith(start));
    }

    static String file(String path) throws Exception {
        // Paths are relative to plugins/IA under the temporary root.
        return Files.readString(root.resolve("plugins/IA/" + path));
    }

    /** Waits until the recipe at the path of a content file is registered (recipes register after a load). */
    static void awaitRecipe(String path) {
        // path is the recipe's YAML key path in its content file, for example
        // recipes.crafting_table.coins.
        TestServer.await(() -> core().recipeRegistry.getRecipes().stream().anyMatch(r -> r.path.equals(path)));
    }

    static PluginCore core() {
        return PluginCore.getInstance();
    }

    @Test
    @Order(1)
    void customModelData() {
        // ruby's cached 100000 is returned, and the extra argument after the id does not change
        // the reply.
        assertEquals("test:ruby -> EMERALD {CustomModelData: 100000}", text(op, "iacustommodeldata test:ruby extra"));
        // The bare name sword resolves to test:sword. The cached 1999 is used instead of model_id
        // 2001 until cleanCache updates the cache.
        assertEquals("test:sword -> DIAMOND_SWORD {CustomModelData: 1999}", text(console, "iacustommodeldata sword"));
        // Not cached before: the starting value, the code's default since config.yml's key is mistyped.
        assertEquals("test:gem -> DIAMOND {CustomModelData: 100000}", text(op, "iacustommodeldata test:gem"));

        // With no argument, the reply is the three-line usage.
        assertEquals(List.of("Wrong command usage:", "/iacustommodeldata <itemNameInConfig>", "Example: /iacustommodeldata sword1"),
                run(op, "iacustommodeldata"));
        assertEquals("Item test:nope not found", text(op, "iacustommodeldata test:nope"));
    }

    @Test
    @Order(2)
    void drop() {
        // The player's location is taken before the drop; the item is expected at exactly that
        // spot.
        Location at = op.getLocation();
        assertEquals("Dropped test:ruby to admin", text(console, "iadrop test:ruby admin 3"));
        Item item = dropped();
        assertEquals(3, item.getItemStack().getAmount());
        assertEquals("test:ruby", core().getCustomItem(item.getItemStack()).getNamespacedID());
        assertEquals(at, item.getLocation());

        // The reply prints x as 10, but the item lands at the exact 10.5 given.
        assertEquals("Dropped ruby at 10 64 -5 world", text(op, "iadrop ruby 10.5 64 -5 world 2"));
        item = dropped();
        assertEquals(2, item.getItemStack().getAmount());
        assertEquals(new Location(server.getWorld("world"), 10.5, 64, -5), item.getLocation());

        List<String> usage = List.of("Wrong command usage:", "/iadrop <itemname> <player|x y z world> [amount]", "Example: /iadrop ruby Notch 3");
        // These forms are rejected: a target missing, three numbers without a world, and a y value
        // that is not a number.
        assertEquals(usage, run(op, "iadrop test:ruby"));
        assertEquals(usage, run(op, "iadrop test:ruby 1 2 3"));
        assertEquals(usage, run(op, "iadrop test:ruby 1 up 3 world"));
        assertEquals("Item test:nope not found", text(op, "iadrop test:nope Admin"));
        // Notch has never joined this server, so the player is reported offline.
        assertEquals("Player is offline", text(op, "iadrop test:ruby Notch"));
        assertEquals("World nowhere not found", text(op, "iadrop test:ruby 1 2 3 nowhere"));
        // Only the two successful drops left items in the world; none of the failed forms dropped
        // anything.
        assertEquals(2, items().size());
    }

    static List<Item> items() {
        List<Item> items = new ArrayList<>();
        server.getWorld("world").getEntities().forEach(e -> {
            if (e instanceof Item) {
                items.add((Item) e);
            }
        });
        return items;
    }

    static Item dropped() {
        // The last Item the world lists is taken to be the one just dropped.
        return items().get(items().size() - 1);
    }

    @Test
    @Order(3)
    void durability() {
        op.getInventory().setItemInMainHand(core().getCustomItem("test:sword").clone());
        assertEquals("Durability set", text(op, "iadurability 100"));
        ItemStack held = op.getInventory().getItemInMainHand();
        // The lore shows 100 out of max_custom_durability 500.
        assertEquals(100, ItemUtils.getDurability(held));
        assertTrue(held.getItemMeta().getLore().contains(ChatColor.GRAY + "Durability: 100 / 500"));
        // an amount that is not a number: the usage message, the durability unchanged
        assertEquals("Wrong command usage:", text(op, "iadurability abc"));
        assertEquals(100, ItemUtils.getDurability(op.getInventory().getItemInMainHand()));

        // A vanilla item, even an unbreakable one, takes the amount as its damage value.
        ItemStack vanilla = new ItemStack(Material.IRON_SHOVEL);
        ItemMeta meta = vanilla.getItemMeta();
        meta.setUnbreakable(true);
        vanilla.setItemMeta(meta);
        op.getInventory().setItemInMainHand(vanilla);
        assertEquals("Durability set", text(op, "iadurability 40"));
        assertEquals(40, ((Damageable) op.getInventory().getItemInMainHand().getItemMeta()).getDamage());
        // A non-numeric amount leaves the damage at 40.
        assertEquals("Wrong command usage:", text(op, "iadurability abc"));
        assertEquals(40, ((Damageable) op.getInventory().getItemInMainHand().getItemMeta()).getDamage());

        assertEquals(List.of("Wrong command usage:", "/iadurability <amount>", "Example: /iadurability 300"), run(op, "iadurability"));
        op.getInventory().setItemInMainHand(core().getCustomItem("test:ruby").clone());
        // ruby has no durability section, so it is refused.
        assertEquals("This item has no durability", text(op, "iadurability 10"));
        // The console holds no item, so it is refused and the reply carries the plugin prefix.
        assertEquals("[IA] This command can only be used in game", text(console, "iadurability 10"));
    }

    @Test
    @Order(4)
    void debugRegion() {
        // Admin stands in region 0,0. For the console, the arguments are chunk coordinates: -40
        // and 33 divided by 32, rounded down, give region -2 and 1.
        assertEquals(List.of("Region: r.0.0.dat", "Loaded Chunks: 0", "Size: 0 bytes"), run(op, "iadebug region"));
        assertEquals(List.of("Region: r.-2.1.dat", "Loaded Chunks: 0", "Size: 0 bytes"), run(console, "iadebug region world -40 33"));

        List<String> usage = List.of("Wrong command usage:", "/iadebug <action> [arguments]", "Example: /iadebug region");
        assertEquals(usage, run(op, "iadebug"));
        // The console has no location, so a region request without a world and coordinates gets
        // the usage.
        assertEquals(usage, run(console, "iadebug region"));
        // A world with only one coordinate is rejected as usage.
        assertEquals(usage, run(op, "iadebug region world 1"));
        // An unknown world or a non-numeric coordinate gives the generic error instead of the
        // usage.
        assertEquals("Command error. Make sure you used it correctly.", text(op, "iadebug region nowhere 0 0"));
        assertEquals("Command error. Make sure you used it correctly.", text(op, "iadebug region world x 0"));
        // An unknown action gives no reply at all.
        assertEquals("", text(op, "iadebug other"));
    }

    @Test
    @Order(5)
    void cleanCache() throws Exception {
        int n = msgs(console).size();
        List<String> out = run(op, "iacleancache blocks");
        // Three block entries are removed: test:old and test:ruby from the note cache, and
        // test:ore from the real-block cache.
        assertEquals(List.of("Removed 3 unused blocks from cache. Check console for more info.",
                "You should regenerate your resourcepack now. http://docs.example/clean-cache"), out);
        // Only the in-use note entry is left in the note cache file.
        assertEquals("test:ore: 256\n", file("storage/real_blocks_note_ids_cache.yml"));
        assertTrue(logged(n, "[IA] Removed unused block test:old with id 300 from "));
        assertFalse(file("storage/real_blocks_ids_cache.yml").contains("test:ore"));
        awaitMsg(console, n, "Reloaded plugin.");

        n = msgs(console).size();
        out = run(console, "iacleancache items");
        // test:gone is the unused entry. test:sword is the outdated one: 1999 is cached, but
        // model_id is 2001.
        assertTrue(out.contains("Removed 1 unused items from cache. Check console for more info."), out::toString);
        assertTrue(out.contains("Updated 1 outdated items from cache. Check console for more info."), out::toString);
        String cache = file("storage/items_ids_cache.yml");
        // Both the unused entry and the __manually_handled_x entry are gone from the cache file
        // afterwards.
        assertFalse(cache.contains("test:gone") || cache.contains("__manually_handled") || cache.contains("test:sword"), cache);
        assertTrue(logged(n, "[IA] Updated outdated item test:sword (DIAMOND_SWORD) with id in cache 1999 (model_id in config 2001)"));
        awaitMsg(console, n, "Reloaded plugin.");
        // The reload took the configured model_id.
        assertEquals("test:sword -> DIAMOND_SWORD {CustomModelData: 2001}", text(op, "iacustommodeldata test:sword"));

        // Nothing left to remove: no reload.
        n = msgs(console).size();
        assertTrue(run(console, "iacleancache items").contains("Removed 0 unused items from cache. Check console for more info."));
        // Console messages are checked raw here, so the coloured reload notice has to match
        // exactly, colour included.
        assertFalse(msgs(console).stream().skip(n).anyMatch((ChatColor.YELLOW + "Reloading the plugin...")::equals));

        assertEquals("Wrong command usage: /iacleancache <items|blocks>", text(op, "iacleancache"));
        assertEquals("Wrong command usage: /iacleancache <items|blocks>", text(op, "iacleancache all"));
    }

    /**
     * One message with a line break, so it matches a single element of run's list.
     */
    static final String CONFIRM = "Send the /iaconfig command again to confirm (automatically cancelled in 5 seconds)\n"
            + "WARNING: This command has no automatic rollback. Use it with caution!";

    @Test
    @Order(6)
    void configItem() throws Exception {
        // The first command only asks for confirmation; the file still holds gem afterwards.
        List<String> out = run(op, "iaconfig item delete test:gem");
        assertEquals(CONFIRM, out.get(0));
        assertTrue(out.get(1).startsWith("WARNING: if you delete this item"));
        assertTrue(file("contents/test/items.yml").contains("gem:"));
        int n = msgs(op).size();
        // The same command again within the window carries out the delete and schedules a reload 5
        // seconds later.
        out = run(op, "iaconfig item delete test:gem");
        assertTrue(out.get(0).startsWith("Deleted test:gem from file: "), out::toString);
        assertTrue(out.contains("Reloading the plugin in 5 seconds..."), out::toString);
        assertFalse(file("contents/test/items.yml").contains("gem:"));
        awaitMsg(op, n, "Reloaded plugin.");
        assertFalse(core().hasItem("test:gem"));

        // Disabling follows the same two-step confirmation. It writes enabled: false instead of
        // removing the item, and ruby in the same file stays loaded.
        assertEquals(CONFIRM, run(console, "iaconfig item disable test:amulet").get(0));
        n = msgs(console).size();
        assertTrue(text(console, "iaconfig item disable test:amulet").contains("Disabled test:amulet from file: "));
        assertTrue(file("contents/test/items.yml").contains("enabled: false"));
        awaitMsg(console, n, "Reloaded plugin.");
        assertFalse(core().hasItem("test:amulet"));
        assertTrue(core().hasItem("test:ruby"));
    }

    @Test
    @Order(7)
    void configNamespace() throws Exception {
        // Recipes register after a load, so coins is waited for before the delete whose reply
        // counts the recipes using extra:coin.
        awaitRecipe("recipes.crafting_table.coins");
        assertEquals(List.of(CONFIRM, "WARNING: if you delete this namespace it will delete both items and recipes which use these items!"),
                run(console, "iaconfig namespace delete extra"));
        int n = msgs(console).size();
        String out = text(console, "iaconfig namespace delete extra");
        assertTrue(out.contains("Deleted extra:coin from file: ") && out.contains("Deleted 1 recipes which use/create item extra:coin"), out);
        String yml = file("contents/extra/items.yml");
        assertFalse(yml.contains("coin:") || yml.contains("coins:"), yml);
        awaitMsg(console, n, "Reloaded plugin.");
        assertFalse(core().hasItem("extra:coin"));
        awaitRecipe("recipes.cooking.pearl_cook");

        // Disabling a namespace gets only the confirmation line, without the warning shown for
        // delete.
        assertEquals(List.of(CONFIRM), run(console, "iaconfig namespace disable other"));
        n = msgs(console).size();
        out = text(console, "iaconfig namespace disable other");
        assertTrue(out.contains("Disabled other:pearl from file: ") && out.contains("Disabled 1 recipes which use/create item other:pearl"), out);
        yml = file("contents/other/items.yml");
        // (?s) lets .* span line breaks, so enabled: false must follow both pearl: and pearl_cook:
        // in that order.
        assertTrue(yml.matches("(?s).*pearl:\\n.*enabled: false.*pearl_cook:\\n.*enabled: false.*"), yml);
        awaitMsg(console, n, "Reloaded plugin.");
        assertFalse(core().hasItem("other:pearl"));

        // The first call only asks for confirmation; the second gets the answer.
        run(console, "iaconfig namespace disable empty");
        assertEquals("No operation done for namespace empty, failed to find anything to change.", text(console, "iaconfig namespace disable empty"));
    }

    @Test
    @Order(8)
    void configRecipes() throws Exception {
        awaitRecipe("recipes.anvil_repair.sword_repair");
        // The first call asks for confirmation.
        run(console, "iaconfig recipes disableofitem test:sword");
        int n = msgs(console).size();
        String disabled = text(console, "iaconfig recipes disableofitem test:sword");
        // The recipe is reported by namespace and key, test:sword_repair.
        assertTrue(disabled.contains("Disabled recipe: test:sword_repair") && disabled.contains("Disabled 1 recipes which use/create item test:sword"), disabled);
        assertTrue(file("contents/test/items.yml").matches("(?s).*sword_repair:\\n.*enabled: false.*"));
        awaitMsg(console, n, "Reloaded plugin.");
        awaitRecipe("recipes.cooking.ruby_cook");

        run(console, "iaconfig recipes deleteofitem test:ruby");
        n = msgs(console).size();
        String out = text(console, "iaconfig recipes deleteofitem test:ruby");
        // ruby_block and ruby_cook are the two recipes deleted. sword_repair also names test:ruby
        // but was disabled in the previous step, and it stays in the file.
        assertTrue(out.contains("Deleted 2 recipes which use/create item test:ruby"), out);
        String yml = file("contents/test/items.yml");
        assertFalse(yml.contains("ruby_block") || yml.contains("ruby_cook"), yml);
        assertTrue(yml.contains("sword_repair"));
        awaitMsg(console, n, "Reloaded plugin.");

        run(console, "iaconfig recipes deleteofitem test:ruby");
        assertEquals("No operation done for item test:ruby, failed to find anything to change.", text(console, "iaconfig recipes deleteofitem test:ruby"));
    }

    @Test
    @Order(9)
    void configErrors() throws Exception {
        // With the id missing, only the first usage line is sent.
        assertEquals("Wrong command usage:", text(op, "iaconfig item delete"));
        // A bare name is refused here, although iacustommodeldata and iadrop accept one.
        assertEquals("Specify the complete identifier for the item ruby. For example myitems:red_sword", text(op, "iaconfig item delete ruby"));
        assertEquals("Can't find item test:nope", text(op, "iaconfig item disable test:nope"));
        // A full item id is refused where a namespace is expected.
        assertEquals("Specify enter a valid namespace.", text(op, "iaconfig namespace delete test:ruby"));
        assertEquals("Can't find namespace nope", text(op, "iaconfig namespace disable nope"));
        // Unknown subcommands, whether items or remove, give no reply.
        assertEquals("", text(op, "iaconfig items delete test:ruby"));
        assertEquals("", text(op, "iaconfig item remove test:ruby"));

        // Another command in between, or the 5 seconds passing, asks again and changes nothing.
        String before = file("contents/test/items.yml");
        // Confirming needs the same command again: disable after delete asks again, and so does
        // the delete after it.
        assertEquals(CONFIRM, run(op, "iaconfig item delete test:ruby").get(0));
        assertEquals(CONFIRM, run(op, "iaconfig item disable test:ruby").get(0));
        assertEquals(CONFIRM, run(op, "iaconfig item delete test:ruby").get(0));
        // Longer than the 5 second window, so the pending delete is dropped and the command asks
        // again.
        Thread.sleep(5200);
        assertEquals(CONFIRM, run(op, "iaconfig item delete test:ruby").get(0));
        // None of these steps changed the file.
        assertEquals(before, file("contents/test/items.yml"));
    }

    @Test
    @Order(10)
    void permissions() {
        // Guest is not an op and has no permissions set.
        CraftPlayer guest = server.join("Guest");
        // The server refuses a command whose plugin.yml permission the sender lacks.
        for (String c : new String[] {"iacleancache items", "iaconfig item delete test:ruby", "iacustommodeldata test:ruby",
                "iadebug region", "iadrop test:ruby Guest", "iadurability 5", "iareload"}) {
            assertTrue(text(guest, c).startsWith("I'm sorry, but you do not have permission to perform this command."), c);
        }
        // The refused iadrop left no item, so the count is still the two from drop.
        assertEquals(2, items().size());
        // General iaconfig access is granted while the namespace delete node is set to false. The
        // command checks that node itself and names it in its reply.
        guest.setPermission("ia.admin.iaconfig", true);
        guest.setPermission("ia.admin.iaconfig.namespace.delete", false);
        assertEquals("You don't have the permission ia.admin.iaconfig.namespace.delete", text(guest, "iaconfig namespace delete test"));
        // The disable node was never denied, so disable gets through to the confirmation step.
        assertEquals(CONFIRM, text(guest, "iaconfig namespace disable test"));
    }

    @Test
    @Order(11)
    void reload() throws Exception {
        // The admin fixes config.yml and adds an item; /iareload reads both.
        TestServer.write(root, "config.yml", CONFIG + "    CustomModelData-starting-value: {ALL: 5000}\n");
        TestServer.write(root, "contents/new/items.yml",
                "info: {namespace: new}\nitems:\n  star: {resource: {material: NETHER_STAR, generate: false, model_path: new:star}}\n");
        int n = msgs(op).size();
        // The reply is the single reloading notice.
        assertEquals("Reloading the plugin...", text(op, "iareload"));
        // A second reload while the first one loads is refused (the console also logs the load going on).
        assertTrue(run(console, "iareload").contains("The plugin is still loading, try again later."));
        awaitMsg(op, n, "Reloaded plugin.");
        // star has no cached id, so it gets 5000 from the corrected key instead of the default.
        assertEquals("new:star -> NETHER_STAR {CustomModelData: 5000}", text(op, "iacustommodeldata new:star"));
    }
}
