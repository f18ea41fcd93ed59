/*
 * Drives the /ia menus by firing InventoryClickEvents and then reading the player's top inventory
 * and its title. The items come from the file shared with RecipesTest, plus a GUI file that adds
 * menu font images, a permission-gated item and two categories, one of them gated. Each test joins
 * its own player, so permissions granted in one test do not reach another. Every click helper call
 * asserts that the plugin cancelled the click. The sign search is tested at packet level: the test
 * reads the outgoing sign-editor packet and hands the player a built update packet.
 */
package ia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ia.equipment.CustomItem;

/** The menus through /ia: categories, a category's items, the recipe viewer, and the search by sign. */
class MenuTest {
    /**
     * Five font images back the menu titles. Item test:secret needs test.secret. The gems category
     * lists three items, and the whole swords category needs test.swords.
     */
    static final String GUI = "info:\n  namespace: test\nfont_images:\n  gui_categories: {path: font/a.png}\n  gui_category: {path: font/b.png}\n"
            + "  gui_craft: {path: font/c.png}\n  gui_cook: {path: font/d.png}\n  gui_anvil_repair: {path: font/e.png}\n"
            + "items:\n  secret: {display_name: Secret, permission: test.secret, resource: {material: DIAMOND, generate: false, model_path: item/secret}}\n"
            + "categories:\n  gems: {icon: test:ruby, name: Gems, items: [test:ruby, test:sapphire, test:secret]}\n"
            + "  swords: {icon: DIAMOND_SWORD, name: Swords, permission: test.swords, items: [test:ruby_sword, test:other_sword]}\n";
    @TempDir
    static Path root;
    static CraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The item and recipe definitions are shared with RecipesTest, so the slot and recipe
        // expectations below follow that file.
        TestServer.write(root, "contents/test/items.yml", RecipesTest.ITEMS);
        TestServer.write(root, "contents/test/gui.yml", GUI);
        server = TestServer.start(root);
        // The recipe viewer tests need the recipes registered, so startup waits until the
        // sapphires recipe exists.
        TestServer.await(() -> Bukkit.getRecipe(new org.bukkit.NamespacedKey("test", "sapphires")) != null);
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    static Inventory top(CraftPlayer p) {
        return p.getOpenInventory().getTopInventory();
    }

    static String title(CraftPlayer p) {
        return p.getOpenInventory().getTitle();
    }

    /**
     * Returns null for an empty slot, the custom id for a plugin item, and the Material name
     * otherwise. This is why assertions mix ids like "test:ruby" with names like "EMERALD".
     */
    static String id(CraftPlayer p, int slot) {
        ItemStack item = top(p).getItem(slot);
        return item == null ? null : CustomItem.isCustomItem(item) ? CustomItem.getId(item) : item.getType().name();
    }

    /**
     * Returns the first stack of that material in the player's own inventory. get() throws when
     * there is none, which fails the test.
     */
    static ItemStack find(CraftPlayer p, Material type) {
        return java.util.Arrays.stream(p.getInventory().getContents()).filter(i -> i != null && i.getType() == type).findFirst().get();
    }

