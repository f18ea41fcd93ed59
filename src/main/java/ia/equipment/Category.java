/*
 * Shows one category as a paged 54-slot chest menu whose title is a font-image symbol plus the
 * category title, each padded to pixel offsets. The constructor sets the colored and shortened
 * title, the icon and the default font, and the loaders then fill the items through addItem or the
 * items list directly. open reads the viewer's page from pageByPlayer and lists up to 45 items the
 * viewer may see. It then adds back, previous and next buttons; the paging buttons change the
 * stored page and call open again. The back button returns to the owning CategoryMenu.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import fr.mrmicky.fastinv.FastInv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Category {
    // Defaults used when a category doesn't set its own font image or positions
    public static Font defaultFontImage;
    public static int defaultTitlePosition;
    public static int defaultFontPosition;

    /**
     * 45 fills the top five rows of the 54-slot inventory, leaving the bottom row (slots 45 to 53)
     * for the back, previous and next buttons.
     */
    static final int ITEMS_PER_PAGE = 45;
    final CategoryMenu menu;
    public Font fontImage;
    boolean pinned;
    /**
     * False while the icon is the STONE placeholder; setIcon only replaces the icon while this is
     * false, so a later pack can supply a missing icon but cannot override a valid one.
     */
    boolean iconValid;

    // Variables
    ItemStack icon;
    String name;
    String title;
    String permission;
    /**
     * The list keeps display order and the map gives lookup by namespaced id; addItem and
     * removeItem update both, but code that calls items.addAll fills only the list.
     */
    final ArrayList items = new ArrayList<GuiItem>();
    final Map itemsByName = new HashMap<String, GuiItem>();

    // Pagination stuff
    public final HashMap pageByPlayer = new HashMap<>();
    /**
     * Recomputed on every open from the current item count.
     */
    int pageCount;
    /**
     * titleX offsets the font-image symbol and titleY offsets the title text, both in pixels;
     * titleY stays 0 unless setTitlePosition is called.
     */
    private int titleX;
    private int titleY;



    public String iconName;
    public String iconFile;

    public Category(CategoryMenu menu, ItemStack icon, String name, String title, String iconName, String iconFile) {
        this.menu = menu;
        this.iconName = iconName;
        this.iconFile = iconFile;

        this.name = name;
        setIcon(icon);
        // The color prefix counts toward the length limit; with the default limit of 25, a
        // 30-character colored title becomes its first 25 characters plus "...", 28 in all.
        this.title = menu.settings.config.getColor("settings.category_view.title_color") + title;
        int maxLength = menu.settings.config.getInt("settings.cut_titles_with_length_grether_than", 25);
        if (this.title.length() > maxLength)
            this.title = this.title.substring(0, maxLength) + "...";

        // Starts with the class-wide default font and x position; pack loading may call setFont
        // again with its own values.
        setFont(null, -1);
    }

    /**
     * Without a font image the error is logged and the plain colored title is used, so the menu
     * still opens. Otherwise the symbol is padded by titleX, and the title is shifted back by the
     * symbol's width and then forward by titleY, so it is drawn over the image.
     */
    private String buildTitle() {
        String buildTitle = title;

        if(fontImage == null) {
            Logger.error(ChatColor.RED + "GUI error: can't find font_image. Check ia_gui.yml, attribute: " + ChatColor.AQUA + "settings.category_view.font_image.name");
        }else{
            buildTitle = ChatColor.WHITE + PaddingUtil.padString(fontImage.getSymbol(), titleX) + PaddingUtil.padString(title, -fontImage.getWidth() + titleY);
        }
        return buildTitle;
    }

    public boolean isIconValid() {
        return iconValid;
    }

    /**
     * Returns early once the icon has lore, so the count is written on the first call only and is
     * not refreshed when items are added later.
     */
    public void addItemCountLore() {
        if (icon.getItemMeta().hasLore()) {
            return;
        }

        List lore = new ArrayList();

        lore.add(Main.lang.get("items-count").replace("{count}", "" + items.size()));

        AnvilCosts.setLore(icon, lore);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public ItemStack getIcon() {
        return icon;
    }

    /**
     * A null, AIR or zero-amount icon is swapped for a STONE placeholder so the menu always has
     * something to show. In both cases the stack goes through prepareIcon and is renamed to the
     * white category name.
     */
    public void setIcon(ItemStack icon) {
        if(iconValid) {
            return;
        }
        if (icon == null || icon.getType() == Material.AIR || icon.getAmount() == 0) {
            this.icon = new ItemStack(Material.STONE);
            iconValid = false;
        } else {
            this.icon = icon;
            iconValid = true;
        }
        this.icon = GuiButtons.prepareIcon(this.icon);
        AnvilCosts.setDisplayName(this.icon, ChatColor.WHITE + name);
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Adding the same name twice appends the item to the list twice, while the map keeps only the
     * latest item.
     */
    public void addItem(String name, GuiItem item) {
        this.items.add(item);
        itemsByName.put(name, item);
    }

    /**
     * Finds the list entry through the name map, so items that only went into the list cannot be
     * removed by name.
     */
    public void removeItem(String name) {
        GuiItem item = (GuiItem) itemsByName.get(name);
        this.items.remove(item);
        itemsByName.remove(name);
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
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
            page = (int) pageByPlayer.get(player.getUniqueId());
        }

        // Page 2 starts at index 90 and shows items 90 to 134; with 100 items ceilDiv gives 3
        // pages.
        int startItemPage = page * ITEMS_PER_PAGE;
        pageCount = PathUtils.ceilDiv(items.size(), ITEMS_PER_PAGE);


        FastInv catItemsInv = new FastInv(54, buildTitle());

        // Null entries, entries without an item, and items the viewer lacks permission for are
        // skipped. The stored page and slot range still count them.
        for (int i = startItemPage; i < (startItemPage + ITEMS_PER_PAGE) && i < (items.size()); i++) {
            final int fixedI = i;

            if (items.get(i) == null) {
                continue;
            }

            if (((GuiItem) items.get(i)).getItem() == null) {
                continue;
            }
            String permission = ((GuiItem) items.get(i)).getItem().getPermission();

            if (permission != null) {
                if (!Permissions.has(player, permission)) {
                    continue;
                }
            }

            // Shift-click by a holder of ia.admin.iaget gives one copy of the matching custom
            // item, cloned so the stack returned by the registry keeps its amount. Any other click
            // passes to the item's own onClick, looked up by index in the list at click time.
            catItemsInv.addItem(((GuiItem) items.get(i)).getItem(), (event) -> {
                if (event.isShiftClick()) {
                    if (Permissions.has(player, "ia.admin.iaget")) {
                        ItemStack clickedItem = PluginCore.getInstance().getCustomItemStack(event.getCurrentItem());
                        if (clickedItem == null) {
                            return;
                        }

                        clickedItem = clickedItem.clone();
                        clickedItem.setAmount(1);

                        AnvilCosts.giveItem(player, clickedItem);
                    }
                } else {
                    ((GuiItem) items.get(fixedI)).onClick(null, this, (Player) event.getWhoClicked());
                }
            });
        }

        // Slot 49 is the middle of the bottom row.
        catItemsInv.setItem(49, GuiButtons.backButton, (event) -> {
            this.menu.open(player);
        });

        // The previous button appears only past the first page and the next button only before the
        // last, so paging cannot leave the range that open computed.
        if (page > 0) {
            catItemsInv.setItem(52, GuiButtons.previousButton, (event) -> {
                previousPage(player);
                open(player);
            });
        }
        if (page + 1 < pageCount) {
            catItemsInv.setItem(53, GuiButtons.nextButton, (event) -> {
                nextPage(player);
                open(player);
            });
        }

        catItemsInv.open(player);
    }

    /**
     * Never goes below 0; a player with no entry starts at 0.
     */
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

    /**
     * A player with no entry is set to page 0 instead of advancing.
     */
    void nextPage(Player player) {
        if (pageByPlayer.containsKey(player.getUniqueId())) {
            int oldPage = (int) pageByPlayer.get(player.getUniqueId());
            if (oldPage * ITEMS_PER_PAGE < items.size() - 1) {
                pageByPlayer.put(player.getUniqueId(),oldPage + 1);
            }
        } else {
            pageByPlayer.put(player.getUniqueId(),0);
        }
    }

    /*
    Others
     */

    public boolean containsItem(String itemNamespacedId) {
        return itemsByName.containsKey(itemNamespacedId);
    }

    /**
     * A null font name selects defaultFontImage, and an x position of -1 selects
     * defaultFontPosition. A name that is not in the font registry leaves fontImage null, which
     * makes buildTitle log an error.
     */
    public void setFont(String fontName, int xPos) {
        if (fontName == null) {
            fontImage = defaultFontImage;
        } else {
            fontImage = (Font) PluginCore.getInstance().fontImages.byName.get(fontName);
        }
        if (xPos == -1) {
            this.titleX = defaultFontPosition;
        } else {
            this.titleX = xPos;
        }
    }

    /**
     * -1 selects defaultTitlePosition; any other value is used as the pixel offset directly.
     */
    public void setTitlePosition(int title_pos_pixels) {
        if (title_pos_pixels == -1) {
            this.titleY = defaultTitlePosition;
        } else {
            this.titleY = title_pos_pixels;
        }
    }


}
