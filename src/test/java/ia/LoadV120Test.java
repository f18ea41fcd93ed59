/*
 * Boots a test server pinned to v1_20_R1 from one content file and checks what the load
 * registered: items, a template with two variants, a liquid, a foliage, crafting recipes and
 * smithing recipes. All tests share the static root folder and server. The server's console log
 * keeps growing across tests, so helpers that wait for a message skip the lines logged before
 * their own command. Order matters. Test 1 reloads twice and leaves liquids disabled. The order-2
 * tests read items and lore. Test 3 runs last because it leaves a broken file in place and the
 * plugin unloaded.
 */
package ia;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.craftbukkit.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.LiquidItem;
import ia.equipment.PluginCore;
import ia.nms.liquid.NMSHandler;

/** The load on v1_20_R1: crafting recipes (through the 1.20 block bridge) and the paths the code gates to newer servers (C8 liquids and foliages, C11 smithing recipes). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadV120Test {
    static {
        // A static initialiser runs when the class is initialised, before the @BeforeAll start, so
        // the server boots as this version.
        TestServer.useVersion("v1_20_R1");
    }

    /**
     * JUnit temp folder shared by every test. The plugin's folder sits under it, so config.yml and
     * content files edited here during a test are read on the next reload.
     */
    @TempDir
    static Path root;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The smithing recipe "lost" points at test:nothing, which no item defines; test 1 expects
        // a log line for it rather than a failed load. sword_green overrides the template's
        // attackDamage, while sword_red overrides nothing. The trailing empty string makes the
        // joined text end with a newline.
        TestServer.write(root, "contents/test/items.yml", String.join("\n",
                "info: {namespace: test}",
                "items:",
                "  ruby: {resource: {material: EMERALD, generate: false, model_path: test:item/ruby}}",
                "  blade: {resource: {material: IRON_SWORD, generate: false, model_path: test:item/blade}, attribute_modifiers: {mainhand: {attackDamage: 6}}}",
                "  sword_template: {template: true, resource: {material: IRON_SWORD, generate: false, model_path: test:item/st},",
                "    attribute_modifiers: {mainhand: {attackDamage: 7, attackSpeed: 1.5}}}",
                "  sword_red: {variant_of: test:sword_template, resource: {material: IRON_SWORD, generate: false, model_path: test:item/sr}}",
                "  sword_green: {variant_of: test:sword_template, resource: {material: IRON_SWORD, generate: false, model_path: test:item/sg},",
                "    attribute_modifiers: {mainhand: {attackDamage: 3}}}",
                "liquids: {slime: {color: '#00FF00'}}",
                "foliages: {moss: {color: '#0000FF'}}",
                "recipes:",
                "  crafting_table:",
                "    ruby_sticks: {pattern: [r, s], ingredients: {r: ruby, s: STICK}, result: {item: STICK, amount: 4}}",
                "    ruby_dust: {shapeless: true, ingredients: {a: ruby, b: STICK}, result: {item: REDSTONE}}",
                "  smithing:",
                "    ruby_sword: {base: DIAMOND_SWORD, addition: test:ruby, result: {item: DIAMOND_SWORD}}",
                "    lost: {base: DIAMOND_SWORD, addition: test:nothing, result: {item: DIAMOND_SWORD}}", ""));
        server = TestServer.start(root);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /**
     * Every message the console sender has collected so far, with colour codes stripped so
     * assertions can compare plain text.
     */
    static List<String> console() {
        return ((CraftConsoleCommandSender) server.getConsoleSender()).getMessages().stream().map(ChatColor::stripColor).collect(Collectors.toList());
    }

    static void reload() {
        // The log size is taken before dispatching, so the await below only matches a "Reloaded
        // plugin." line logged by this reload and not one from an earlier reload.
        int from = console().size();
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iareload"));
        TestServer.await(() -> console().stream().skip(from).anyMatch(m -> m.contains("Reloaded plugin.")));
    }

    @Test
    @Order(1)
    void liquidsFoliagesAndSmithing() throws Exception {
        PluginCore core = PluginCore.getInstance();
        // The '#00FF00' string from the YAML comes back as the integer 0x00FF00.
        assertEquals(0x00FF00, ((LiquidItem) core.liquids.get("test:slime")).color);
        assertEquals(0x0000FF, ((LiquidItem) core.foliages.get("test:moss")).color);
        assertNotNull(core.liquidBucketListener);
        assertNotNull(Bukkit.getRecipe(new NamespacedKey("test", "ruby_sword")));
        // crafting recipes with a vanilla ingredient key it through the 1.20 block bridge; the load completes
        assertTrue(Bukkit.getRecipe(new NamespacedKey("test", "ruby_sticks_0")) instanceof ShapedRecipe);
        // The shaped recipe is registered under ruby_sticks_0, while the shapeless one keeps its
        // plain name.
        assertTrue(Bukkit.getRecipe(new NamespacedKey("test", "ruby_dust")) instanceof ShapelessRecipe);
        assertTrue(core.isLoadCompleted() && core.isLoaded());
        // The undefined addition item is only logged: the assertion before this one shows that the
        // load still completed and counts as loaded.
        assertTrue(console().stream().anyMatch(m -> m.contains("Can't find item 'test:nothing' to load some settings")));

        // A reload with liquids applies the registered colours and asks for a restart.
        reload();
        // Each id maps to three ints: a liquid's colour goes in the first slot and a foliage's in
        // the second, with -1 where nothing is set. For example, slime is {0x00FF00, -1, -1}.
        assertArrayEquals(new int[] {0x00FF00, -1, -1}, NMSHandler.colors.get("test:slime"));
        assertArrayEquals(new int[] {-1, 0x0000FF, -1}, NMSHandler.colors.get("test:moss"));
        assertTrue(console().contains("[IA] IMPORTANT: if you add new liquids PLEASE RESTART THE SERVER or you won't see them."));

        Path config = root.resolve("plugins/IA/config.yml");
        // A plain text replace flips the flag. It depends on the generated config containing
        // exactly "liquids:\n  enabled: true"; otherwise nothing changes and the next assertions
        // fail.
        Files.writeString(config, Files.readString(config).replace("liquids:\n  enabled: true", "liquids:\n  enabled: false"));
        reload();
        assertTrue(console().contains("[IA] (Liquids disabled. If you want to use liquids enable them in config.yml please)"));
        // After a reload with liquids off, the liquids map is left empty.
        assertTrue(PluginCore.getInstance().liquids.isEmpty());
    }

    @Test
    @Order(2)
    void sharpnessRefreshesTheAttackDamageLore() {
        // the attack damage modifier goes into the meta on 1.20 and is read back from the item's NBT
        CraftPlayer p = server.join("P1");
        // The EnchantItemEvent below needs an open view, so an enchanting inventory is opened for
        // the player first.
        InventoryView table = server.call(() -> p.openInventory(Bukkit.createInventory(p, InventoryType.ENCHANTING)));
        ItemStack blade = server.call(() -> PluginCore.getInstance().createItemStack("test:blade"));
        server.call(() -> {
            Bukkit.getPluginManager().callEvent(new EnchantItemEvent(p, table, p.getLocation().getBlock(), blade, 10, Map.of(Enchantment.DAMAGE_ALL, 1),
                    Enchantment.DAMAGE_ALL, 1, 0));
            return null;
        });
        assertEquals(1, blade.getEnchantmentLevel(Enchantment.DAMAGE_ALL));
        List<String> lore = blade.getItemMeta().getLore();
        assertNotNull(lore);
        // blade configures attackDamage 6, yet the lore must read 7. The lore is rebuilt after
        // Sharpness I, and sword_template's unenchanted 7 is shown as 7.
        assertTrue(lore.contains("\u00A72 7 Attack Damage"), lore.toString());
    }

    @Test
    @Order(2)
    void variantsGetTheTemplatesModifiersInTheirMeta() {
        // the template's modifiers for an attribute and slot the variant does not set itself; the variant's own stay
        ItemMeta red = PluginCore.getInstance().getItem("test:sword_red").getItemMeta(), green = PluginCore.getInstance().getItem("test:sword_green").getItemMeta();
        // sword_red sets no modifiers, so it takes both attributes from the template.
        assertEquals(Set.of(Attribute.GENERIC_ATTACK_DAMAGE, Attribute.GENERIC_ATTACK_SPEED), red.getAttributeModifiers().keySet());
        // sword_green's own attackDamage 3 is stored as a modifier amount of 2.0, while its lore
        // shows 3. Its value replaces the template's 7 rather than adding a second damage
        // modifier.
        assertEquals(List.of(2.0), green.getAttributeModifiers().get(Attribute.GENERIC_ATTACK_DAMAGE).stream().map(AttributeModifier::getAmount).collect(Collectors.toList()));
        // Attack speed is not set by the variant, so exactly one modifier comes from the template.
        assertEquals(1, green.getAttributeModifiers().get(Attribute.GENERIC_ATTACK_SPEED).size());
        assertTrue(red.getLore().containsAll(List.of("\u00A72 7 Attack Damage", "\u00A72 1.5 Attack Speed")), red.getLore().toString());
        assertTrue(green.getLore().containsAll(List.of("\u00A72 3 Attack Damage", "\u00A72 1.5 Attack Speed")), green.getLore().toString());
    }

    @Test
    @Order(3)
    void anExceptionStopsTheLoadButEndsIt() throws Exception {
        // An unknown potion type throws inside the load.
        TestServer.write(root, "contents/test/broken.yml", "info: {namespace: broken}\nitems: {x: {resource: {material: POTION}, specific_properties: {potion: {type: NOPE}}}}\n");
        // This uses the same log-position approach as reload(), but waits for the error line
        // instead of the success line.
        int from = console().size();
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "iareload"));
        TestServer.await(() -> console().stream().skip(from).anyMatch(m -> m.contains("Error loading the plugin, something is not configured right")));
        // isLoadCompleted turns true even after the exception, while isLoaded stays false.
        // Completion and success are therefore checked separately.
        TestServer.await(PluginCore.getInstance()::isLoadCompleted);
        assertFalse(PluginCore.getInstance().isLoaded());
    }
}
