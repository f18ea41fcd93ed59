/*
 * Tests the plugin's recipe handling on one test server shared by the whole class. A content file
 * that declares custom items and anvil, cooking and crafting recipes is written before the server
 * starts. The tests then check which recipes the server registers and how the plugin reacts to
 * inventory and furnace events. The helpers call each event on the server's main thread and
 * imitate player actions, such as opening an anvil with given inputs and taking its result, so a
 * test can read the inventory afterwards.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.inventory.CraftInventory;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.SmokingRecipe;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.CustomItem;
import ia.equipment.ItemUtils;
import ia.equipment.PluginCore;

/** Anvil repair recipes, cooking recipes, and the crafting recipes the server gets. */
class RecipesTest {
    /**
     * Content the plugin reads at start: four custom items and one anvil repair, one cooking and
     * two crafting recipes. Two items use EMERALD and two use DIAMOND_SWORD, so custom items share
     * a vanilla material. Only ruby_sword has a custom durability (100). The anvil and cooking
     * recipes each name a permission that the tests grant partway through.
     */
    static final String ITEMS = "info:\n  namespace: test\nitems:\n"
            + "  ruby: {display_name: Ruby, resource: {material: EMERALD, generate: false, model_path: item/ruby}}\n"
            + "  sapphire: {display_name: Sapphire, resource: {material: EMERALD, generate: false, model_path: item/sapphire}}\n"
            + "  ruby_sword: {display_name: Ruby sword, resource: {material: DIAMOND_SWORD, generate: false, model_path: item/ruby_sword},"
            + " durability: {max_custom_durability: 100}}\n"
            + "  other_sword: {display_name: Other sword, resource: {material: DIAMOND_SWORD, generate: false, model_path: item/other_sword}}\n"
            + "recipes:\n  anvil_repair:\n    ruby_sword_repair: {item: ruby_sword, ingredient: ruby, permission: test.repair}\n"
            + "  cooking:\n    ruby_melt: {machines: [FURNACE, BLAST_FURNACE, SMOKER], ingredient: {item: ruby}, result: {item: sapphire, amount: 2},"
            + " permission: test.cook}\n"
            + "  crafting_table:\n    ruby_sword: {pattern: [' r ', ' r ', ' s '], ingredients: {r: ruby, s: STICK}, result: {item: ruby_sword}}\n"
            + "    sapphires: {shapeless: true, ingredients: {a: ruby, b: STICK}, result: {item: sapphire, amount: 3}}\n";
    @TempDir
    static Path root;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Must come before the start, since the content file has to be under plugins/IA/contents
        // when the plugin loads.
        TestServer.write(root, "contents/test/items.yml", ITEMS);
        server = TestServer.start(root);
        // The tests look recipes up by key, so this polls until the shapeless sapphires recipe is
        // registered; it fails after 20 seconds if that never happens.
        TestServer.await(() -> Bukkit.getRecipe(new NamespacedKey("test", "sapphires")) != null);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static ItemStack item(String id, int amount) {
        // The amount is set on a clone, so the stack that getItemStack returned keeps its own
        // amount.
        ItemStack stack = PluginCore.getInstance().getItemStack(id).clone();
        stack.setAmount(amount);
        return stack;
    }

    /**
     * Calls the event on the server's main thread and hands back the same object, so a test can
     * read isCancelled or a result that a handler set.
     */
    static <T extends Event> T fire(T event) {
        return server.call(() -> {
            Bukkit.getPluginManager().callEvent(event);
            return event;
        });
    }

    /** The player opens an anvil block and puts the items in its inputs; the server then prepares the result. */
    static InventoryView anvil(CraftPlayer p, Block block, ItemStack left, ItemStack right, ItemStack vanillaResult) {
        InventoryView view = server.call(() -> {
            // Slot 0 holds the item to repair, slot 1 the ingredient and slot 2 the result. The
            // location ties the inventory to the block, which a later case removes to check where
            // the leftovers go.
            CraftInventory inv = CraftInventory.create(null, InventoryType.ANVIL, 3, null);
            inv.setLocation(block.getLocation());
            inv.setItem(0, left);
            inv.setItem(1, right);
            inv.setItem(2, vanillaResult);
            return p.openInventory(inv);
        });
        // vanillaResult sits in slot 2 and is also the event's result; null means there is no
        // result.
        fire(new PrepareAnvilEvent(view, vanillaResult));
        // Callers read slot 2 only after these two ticks.
        server.waitTicks(2);
        return view;
    }

