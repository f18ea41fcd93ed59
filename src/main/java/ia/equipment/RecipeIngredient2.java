/*
 * Wraps one recipe ingredient: its lowercased pattern symbol, an exact-match RecipeChoice, the
 * item stack and an integer key. Vanilla materials are keyed through the block bridge's item id
 * and custom items by their identity hash. The static helpers map stacks, null and air into the
 * same key space, so ShapedRecipe can hash grids of inventory stacks and grids of ingredients
 * alike.
 */
package ia.equipment;

import ia.nms.blocks.BlockHelper;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * Recipe ingredient
 */
public class RecipeIngredient2 {
    final Character symbol;
    final RecipeChoice choice;
    final ItemStack item;
    public final int itemKey;
    Integer customId = null;

    public RecipeIngredient2(Character symbol, Object object) {
        this(symbol, object, 1);
    }

    public RecipeIngredient2(Character symbol, Object object, @Deprecated int amount) {
        // The symbol is lowercased so pattern letters match regardless of case; ShapedRecipe
        // lowercases its patterns too.
        this.symbol = Character.toLowerCase(symbol);

        if (object instanceof Material) {
            this.choice = new RecipeChoice.ExactChoice(new ItemStack((Material) object));
            this.item = new ItemStack((Material) object);
            this.itemKey = materialKey(item.getType());
        } else {
            // Anything that is not a Material is used both as an ItemStack and as a CustomItem;
            // the clone lets the amount be set without changing the caller's stack.
            ItemStack i = ((ItemStack) object).clone();
            i.setAmount(amount);
            this.choice = new RecipeChoice.ExactChoice(i);
            this.item = i;
            this.customId = ((CustomItem) object).identityHash;
            this.itemKey = customId; // custom items are keyed by their id, not by their material
        }
    }

    public static int materialKey(Material mat) {
        if (mat == null || mat.isAir()) return -666; // null and air share one fixed key
        else return BlockHelper.getBridge().getItemId(mat);
    }

    public static Integer itemKey(ItemStack itemStack) {
        if (itemStack == null) return materialKey(null);
        else if (CustomItem.isCustomItem(itemStack)) {
            return CustomItem.getNumericId(itemStack);
        } else {
            return materialKey(itemStack.getType());
        }
    }

    /**
     * A null ingredient stands for an empty cell and gets the same key as a null or air stack.
     */
    public static int ingredientKey(RecipeIngredient2 ingredient) {
        if (ingredient == null) return materialKey(null);
        else return ingredient.itemKey;
    }

    public RecipeChoice getChoice() {
        return choice;
    }

    public Character getSymbol() {
        return symbol;
    }

    public ItemStack getItem() {
        return item;
    }

    public Integer getCustomId() {
        return customId;
    }

    public boolean isCustom() {
        return customId != null;
    }

    /**
     * Custom ingredients match by numeric id. Vanilla ones compare only the material and reject
     * custom items of that same material, so the amount and meta of a plain stack are ignored.
     */
    public boolean matches(ItemStack item) {
        if (isCustom()) {
            return CustomItem.matchesNumericId(itemKey, item);
        } else {
            return this.item.getType() == item.getType() && !CustomItem.isCustomItem(item);
        }
    }

    /**
     * A null item or an air item counts as empty.
     */
    public boolean isEmpty() {
        return this.item == null || this.item.getType() == Material.AIR;
    }
}