    /**
     * Shift clicks are sent as MOVE_TO_OTHER_INVENTORY and other clicks as PICKUP_ALL. Either way,
     * the plugin must cancel the event so no menu item can be taken.
     */
    static void click(CraftPlayer p, int slot, ClickType type) {
        server.call(() -> {
            InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, slot, type,
                    type.isShiftClick() ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL);
            Bukkit.getPluginManager().callEvent(e);
            assertTrue(e.isCancelled());
            return null;
        });
    }

    /**
     * Joins a fresh player and runs /ia. performCommand returning true means the command was
     * handled.
     */
    static CraftPlayer openMenu(String name) {
        CraftPlayer p = server.join(name);
        assertTrue(server.call(() -> p.performCommand("ia")));
        return p;
    }

    @Test
    void browseCategories() {
        CraftPlayer p = openMenu("Steve");
        // Each menu is identified by the character right after the colour code at the start of its
        // title.
        assertTrue(title(p).startsWith("\u00A7f\uE000") && title(p).endsWith("Categories"), title(p));
        assertEquals("EMERALD", id(p, 0)); // icons keep only the look of their item
        assertEquals("\u00A7fGems", top(p).getItem(0).getItemMeta().getDisplayName());
        // The count covers all three listed items, including test:secret, which this player cannot
        // see.
        assertEquals(List.of("\u00A773 items"), top(p).getItem(0).getItemMeta().getLore());
        assertEquals("\u00A7fAll items", top(p).getItem(1).getItemMeta().getDisplayName()); // show_all_items: pinned last
        assertNull(top(p).getItem(2)); // swords needs test.swords
        // In the categories menu, slot 49 opens the sign search (see searchBySign).
        assertEquals("COMPASS", id(p, 49));

        click(p, 0, ClickType.LEFT);
        assertTrue(title(p).startsWith("\u00A7f\uE001") && title(p).contains("Gems"), title(p));
        assertEquals("test:ruby", id(p, 0));
        assertEquals("test:sapphire", id(p, 1));
        assertNull(top(p).getItem(2)); // secret needs test.secret
        // In a category, slot 49 is the back button; clicking it returns to the categories menu.
        assertEquals("BARRIER", id(p, 49));
        click(p, 1, ClickType.SHIFT_LEFT); // no ia.admin.iaget: nothing given
        assertFalse(p.getInventory().contains(Material.EMERALD));
        p.setPermission("ia.admin.iaget", true);
        click(p, 1, ClickType.SHIFT_LEFT);
        // The shift-click gives a single sapphire, which shows as EMERALD in the inventory.
        assertEquals("test:sapphire", CustomItem.getId(find(p, Material.EMERALD)));
        assertEquals(1, find(p, Material.EMERALD).getAmount());

        p.setPermission("test.swords", true);
        click(p, 49, ClickType.LEFT);
        assertTrue(title(p).endsWith("Categories"));
        // With test.swords now granted, swords appears at slot 1 and "All items" moves from slot 1
        // to slot 2, staying last.
        assertEquals("DIAMOND_SWORD", id(p, 1));
        assertEquals("\u00A7fAll items", top(p).getItem(2).getItemMeta().getDisplayName());
        server.call(() -> server.dispatchCommand(server.getConsoleSender(), "ia")); // not a player: the usage
        // When the sender is not a player, /ia only sends the usage.
        assertTrue(((org.bukkit.craftbukkit.CraftConsoleCommandSender) server.getConsoleSender()).getMessages().contains("/ia"));
    }

    @Test
    void recipeViewer() {
        CraftPlayer p = openMenu("Alex");
        p.setPermission("test.swords", true);
        click(p, 0, ClickType.LEFT); // gems
        click(p, 0, ClickType.LEFT); // ruby: nothing makes it, so its empty recipe comes first, then the recipes using it
        // The item sits at slot 13 on its empty recipe page. Slot 52 stays empty on the first
        // page, while slot 53 moves to the next page.
        assertEquals("test:ruby", id(p, 13));
        assertTrue(title(p).startsWith("\u00A7f\uE002"), title(p));
        assertNull(top(p).getItem(52));
        click(p, 53, ClickType.LEFT); // ruby_sword_0 (shaped)
        List<String> grid = new ArrayList<>();
        // The 3x3 crafting grid is slots 1-3, 10-12 and 19-21, read row by row. Empty slots are
        // skipped, so this shaped recipe reads as ruby, ruby, stick. The result is shown at slot
        // 16.
        for (int slot : new int[] {1, 2, 3, 10, 11, 12, 19, 20, 21}) {
            if (top(p).getItem(slot) != null) {
                grid.add(id(p, slot));
            }
        }
        assertEquals(List.of("test:ruby", "test:ruby", "STICK"), grid);
        assertEquals("test:ruby_sword", id(p, 16));
        click(p, 53, ClickType.LEFT); // sapphires (shapeless, three per row)
        assertEquals("test:ruby", id(p, 1));
        assertEquals("STICK", id(p, 2));
        assertEquals("test:sapphire", id(p, 16));
        // A recipe's result keeps its amount, here three sapphires.
        assertEquals(3, top(p).getItem(16).getAmount());
        click(p, 53, ClickType.LEFT); // furnace
        // On the furnace page, the input is at slot 2, the fuel at 20, the furnace icon at 10 and
        // the result at 14.
        assertTrue(title(p).startsWith("\u00A7f\uE003"), title(p));
        assertEquals("test:ruby", id(p, 2));
        assertEquals("COAL", id(p, 20));
        assertEquals("FURNACE", id(p, 10));
        assertEquals("test:sapphire", id(p, 14));
        assertNull(top(p).getItem(34)); // no ia.admin.iaget: no "get item" button

        click(p, 49, ClickType.LEFT); // back to the category
        click(p, 49, ClickType.LEFT); // back to the categories
        click(p, 1, ClickType.LEFT); // swords
        click(p, 0, ClickType.LEFT); // ruby_sword: its crafting recipe, then its anvil repair
        assertEquals("test:ruby_sword", id(p, 16));
        click(p, 53, ClickType.LEFT);
        // The anvil repair page shows the item to repair at slot 10 and the repair material at
        // slot 13.
        assertTrue(title(p).startsWith("\u00A7f\uE004"), title(p));
        assertEquals("test:ruby_sword", id(p, 10));
        assertEquals("test:ruby", id(p, 13));
        click(p, 13, ClickType.LEFT); // an ingredient opens that item's recipes, at the page last seen (furnace)...
        assertEquals("test:sapphire", id(p, 14));
        assertEquals("test:ruby", id(p, 2));
        click(p, 49, ClickType.LEFT); // ...and back returns to the item it came from
        assertEquals("test:ruby_sword", id(p, 10));
        p.setPermission("ia.admin.iaget", true);
        // Slot 52 goes back one page, to the crafting recipe. With ia.admin.iaget now granted,
        // that page has the "get item" button at slot 34.
        click(p, 52, ClickType.LEFT);
        click(p, 34, ClickType.LEFT); // get item
        assertEquals("test:ruby_sword", CustomItem.getId(find(p, Material.DIAMOND_SWORD)));
    }

    @Test
    void searchBySign() {
        CraftPlayer p = openMenu("Bob");
        click(p, 49, ClickType.LEFT);
        // Captured raw packets are converted with ProtocolLib. Null conversions are dropped, and
        // the first sign-editor packet gives the sign's position.
        PacketContainer open = p.getPackets().stream().map(PacketContainer::fromPacket)
                .filter(c -> c != null && c.getType() == PacketType.Play.Server.OPEN_SIGN_EDITOR).findFirst().get();
        BlockPosition pos = open.getBlockPositionModifier().read(0);
        Location sign = new Location(p.getWorld(), pos.getX(), pos.getY(), pos.getZ());
        // The sign is a client-only block change four blocks below the player's block Y.
        assertEquals(p.getLocation().getBlockY() - 4, pos.getY());
        assertEquals(Material.OAK_SIGN, p.getBlockChanges().get(sign).getMaterial());

        PacketContainer update = new PacketContainer(PacketType.Play.Client.UPDATE_SIGN);
        update.getBlockPositionModifier().write(0, pos);
        // The lines are joined into the query "Ruby", which matches test:ruby and test:ruby_sword
        // but not test:sapphire.
        update.getStringArrays().write(0, new String[] {"Rub", "y", "", ""});
        assertNull(server.call(() -> p.receivePacket(update.getHandle()))); // the plugin's own sign: cancelled
        // Once the update is handled, the fake sign is replaced by the world's real block at that
        // spot.
        assertEquals(sign.getBlock().getType(), p.getBlockChanges().get(sign).getMaterial());
        // The results menu opens later than the packet handling returns, so the test waits for its
        // title.
        TestServer.await(() -> title(p).contains("Search results"));
        assertEquals("test:ruby", id(p, 0));
        assertEquals("test:ruby_sword", id(p, 1));
        // Only the two matching items are listed.
        assertNull(top(p).getItem(2));
        // a second sign update (no sign of the plugin open) passes through
        assertTrue(server.call(() -> p.receivePacket(update.getHandle())) != null);
    }
}