    /** The player takes the anvil result: the click event, then (not cancelled) the server moves it to the cursor. */
    static InventoryClickEvent take(InventoryView view) {
        return server.call(() -> {
            InventoryClickEvent e = fire(new InventoryClickEvent(view, SlotType.RESULT, 2, ClickType.LEFT, InventoryAction.PICKUP_ALL));
            // A cancelled click leaves the anvil as it is. Otherwise the result goes to the cursor
            // and all three slots are emptied, as the server would do.
            if (!e.isCancelled()) {
                view.setCursor(view.getItem(2));
                for (int i = 0; i < 3; i++) {
                    view.getTopInventory().setItem(i, null);
                }
            }
            return e;
        });
    }

    @Test
    void anvilRepairRecipe() {
        CraftPlayer p = server.join("Steve");
        p.setPermission("ia.admin.iadurability", true);
        Block block = p.getWorld().getBlockAt(0, 70, 0);
        server.call(() -> {
            block.setType(Material.ANVIL);
            p.getInventory().setItemInMainHand(item("test:ruby_sword", 1));
            // Sets the held sword to 40 of its 100 custom durability. The clone taken next is the
            // damaged input that every anvil case reuses, so no later case starts from a repaired
            // sword.
            return p.performCommand("iadurability 40");
        });
        ItemStack damaged = p.getInventory().getItemInMainHand().clone();
        assertEquals(40, ItemUtils.getDurability(damaged));

        // the recipe's permission is missing: no result, and the player is told
        InventoryView view = anvil(p, block, damaged, item("test:ruby", 2), null);
        // An empty result slot may read as null or as AIR, so both count as no result.
        assertTrue(view.getItem(2) == null || view.getItem(2).getType() == Material.AIR);
        assertTrue(p.getMessages().contains("\u00A7cYou don't have the permission test.repair"), p.getMessages().toString());

        // 2 rubies restore 2 x 25% of 100 (+1)
        p.setPermission("test.repair", true);
        view = anvil(p, block, damaged, item("test:ruby", 2), null);
        assertEquals("test:ruby_sword", CustomItem.getId(view.getItem(2)));
        assertEquals(91, ItemUtils.getDurability(view.getItem(2)));
        assertEquals(2, ((org.bukkit.inventory.AnvilInventory) view.getTopInventory()).getRepairCost());

        // 5 rubies: a full repair uses 2, the 3 left go back into the anvil's right slot...
        view = anvil(p, block, damaged, item("test:ruby", 5), null);
        assertEquals(100, ItemUtils.getDurability(view.getItem(2)));
        assertFalse(take(view).isCancelled());
        server.waitTicks(3);
        // take emptied slot 1, so these 3 rubies were put back by the plugin during the three
        // ticks waited.
        assertEquals(3, view.getItem(1).getAmount());
        // ...or drop where the anvil was if it is gone
        view = anvil(p, block, damaged, item("test:ruby", 5), null);
        server.call(() -> {
            // The anvil is removed between preparing the result and taking it, so the leftovers
            // cannot go back into it.
            block.setType(Material.AIR);
            return null;
        });
        take(view);
        server.waitTicks(3);
        // Looks for the drop by its custom id and an amount of 3 among all entities in the world,
        // not by its position.
        assertTrue(p.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item && ((Item) e).getItemStack().getAmount() == 3
                && "test:ruby".equals(CustomItem.getId(((Item) e).getItemStack()))));
        server.call(() -> {
            // Puts the anvil back for the remaining cases and clears the repaired sword that the
            // last take left on the cursor.
            block.setType(Material.ANVIL);
            p.setItemOnCursor(null);
            return null;
        });

        // taking the result with another custom item of the same material on the cursor is refused
        InventoryView v = anvil(p, block, damaged, item("test:ruby", 1), null);
        server.call(() -> {
            // other_sword shares DIAMOND_SWORD with the result but is a different custom item.
            v.setCursor(item("test:other_sword", 1));
            return null;
        });
        assertTrue(take(v).isCancelled());
        server.waitTicks(1);
        assertTrue(v.getItem(2) == null || v.getItem(2).getType() == Material.AIR);

