/*
 * Holds every category, builds the paged main menu that lists them, and runs the item search
 * behind a sign input. loadGuiItems must run first, because loadCategories and
 * loadCategoriesFromPacks take their GuiItem objects from guiItems by namespaced id, and
 * initGuiItems calls init on each of them. loadCategories reads the main GUI config, and
 * loadCategoriesFromPacks then merges pack files into it by category name, adding items to
 * existing categories or creating new ones. sortPinnedLast moves the show_all_items categories to
 * the end of the list. open lists categories the same way Category.open lists items, and a click
 * opens that category.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import fr.mrmicky.fastinv.FastInv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CategoryMenu {
    final Plugin plugin;
    final PluginCore registry;

    /**
     * Same layout as Category: 45 category icons on the top five rows and the controls on the
     * bottom row.
     */
    static final int ITEMS_PER_PAGE = 45;
    /**
     * The list gives menu order; the name map gives lookup. The list holds strong references, so
     * weak keys in the map do not drop categories that are still listed.
     */
    final LinkedList categories = new LinkedList<Category>();
    final WeakHashMap categoriesByName = new WeakHashMap<String, Category>();
    public final LinkedHashMap guiItems = new LinkedHashMap<String, GuiItem>();
    /**
     * The same map object as guiItems under a typed name, so changes through either are seen by
     * both.
     */
    public final Map<String, GuiItem> guiItemsById = guiItems;
    String title;
    final String searchTitle;
    /**
     * Static and read in the constructor, so it must be assigned before a CategoryMenu is built,
     * otherwise the title is only colored.
     */
    public static Font fontImage;
    final GuiButtons settings;
    /**
     * settings and guiManager refer to the same GuiButtons object.
     */
    final GuiButtons guiManager;

    // Pagination stuff
    public final HashMap pageByPlayer = new HashMap<>();
    int pageCount;

    public CategoryMenu(Plugin plugin, PluginCore registry, GuiButtons guiSettings) {
        this.plugin = plugin;
        this.registry = registry;

        this.settings = guiSettings;
        this.guiManager = guiSettings;
        title = Main.lang.get("ia-title-menu-categories");
        // Search results reuse the category view title color, since they are shown as a Category.
        searchTitle = guiSettings.config.getColor("settings.category_view.title_color") + Main.lang.get("ia-search-results");

        int titlePositionPixels = guiSettings.config.getInt("settings.categories_view.title_position_pixels");
        int fontImageXPosition = guiSettings.config.getInt("settings.categories_view.font_image.x_position_pixels");

        title = guiSettings.config.getColor("settings.categories_view.title_color") + title;
        if(fontImage == null) {
            Logger.error(ChatColor.RED + "GUI error: can't find font_image. Check ia_gui.yml, attribute: " + ChatColor.AQUA + "settings.categories_view.font_image.name");
        }else{
            // The symbol is padded to its x position, and the title is shifted back by the symbol
            // width and forward by title_position_pixels, so the text is drawn over the image.
            title = ChatColor.WHITE + PaddingUtil.padString(fontImage.getSymbol(), fontImageXPosition) + PaddingUtil.padString(title, -fontImage.getWidth() + titlePositionPixels);
        }
    }

    public Category getCategory(String categoryName) {
        return (Category) categoriesByName.get(categoryName);
    }

    public LinkedList getCategories() {
        return categories;
    }

    /**
     * A copy, so callers cannot change the map; its order is not the menu order.
     */
    public List getCategoryNames() {
        return new ArrayList<>(categoriesByName.keySet());
    }

    /*
    Load and Init
     */

    public void loadGuiItems() {
        // Items default to being shown. click_in_ia_gui, also true by default, is passed to
        // GuiItem, and entries keep the registry's iteration order keyed by namespaced id.
        for (CustomItem customItem : (Collection<CustomItem>) registry.itemsByNamespacedId.values()) {
            if (customItem == null) {
                if (Main.config.getBoolean("debug.items.log-items-loading")) {
                    Logger.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + customItem.getNamespacedID() + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                }
            } else {
                if (customItem.getConfig().getBoolean("items." + customItem.getId() + ".show_in_ia_gui", true)) {
                    GuiItem guiItem = new GuiItem(settings, this, customItem, customItem.getConfig().getBoolean("items." + customItem.getId() + ".click_in_ia_gui", true));
                    guiItems.put(customItem.getNamespacedID(), guiItem);
                }
            }
        }
    }

    public void initGuiItems() {
        // Kept apart from loadGuiItems so all GuiItem objects exist before any of them is
        // initialised.
        for (Map.Entry entry : (Set<Map.Entry>) guiItems.entrySet()) {
            ((GuiItem) entry.getValue()).init();
        }
    }

    /**
     * Reads every key under categories in the main GUI config and skips those with enabled set to
     * false.
     */
    public void loadCategories() {
        int counterCategories = 0;
        for (String categoryName : (List<String>) settings.config.getKeys("categories")) {
            final String categoryPath = "categories." + categoryName;
            if (!settings.config.getBoolean(categoryPath + ".enabled", true)) {
                continue;
            }

            // Create category
            String iconString = settings.config.getString(categoryPath + ".icon");
            ItemStack icon = registry.getItemStack(iconString);

            // Real name
            String n = settings.config.getRawString(categoryPath + ".name", "");
            String name;
            if (PluginCore.getInstance().translations.has(n)) {
                name = PluginCore.getInstance().translations.get(n);
            } else {
                name = PathUtils.format(n);
            }

            // Title
            String t = settings.config.getRawString(categoryPath + ".title", name);
            String title;
            // The raw title is checked and looked up in translations; otherwise it is formatted.
            if (PluginCore.getInstance().translations.has(t)) {
                title = PluginCore.getInstance().translations.get(t);
            } else {
                title = PathUtils.format(t);
            }

            Category category = new Category(this, icon, name, title, iconString, settings.config.getFilePath());
            category.setPermission(settings.config.getString(categoryPath + ".permission", null));

            // show_all_items copies every GuiItem straight into the list, bypassing the name map,
            // and marks the category pinned so sortPinnedLast moves it to the end.
            if (settings.config.getBoolean(categoryPath + ".show_all_items")) {
                category.items.addAll(guiItems.values());
                category.setPinned(true);
            } else {
                List items_in_category = settings.config.getStringList(categoryPath + ".items");

                // Add items to category
                for (String itemName : (List<String>) items_in_category) {
                    CustomItem customItem = registry.getCustomItem(itemName);
                    if (customItem == null) {
                        if (Main.config.getBoolean("debug.items.log-items-loading")) {
                            Logger.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + itemName + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                        }
                    } else {
                        // If the item was loaded with show_in_ia_gui false, guiItems has no entry
                        // and null is added; Category.open skips null entries.
                        category.addItem(customItem.getNamespacedID(), (GuiItem) guiItems.get(customItem.getNamespacedID()));
                    }
                }
            }

            if (settings.config.has(categoryPath + ".hide_items")) {
                // Hidden names are resolved through the registry to a namespaced id before
                // removal, so short ids work here too.
                for (String itemName : (List<String>) settings.config.getStringList(categoryPath + ".hide_items")) {
                    CustomItem customItem = PluginCore.getInstance().getCustomItem(itemName);

                    if (customItem == null) {
                        if (Main.config.getBoolean("debug.items.log-items-loading")) {
                            Logger.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + itemName + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                        }
                    } else {
                        category.removeItem(customItem.getNamespacedID());
                    }
                }

            }

            categories.add(category);
            categoriesByName.put(categoryName, category);

            counterCategories++;
        }
        if (Main.debugMode) {
            if (Main.config.getBoolean("debug.categories.log-file-loaded")) {
                Logger.info(ChatColor.GREEN + "Loaded " + counterCategories + " categories from (" + settings.config.getFilePath() + ")");
            }
        }
    }

    /**
     * Pack files are handled in ymlFiles iteration order, so when several files define the same
     * category, the first one creates it and later ones add to it.
     */
    public void loadCategoriesFromPacks() {
        for (ConfigFile config : (Collection<ConfigFile>) PluginCore.getInstance().ymlFiles.values()) {
            if (!config.has("categories")) {
                continue;
            }

            int counterCategories = 0;
            for (String categoryName : (List<String>) config.getKeys("categories")) {
                final String categoryPath = "categories." + categoryName;

                Category category;
                // Get category or create if not exists
                if (categoriesByName.containsKey(categoryName)) {
                    if (config.getBoolean(categoryPath + ".skip_if_already", false)) {
                        if (Main.config.getBoolean("debug.categories.log-single-skip")) {
                            Logger.info(ChatColor.YELLOW + "Category '" + categoryName + "' already exists. Skipped because skip_if_already=true (" + config.getFilePath() + ")");
                        }
                        continue;
                    }

                    category = (Category) categoriesByName.get(categoryName);
                    // Only a placeholder icon is replaced, because setIcon ignores calls once the
                    // icon is valid.
                    if (!category.isIconValid()) {
                        String iconString = config.getString(categoryPath + ".icon", null);

                        ItemStack icon = registry.getItemStack(iconString);
                        category.setIcon(icon);
                    }

                    if (Main.config.getBoolean("debug.categories.log-single-loaded-overwrite")) {
                        Logger.info(ChatColor.GREEN + "Category '" + categoryName + "' already exists. Adding items to it (" + config.getFilePath() + ")");
                    }
                } else {
                    // New categories from packs also read their own font image, x position and
                    // title position, with -1 meaning the class defaults.
                    if (!config.getBoolean(categoryPath + ".enabled", true)) {
                        continue;
                    }
                    // Create category

                    String iconString = config.getString(categoryPath + ".icon", null);

                    ItemStack icon = registry.getItemStack(iconString);

                    // Real name
                    String n = config.getRawString(categoryPath + ".name", "");
                    String name;
                    if (PluginCore.getInstance().translations.has(n)) {
                        name = PluginCore.getInstance().translations.get(n);
                    } else {
                        name = PathUtils.format(n);
                    }

                    // Title
                    String title = config.getRawString(categoryPath + ".title", name);
                    String translation;
                    if (PluginCore.getInstance().translations.has(title)) {
                        translation = PluginCore.getInstance().translations.get(title);
                    } else {
                        translation = PathUtils.format(title);
                    }

                    category = new Category(this, icon, name, translation, iconString, config.getFilePath());
                    category.setPermission(config.getString(categoryPath + ".permission", null));
                    category.setFont(config.getString(categoryPath + ".font_image.name", null), config.getInt(categoryPath + ".font_image.x_position_pixels", -1));
                    category.setTitlePosition(config.getInt(categoryPath + ".title_position_pixels", -1));

                    categories.add(category);
                    categoriesByName.put(categoryName, category);
                    // Counts only categories this file created, not the ones it merged into.
                    counterCategories++;
                }


                // Populate category
                List items_in_category = config.getStringList(categoryPath + ".items");

                for (String itemName : (List<String>) items_in_category) {
                    CustomItem customItem = registry.getCustomItem(itemName);
                    if (customItem == null) {
                        if (Main.config.getBoolean("debug.items.log-items-loading")) {
                            Logger.info(ChatColor.YELLOW + "Item '" + ChatColor.AQUA + itemName + ChatColor.YELLOW + " 'not found for ia_gui.yml");
                        }
                    } else {
                        // Skipping ids already present keeps repeated entries from several files
                        // from listing an item twice.
                        if (category.containsItem(customItem.getNamespacedID())) {
                            continue;
                        }
                        category.addItem(customItem.getNamespacedID(), (GuiItem) guiItems.get(customItem.getNamespacedID()));
                    }
                }

                if (config.has(categoryPath + ".hide_items")) {
                    for (String itemName : (List<String>) config.getStringList(categoryPath + ".hide_items")) {
                        // Unlike loadCategories, the raw entry is used as the key, so it must
                        // match the namespaced id exactly.
                        category.removeItem(itemName);
                    }
                }

                if (Main.config.getBoolean("debug.other.log-ia-gui-category-loading")) {
                    Logger.info(ChatColor.GREEN + "Loaded category '" + categoryName + "' (" + config.getFilePath() + ")");
                }
            }

            if (Main.debugMode) {
                if (Main.config.getBoolean("debug.categories.log-file-loaded", false)) {
                    Logger.info(ChatColor.GREEN + "Loaded " + ChatColor.AQUA + counterCategories + ChatColor.YELLOW + " categories (" + config.getFilePath() + ")");
                }
            }
        }

        // Inside this debug option, categories whose icon never became valid are reported; then
        // iconName and iconFile are cleared on every category, as they are not needed after
        // loading.
        if (Main.config.getBoolean("debug.categories.log-icon-failed-load")) {
            for (Category category : (LinkedList<Category>) categories) {
                if (!category.isIconValid()) {
                    Logger.warn("Failed to find icon '" + category.iconName + "' for category '" + category.name + "'. File: " + category.iconFile);
                }

                category.iconName = null;
                category.iconFile = null;
            }
        }

    }

    public void logLoadedCategories() {
        if (Main.config.getBoolean("debug.categories.log-total-loaded", false)) {
            Logger.info(ChatColor.GREEN + "[Init] Loaded " + ChatColor.AQUA + categories.size() + ChatColor.YELLOW + " categories");
        }
    }


    /*
    Main gui
     */

    public void open(Player player) {
        // Get player current page
        int page;
        // First visit stores page 0 so the paging methods find an entry.
        if (!pageByPlayer.containsKey(player.getUniqueId())) {
            pageByPlayer.put(player.getUniqueId(), 0);
            page = 0;
        } else {
            page = (Integer) pageByPlayer.get(player.getUniqueId());
        }

        // Page 1 covers categories 45 to 89; with 50 categories ceilDiv gives 2 pages.
        int startCategoryPage = page * ITEMS_PER_PAGE;
        pageCount = PathUtils.ceilDiv(categories.size(), ITEMS_PER_PAGE);

        FastInv inv = new FastInv(54, title);
        for(int i = startCategoryPage; i < startCategoryPage + ITEMS_PER_PAGE && i < categories.size(); i++) {
            // Categories without permission are skipped and the next visible icon fills the free
            // slot. addItemCountLore runs on every open but writes the count only the first time.
            if (((Category) categories.get(i)).getPermission() != null) {
                if (!player.hasPermission(((Category) categories.get(i)).getPermission())) {
                    continue;
                }
            }

            ((Category) categories.get(i)).addItemCountLore();

            int fixedI = i;
            inv.addItem(((Category) categories.get(i)).getIcon(), (event) -> {
                ((Category) categories.get(fixedI)).open((Player) event.getWhoClicked());
            });
        }

        // The search button sits in slot 49, where Category puts its back button.
        if (Permissions.canSearch(player)) {
            inv.setItem(49, GuiButtons.searchButton, (event) -> {
                openSearch(player);
            });
        }
        // Paging buttons are bounded like Category's: previous only after page 0, next only before
        // the last page.
        if (page > 0) {
            inv.setItem(52, GuiButtons.previousButton, (event) -> {
                previousPage(player);
                open(player);
            });
        }
        if (page + 1 < pageCount) {
            inv.setItem(53, GuiButtons.nextButton, (event) -> {
                nextPage(player);
                open(player);
            });
        }
        inv.open(player);
    }

    void previousPage(Player player) {
        if (pageByPlayer.containsKey(player.getUniqueId())) {
            int oldPage = (int) pageByPlayer.get(player.getUniqueId());
            if (oldPage - 1 >= 0) {
                pageByPlayer.put(player.getUniqueId(),oldPage - 1);
            }
        } else {
            pageByPlayer.put(player.getUniqueId(),0);
        }
    }

    void nextPage(Player player) {
        if (pageByPlayer.containsKey(player.getUniqueId())) {
            int oldPage = (int) pageByPlayer.get(player.getUniqueId());
            // A player with no entry is set to page 0 instead of advancing.
            if (oldPage * ITEMS_PER_PAGE < categories.size() - 1) {
                pageByPlayer.put(player.getUniqueId(),oldPage + 1);
            }
        } else {
            pageByPlayer.put(player.getUniqueId(),0);
        }
    }

    /*
    Custom search
     */

    public List search(String keyword, Player player) {
        keyword = keyword.toLowerCase();
        boolean canViewItems = Permissions.canViewItems(player);

        List returnItems = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) guiItems.entrySet()) {
            try {
                if (((GuiItem) entry.getValue()).getItem().getNamespacedID().toLowerCase().contains(keyword) || ChatColor.stripColor(((GuiItem) entry.getValue()).getItem().getItemMeta().getDisplayName().toLowerCase()).contains(keyword)) {
                    String permission = ((GuiItem) entry.getValue()).getItem().getPermission();
                    if (permission == null && canViewItems || Permissions.has(player, permission)) {
                        returnItems.add((GuiItem) entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnItems;
    }

    /*
    Search input
     */

    public void openSearch(Player player) {
        // The sign starts with one blank line; all lines the player enters are joined with no
        // separator into the keyword.
        Main.getInstance().signMenuFactory.createMenu(player, Collections.singletonList("")).build().onResponse((BiPredicate<Player, String[]>) (viewer, lines) -> {
            StringBuilder keyword = new StringBuilder();
            for (String line : lines) {
                keyword.append(line);
            }
            // A throwaway Category with a null icon, so it gets the STONE placeholder. Its page
            // map is new, so results always open on page 0, and its back button returns to this
            // menu.
            Category searchedCategory = new Category(this, null, this.searchTitle, this.searchTitle, null, null);
            searchedCategory.setPermission(null);
            searchedCategory.items.addAll(this.search(keyword.toString(), viewer));
            // A zero-tick delay opens the results on the next server tick, outside the sign
            // response callback.
            Bukkit.getScheduler().runTaskLater(this.plugin, () -> {
                searchedCategory.open(viewer);
            }, 0L);
            return true;
        }).open();
    }

    /**
     * Stable: non-pinned categories keep their order and pinned ones move to the end in their
     * original order, so [A, P, B] with P pinned becomes [A, B, P].
     */
    public void sortPinnedLast() {
        List pinnedCategories = new ArrayList();
        ListIterator iterator = categories.listIterator();
        while(iterator.hasNext()) {
            Category category = (Category) iterator.next();
            if(category.isPinned()) {
                pinnedCategories.add(category);
                iterator.remove();
            }
        }
        categories.addAll(pinnedCategories);
    }
}
