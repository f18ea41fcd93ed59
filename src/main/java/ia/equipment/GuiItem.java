/*
 * Shows the recipe preview screen for one custom item: the ingredient layout, where the item can
 * be found, and buttons to go back, page through recipes or take the item. The constructor stores
 * the item and its result, init loads the recipe list, and open builds a fresh 54-slot FastInv
 * from that list each time it is called. Each player's current recipe page is kept in playerPages
 * and survives between opens. Clicking an ingredient or result goes through openRecipeOf to that
 * item's own GuiItem with this one as parent, and the back button returns one level to the parent,
 * the category or closes the screen.
 */
package ia.equipment;

import fr.mrmicky.fastinv.FastInv;

import ia.nms.nbt.NItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GuiItem
{
	CategoryMenu menus;

	GuiButtons guiManager;

	private final CustomItem customItem;
	CustomItem resultItem;

	/**
	 * Null until init or loadRecipes runs; open indexes it by the player's page.
	 */
	public ArrayList<CustomRecipe> recipes;
	boolean disabled;


	public static Font noRecipeFont;
	public static Font craftFont;
	public static Font cookFont;
	public static Font anvilFont;
	public static Font smithingFont;

	/**
	 * Page index per player UUID, kept between opens; entries are never removed here, so reopening
	 * later resumes on the same recipe.
	 */
	public final HashMap<UUID, Integer> playerPages = new HashMap<>();

	/**
	 * Static icons assigned by the GuiButtons constructor; open clones them before changing their
	 * lore.
	 */
	public static ItemStack lootBlocksIcon;
	public static ItemStack worldsIcon;
	public static ItemStack surfaceIcon;
	public static ItemStack treesIcon;
	public static ItemStack seedIcon;
	public static ItemStack lootMobsIcon;
	public static ItemStack lootFishingIcon;
	public static ItemStack vehicleFuelIcon;

	public static ItemStack getItemIcon;
	public static ItemStack previousRecipeIcon;
	public static ItemStack nextRecipeIcon;

	public GuiItem(GuiButtons guiManager, CategoryMenu menus, CustomItem customItem, boolean enabled)
	{
		this.customItem = customItem;
		this.disabled = !enabled;

		this.guiManager = guiManager;
		this.menus = menus;

		resultItem = customItem.getResultItem();

		// Writes the result item's namespaced id into its NBT under NamespacedID_debug.
		NItem nItem = new NItem(resultItem);
		nItem.set("NamespacedID_debug", resultItem.getNamespacedID());
		nItem.save();
	}

	public void loadRecipes()
	{
		// Copies the provider's result into a new list so this item owns the one it pages through.
		recipes = new ArrayList<>(RecipeProvider.collectRecipes(customItem, true));
	}

	public CustomItem getResultItem()
	{
		return resultItem;
	}

	public void init()
	{
		loadRecipes();
	}

	public CustomItem getItem()
	{
		return customItem;
	}

	public void onClick(GuiItem parent, Category category, Player player)
	{
		open(parent, category, player);
	}

	public void open(GuiItem parent, Category category, Player player)
	{
		// A disabled item opens nothing, and its buttons keep the current screen as it is.
		if (disabled)
			return;

		// A player's first open starts on page 0; the recipe list must hold at least page + 1
		// entries for the lookup below.
		int page;
		if (!playerPages.containsKey(player.getUniqueId()))
		{
			playerPages.put(player.getUniqueId(), 0);
			page = 0;
		} else
			page = playerPages.get(player.getUniqueId());
		CustomRecipe recipe = recipes.get(page);
		// Looked up by the recipe's result, not by this item, and null for vanilla results, which
		// hides the info buttons further down.
		RecipeInfo recipeInfo = guiManager.getRecipe(recipe.getResult());

		int titleXPosition = menus.guiManager.config.getInt("settings.crafting_preview.title_position_pixels");
		String title = menus.guiManager.config.getString("settings.crafting_preview.title_color") + EquipmentUtils.getItemName(recipe.getResult());
		// Compares the character count, colour prefix included, with the limit (default 25): a
		// 40-character title becomes its first 25 characters plus "...".
		int cutToPixels = menus.guiManager.config.getInt("settings.cut_titles_with_length_grether_than", 25);
		if (title.length() > cutToPixels)
			title = title.substring(0, cutToPixels) + "...";

		Font fontImage = null;
		int fontPosition = 0;
		// The background font depends on the recipe type; an invalid shaped recipe uses the
		// no-recipe font and its own x position, falling back to the craft font's position when
		// that key is absent.
		if (recipe instanceof ShapedRecipe)
		{
			if (recipe.isValid())
			{
				fontImage = craftFont;
				fontPosition = menus.guiManager.config.getInt("settings.crafting_preview.craft_font_image.x_position_pixels");
			} else
			{
				fontImage = noRecipeFont;
				fontPosition = menus.guiManager.config.getInt("settings.crafting_preview.no_recipe_font_image.x_position_pixels", menus.guiManager.config.getInt("settings.crafting_preview.craft_font_image.x_position_pixels"));
			}
		} else if (recipe instanceof CookingRecipeEntry)
		{
			fontImage = cookFont;
			fontPosition = menus.guiManager.config.getInt("settings.crafting_preview.cook_font_image.x_position_pixels");
		} else if (recipe instanceof AnvilRepairRecipe)
		{
			fontImage = anvilFont;
			fontPosition = menus.guiManager.config.getInt("settings.crafting_preview.anvil_repair_font_image.x_position_pixels");
		} else if (recipe instanceof SmithingRecipe)
		{
			fontImage = smithingFont;
			fontPosition = menus.guiManager.config.getInt("settings.crafting_preview.smithing_font_image.x_position_pixels");
		}

		String inventoryTitle;
		// The glyph is padded to fontPosition and the title is then offset by titleXPosition minus
		// the glyph width, so with a glyph 176 pixels wide and a title position of 8 the title is
		// padded by -168.
		if (fontImage != null)
		{
			inventoryTitle =
					ChatColor.WHITE +
							PaddingUtil.padString(fontImage.getChar(), fontPosition) +
							PaddingUtil.padString(title, -fontImage.getWidth() + titleXPosition);
		} else
		{
			DebugLog.error("GUI error: can't find font_image for recipe GUI. Check ia_gui.yml file.");
			inventoryTitle = " ";
		}

		// 9 * 6 = 54 slots; slot index is row * 9 + column, and column 0 is left free as a border.
		FastInv inv = new FastInv(9 * 6, inventoryTitle);

		// region add recipes items
		if (recipe instanceof ShapedRecipe SRecipe)
		{
			if (!SRecipe.shapeless)
			{
				// Each pattern row goes to the same inventory row, column x to slot 1 + xTot. xTot
				// advances for blank characters too, so gaps keep their place: row 1 "ab" fills
				// slots 10 and 11, or 11 and 12 when leftPadded and 'a' is not air.
				for (int row = 0; row < SRecipe.getPattern().length; row++)
				{
					String rowChars = SRecipe.getPattern()[row];

					int xTot = 0;
					for (int x = 0; x < rowChars.length(); x++)
					{
						char c = rowChars.charAt(x);
						ItemStack itemStack = SRecipe.getItemFor(c);
						if (itemStack != null && !itemStack.getType().isAir())
						{
							int position;
							if (SRecipe.leftPadded && x == 0)
								xTot += 1;
							position = 1 + xTot; // add 1 to offset of the x border
							position += row * 9; // go down by 1 y for each row
							inv.setItem(position, itemStack, e -> openRecipeOf(e.getCurrentItem(), category, this, player));
						}
						xTot++;
					}
				}
			} else
			{
				// Shapeless ingredients are laid out in list order, three per row, so four
				// ingredients fill slots 1, 2, 3 and 10.
				List<RecipeIngredient2> items = SRecipe.getIngredients();

				int xTot = 0;
				int row = 0;
				for (int i = 0; i < items.size(); )
				{
					xTot = 0;
					for (int x = 0; x < 3 && i < items.size(); x++, ++i)
					{
						RecipeIngredient2 items2 = items.get(i);

						int position = 1 + xTot; // add 1 to offset of the x border
						position += row * 9; // go down by 1 y for each row
						inv.setItem(position, items2.getItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
						xTot++;
					}
					row++;
				}
			}

			// An invalid recipe shows its result in the middle at 13 with no click action; a valid
			// one puts it at 16, where a click opens its own recipe.
			if (!SRecipe.isValid())
			{
				inv.setItem(13, recipe.getResult());
			} else
			{
				inv.setItem(16, recipe.getResult(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			}

		} else if (recipe instanceof CookingRecipeEntry cookingRecipe)
		{
			// Only the ingredient and the result react to clicks; the coal and furnace-type stacks
			// at 20 and 10 are plain decoration.
			inv.setItem(2, cookingRecipe.getIngredient().getItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			inv.setItem(20, new ItemStack(Material.COAL));
			inv.setItem(10, new ItemStack(cookingRecipe.getFurnaceType()));
			inv.setItem(14, recipe.getResult(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
		} else if (recipe instanceof AnvilRepairRecipe anvilRepairRecipe)
		{
			inv.setItem(10, anvilRepairRecipe.getLeftItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			inv.setItem(13, anvilRepairRecipe.getRightItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			inv.setItem(16, recipe.getResult(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
		} else if (recipe instanceof SmithingRecipe smithingRecipe)
		{
			inv.setItem(10, smithingRecipe.base.getItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			inv.setItem(13, smithingRecipe.addition.getItem(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
			inv.setItem(16, recipe.getResult(), e -> openRecipeOf(e.getCurrentItem(), category, this, player));
		}
		// endregion

		// region add buttons
		if (recipeInfo != null)
		{
			// Info buttons fill slots from 37 onward with no gaps: if only block loot and mob loot
			// exist they land on 37 and 38, and all eight reach slot 44.
			int position = 37; // from first button to last
			if (recipeInfo.lootBlocks.size() > 0)
			{
				// Cloned so the lore set here never changes the shared static icon.
				ItemStack itemStack = lootBlocksIcon.clone();
				// With named lists on, the lore comes from the named list; otherwise from the
				// plain one.
				if (ia.nms.settings.Settings.namedLists)
					EquipmentUtils.setLoreById(itemStack, recipeInfo.lootBlocksNamed);
				else
					EquipmentUtils.setLore(itemStack, recipeInfo.lootBlocks);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.worldPopulators.size() > 0)
			{
				ItemStack itemStack = worldsIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.worldPopulators);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.surfacePopulators.size() > 0)
			{
				ItemStack itemStack = surfaceIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.surfacePopulators);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.treePopulators.size() > 0)
			{
				ItemStack itemStack = treesIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.treePopulators);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.seedResults.size() > 0)
			{
				ItemStack itemStack = seedIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.seedResults);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.lootMobs.size() > 0)
			{
				ItemStack itemStack = lootMobsIcon.clone();
				if (ia.nms.settings.Settings.namedLists)
					EquipmentUtils.setLoreById(itemStack, recipeInfo.lootMobsNamed);
				else
					EquipmentUtils.setLore(itemStack, recipeInfo.lootMobs);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.lootFishing.size() > 0)
			{
				ItemStack itemStack = lootFishingIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.lootFishing);
				inv.setItem(position, itemStack);
				position++;
			}
			if (recipeInfo.vehicleFuel.size() > 0)
			{
				ItemStack itemStack = vehicleFuelIcon.clone();
				EquipmentUtils.setLore(itemStack, recipeInfo.vehicleFuel);
				inv.setItem(position, itemStack);
				position++;
			}
		}
		// endregion

		inv.setItem(49, GuiButtons.backButton, e ->
		{
			// Reopens the parent with a null parent, so back always goes up a single level; with
			// no parent it returns to the category or closes the inventory.
			if (parent != null)
				parent.open(null, category, player);
			else
			{
				if (category != null)
					category.open(player);
				else
					player.closeInventory();
			}
		});

		// Previous shows only past page 0 and next only before the last recipe; each click moves
		// the stored page and then rebuilds the whole screen.
		if (page > 0)
			inv.setItem(52, previousRecipeIcon, e ->
			{
				previousRecipe(player);
				open(parent, category, player);
			});
		if (page < recipes.size() - 1)
			inv.setItem(53, nextRecipeIcon, e ->
			{
				nextRecipe(player);
				open(parent, category, player);
			});

		// Players with ia.admin.iaget get a take-item button at 34 for valid recipes, or at 31 for
		// invalid ones, beside the centred result.
		if (player.hasPermission("ia.admin.iaget"))
			inv.setItem(recipe.isValid() ? 34 : 31, getItemIcon, e ->
			{
				if (recipe.isCustomResult())
				{
					// A custom result gives the freshly loaded item for the recipe's result id
					// instead of the stack shown in the grid.
					EquipmentUtils.giveItem(player, ItemsCore.getInstance().getLoadedItem(recipe.getResultId()));
				} else
				{
					EquipmentUtils.giveItem(player, recipe.getResult());
				}
			});

		inv.open(player);
	}

	/**
	 * Only custom items react; a vanilla ingredient click does nothing. The target GuiItem is
	 * opened with the given parent, which every call site passes as this screen.
	 */
	void openRecipeOf(ItemStack itemStack, Category category, GuiItem parent, Player player)
	{
		if (CustomItem.isCustomItem(itemStack))
		{
			String namespacedID = CustomItem.getId(itemStack);
			menus.guiItemsById.get(namespacedID).open(parent, category, player);
		}
	}

	/**
	 * Moves back one page but never below 0; a player with no entry yet is set to page 0.
	 */
	void previousRecipe(Player player)
	{
		if (playerPages.containsKey(player.getUniqueId()))
		{
			int page = playerPages.get(player.getUniqueId());
			if (page - 1 >= 0)
				playerPages.put(player.getUniqueId(), page - 1);
		} else
		{
			playerPages.put(player.getUniqueId(), 0);
		}
	}

	/**
	 * Moves forward one page but stops at the last recipe; a player with no entry yet is set to
	 * page 0.
	 */
	void nextRecipe(Player player)
	{
		if (playerPages.containsKey(player.getUniqueId()))
		{
			int page = playerPages.get(player.getUniqueId());
			if (page < recipes.size() - 1)
				playerPages.put(player.getUniqueId(), page + 1);
		} else
		{
			playerPages.put(player.getUniqueId(), 0);
		}
	}

}