        // same custom item on both sides: the vanilla result stays; different custom items of one material, or a vanilla
        // left item with a custom right one: no result
        view = anvil(p, block, damaged, damaged.clone(), damaged.clone());
        assertEquals("test:ruby_sword", CustomItem.getId(view.getItem(2)));
        view = anvil(p, block, damaged, item("test:other_sword", 1), damaged.clone());
        assertTrue(view.getItem(2) == null || view.getItem(2).getType() == Material.AIR);
        // A plain DIAMOND_SWORD on the left with a custom ruby on the right.
        view = anvil(p, block, new ItemStack(Material.DIAMOND_SWORD), item("test:ruby", 1), new ItemStack(Material.DIAMOND_SWORD));
        assertTrue(view.getItem(2) == null || view.getItem(2).getType() == Material.AIR);
        server.quit(p);
    }

    @Test
    void cookingRecipes() {
        // Each cooking recipe is registered once per machine, keyed by the lowercased machine name
        // and the recipe id: FURNACE with ruby_melt gives furnace_ruby_melt, and BLAST_FURNACE
        // gives blast_furnace_ruby_melt.
        FurnaceRecipe furnace = (FurnaceRecipe) Bukkit.getRecipe(new NamespacedKey("test", "furnace_ruby_melt"));
        assertEquals("test:sapphire", CustomItem.getId(furnace.getResult()));
        assertEquals(2, furnace.getResult().getAmount());
        assertTrue(Bukkit.getRecipe(new NamespacedKey("test", "blast_furnace_ruby_melt")) instanceof BlastingRecipe);
        assertTrue(Bukkit.getRecipe(new NamespacedKey("test", "smoker_ruby_melt")) instanceof SmokingRecipe);

        CraftPlayer p = server.join("Alex");
        // A furnace inventory with no block behind it. In these events slot 0 is the ingredient
        // slot and slot 1 the fuel slot.
        InventoryView view = server.call(() -> p.openInventory(Bukkit.createInventory(null, InventoryType.FURNACE)));
        server.call(() -> {
            view.setCursor(item("test:ruby", 4));
            return null;
        });
        // putting the ingredient in without the recipe's permission (click or drag) is refused
        assertTrue(fire(new InventoryClickEvent(view, SlotType.CRAFTING, 0, ClickType.LEFT, InventoryAction.PLACE_ALL)).isCancelled());
        assertTrue(p.getMessages().contains("\u00A7cYou don't have the permission test.cook"), p.getMessages().toString());
        assertTrue(fire(new InventoryDragEvent(view, null, item("test:ruby", 4), false, Map.of(0, item("test:ruby", 4)))).isCancelled());
        // Only the ingredient slot is guarded: placing the rubies in the fuel slot goes through
        // even without test.cook.
        assertFalse(fire(new InventoryClickEvent(view, SlotType.FUEL, 1, ClickType.LEFT, InventoryAction.PLACE_ALL)).isCancelled());
        p.setPermission("test.cook", true);
        assertFalse(fire(new InventoryClickEvent(view, SlotType.CRAFTING, 0, ClickType.LEFT, InventoryAction.PLACE_ALL)).isCancelled());

        // a custom item with no cooking recipe smelts into one copy of itself; one with a recipe keeps the recipe's result
        Block block = p.getWorld().getBlockAt(2, 70, 0);
        // The third argument is the result the furnace would give. The source holds 5 sapphires,
        // yet the result becomes a single sapphire rather than EMERALD_BLOCK.
        FurnaceSmeltEvent smelt = fire(new FurnaceSmeltEvent(block, item("test:sapphire", 5), new ItemStack(Material.EMERALD_BLOCK)));
        assertEquals("test:sapphire", CustomItem.getId(smelt.getResult()));
        assertEquals(1, smelt.getResult().getAmount());
        // Passing the recipe's own result (2 sapphires) checks that the result of a matching
        // recipe is left as it is.
        smelt = fire(new FurnaceSmeltEvent(block, item("test:ruby", 1), furnace.getResult()));
        assertEquals(2, smelt.getResult().getAmount());
        assertEquals("test:sapphire", CustomItem.getId(smelt.getResult()));
    }

    @Test
    void craftingRecipesReachTheServer() {
        // The shaped recipe is keyed ruby_sword_0 and the shapeless one plain sapphires; the
        // pattern's three rows give a shape of length 3.
        ShapedRecipe shaped = (ShapedRecipe) Bukkit.getRecipe(new NamespacedKey("test", "ruby_sword_0"));
        assertEquals("test:ruby_sword", CustomItem.getId(shaped.getResult()));
        assertEquals(3, shaped.getShape().length);
        ShapelessRecipe shapeless = (ShapelessRecipe) Bukkit.getRecipe(new NamespacedKey("test", "sapphires"));
        assertEquals(3, shapeless.getResult().getAmount());
        // Two choices, one for each ingredient letter, a and b.
        assertEquals(2, shapeless.getChoiceList().size());
    }
}
