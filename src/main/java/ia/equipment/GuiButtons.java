/*
 * Builds the shared button icons, font images and per-item recipe info used by the item browser,
 * reading their settings from ia_gui.yml. The constructor writes every button and font into static
 * fields of this class, GuiItem, Category and CategoryMenu, so those screens only have their icons
 * after an instance exists. It then makes a RecipeInfo for each loaded custom item, keyed by
 * namespaced id, and finally creates the CategoryMenu and runs its loading steps in a fixed order.
 * getRecipe maps a clicked stack back to its RecipeInfo, and copyVisualItem turns any item into a
 * look-only icon.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import ia.nms.nbt.NItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.Plugin;

public class GuiButtons
{

	/**
	 * Also read by GuiItem through menus.guiManager.config for recipe screen title text, title
	 * limits and pixel positions.
	 */
	final ConfigFile config;
	final PluginCore items;
	/**
	 * Keyed by namespaced id; filled once in the constructor and read only through getRecipe.
	 */
	final HashMap<String, RecipeInfo> recipeInfos;
	public final CategoryMenu categories;

	/**
	 * Static and reassigned by every constructor call, so a second GuiButtons replaces the icons
	 * every screen uses.
	 */
	public static ItemStack backButton;
	public static ItemStack previousButton;
	public static ItemStack nextButton;
	public static ItemStack searchButton;

	public GuiButtons(Plugin plugin, PluginCore items)
	{
		this.config = new ConfigFile(plugin, true, "ia_gui.yml", true, true);
		this.items = items;

		// Each path is resolved through the config to an item id; a missing or unknown item
		// becomes a stone icon rather than null.
		searchButton = createButton("settings.categories_view.icons.search.item", "ia-button-search");
		backButton = createButton("settings.category_view.icons.back.item", "ia-button-back");
		previousButton = createButton("settings.category_view.icons.previous_page.item", "ia-button-previous-page");
		nextButton = createButton("settings.category_view.icons.next_page.item", "ia-button-next-page");

		GuiItem.lootBlocksIcon = createButton("settings.crafting_preview.icons.loot_blocks.item", "ia-button-loot-blocks");
		GuiItem.worldsIcon = createButton("settings.crafting_preview.icons.worlds_populators.item", "ia-button-worlds-populators");
		GuiItem.surfaceIcon = createButton("settings.crafting_preview.icons.surface_populators.item", "ia-button-surface-decorators");
		GuiItem.treesIcon = createButton("settings.crafting_preview.icons.trees_populators.item", "ia-button-trees-populators");
		GuiItem.seedIcon = createButton("settings.crafting_preview.icons.seed_result.item", "ia-button-seed-result");
		GuiItem.lootMobsIcon = createButton("settings.crafting_preview.icons.loot_mobs.item", "ia-button-loot-mobs");
		GuiItem.lootFishingIcon = createButton("settings.crafting_preview.icons.loot_fishing.item", "ia-button-loot-fishing");
		GuiItem.vehicleFuelIcon = createButton("settings.crafting_preview.icons.vehicle_fuel.item", "ia-button-vehicle-fuel-items");

		GuiItem.getItemIcon = createButton("settings.crafting_preview.icons.get_item.item", "ia-button-get-item");
		GuiItem.previousRecipeIcon = createButton("settings.crafting_preview.icons.previous_recipe.item", "ia-button-previous-recipe");
		GuiItem.nextRecipeIcon = createButton("settings.crafting_preview.icons.next_recipe.item", "ia-button-next-recipe");

		// A font name with no match in fontImages leaves the field null.
		GuiItem.noRecipeFont = (Font) items.fontImages.byName.get(config.resolveKey("settings.crafting_preview.no_recipe_font_image.name"));
		GuiItem.craftFont = (Font) items.fontImages.byName.get(config.resolveKey("settings.crafting_preview.craft_font_image.name"));
		// Only the no-recipe font has a fallback; a null cook, anvil or smithing font makes
		// GuiItem.open log an error and use a blank title.
		if (GuiItem.noRecipeFont == null)
			GuiItem.noRecipeFont = GuiItem.craftFont;
		GuiItem.cookFont = (Font) items.fontImages.byName.get(config.resolveKey("settings.crafting_preview.cook_font_image.name"));
		GuiItem.anvilFont = (Font) items.fontImages.byName.get(config.resolveKey("settings.crafting_preview.anvil_repair_font_image.name"));
		GuiItem.smithingFont = (Font) items.fontImages.byName.get(config.resolveKey("settings.crafting_preview.smithing_font_image.name"));

		Category.defaultFontImage = (Font) items.fontImages.byName.get(config.resolveKey("settings.category_view.font_image.name"));
		Category.defaultTitlePosition = config.getInt("settings.category_view.title_position_pixels");
		Category.defaultFontPosition = config.getInt("settings.category_view.font_image.x_position_pixels");

		CategoryMenu.fontImage = (Font) items.fontImages.byName.get(config.resolveKey("settings.categories_view.font_image.name"));

		// Filled before the CategoryMenu below is created, so anything it reaches through this
		// instance already sees an entry for every loaded item.
		recipeInfos = new HashMap();
		Iterator it = items.itemsByNamespacedId.entrySet()
				.iterator();
		while (it.hasNext())
		{
			Map.Entry pair = (Map.Entry) it.next();
			RecipeInfo recipeInfo = new RecipeInfo(items, (CustomItem) pair.getValue());
			recipeInfos.put((String) pair.getKey(), recipeInfo);
		}

		// The category steps run in this order, with pinned sorting last, after all categories
		// from packs and config are in place.
		categories = new CategoryMenu(plugin, items, this);
		categories.loadGuiItems();
		categories.initGuiItems();
		categories.loadCategoriesFromPacks();
		categories.loadCategories();
		categories.logLoadedCategories();
		categories.sortPinnedLast();
	}

	/**
	 * Returns null for vanilla items and for custom ids that have no entry, so callers must handle
	 * a missing RecipeInfo.
	 */
	public RecipeInfo getRecipe(ItemStack item)
	{
		if (CustomItem.isCustomItem(item))
			return recipeInfos.get(CustomItem.getId(item));
		return null;
	}

	/**
	 * Resolves the config path to an item id, falls back to stone, strips the item to its look,
	 * then replaces the lore with the language lines for the given id.
	 */
	ItemStack createButton(String configPath, String id)
	{
		ItemStack item = items.getItemStack(config.resolveKey(configPath));
		if (item == null)
			item = new ItemStack(Material.STONE);
		item = copyVisualItem(item);
		EquipmentUtils.setLoreById(item, Main.language.getLines(id));
		return item;
	}

	/** A category icon: a look-only copy, so naming it never changes the item it was taken from. */
	public static ItemStack prepareIcon(ItemStack icon)
	{
		return copyVisualItem(icon);
	}

	/**
	 * Makes a fresh stack of the same material and carries over only the model data tag, the
	 * potion colour on potions and the leather colour; name, lore, enchantments and amount are not
	 * copied. For example an enchanted, renamed leather helmet becomes a plain helmet with the
	 * same colour and model data.
	 */
	public static ItemStack copyVisualItem(ItemStack a)
	{
		ItemStack b = new ItemStack(a.getType());
		NItem nItemDest = new NItem(a);
		NItem nItemB = new NItem(b);
		if (nItemDest.hasKey("CustomModelData"))
			nItemB.set("CustomModelData", nItemDest.getInt("CustomModelData"));
		if (a.getType() == Material.POTION || a.getType() == Material.SPLASH_POTION || a.getType() == Material.LINGERING_POTION)
			nItemB.set("CustomPotionColor", nItemDest.getInt("CustomPotionColor"));
		// The NBT is written to b before its meta is read, so the meta set back at the end is
		// taken from the already tagged stack.
		nItemB.save();
		ItemMeta itemMetaB = b.getItemMeta();
		if (a.getItemMeta() instanceof LeatherArmorMeta)
		{
			LeatherArmorMeta itemMetaA_leather = (LeatherArmorMeta) a.getItemMeta();
			((LeatherArmorMeta) itemMetaB).setColor(itemMetaA_leather.getColor());
		}
		// Hides attributes, enchants, can-destroy, can-place-on, potion effects and unbreakable
		// lines so only the icon's own lore shows.
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ENCHANTS});
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_DESTROYS});
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_PLACED_ON});
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});
		itemMetaB.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_UNBREAKABLE});

		EquipmentUtils.applyMetaDefaults(itemMetaB);
		b.setItemMeta(itemMetaB);
		return b;
	}

}
