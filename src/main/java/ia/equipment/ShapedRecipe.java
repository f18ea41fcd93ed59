/*
 * Models a crafting recipe that is either shaped, with pattern rows where 'x' marks an empty cell,
 * or shapeless, with no pattern, and reduces it to integer hashes that can be compared with hashes
 * of crafting inventories. setup lowercases and normalizes the pattern, tries to trim it, and
 * stores the hash of the full grid plus, when trimming succeeds, a second hash of the trimmed
 * grid. getItemsGrid turns the pattern into stacks, computeHash turns those stacks into ingredient
 * keys padded to nine cells, and hashStacks and hashInventory do the same for inventory contents.
 * A recipe hash therefore equals an inventory hash when their key lists are equal.
 */
package ia.equipment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;

public class ShapedRecipe extends CustomRecipe {
    /**
     * RecipeIngredient2 entries; for a shapeless recipe, their count is the ingredient count.
     */
    List ingredients;
    private String[] pattern;
    /**
     * The full normalized pattern; when trimming succeeds, pattern holds the trimmed copy while
     * this keeps the full rows for the unmirrored grid and for shapeSettings.
     */
    private String[] expandedPattern;
    /**
     * True only when resolvePattern returned a non-empty trimmed pattern; only then is
     * mirroredHash computed.
     */
    public boolean hasMirror;
    /**
     * Set when the first trimmed row is exactly "xx"; padding to nine cells then goes at the front
     * instead of the end.
     */
    public boolean leftPadded;
    HashMap ingredientMap;
    HashMap ingredientData;
    HashMap choiceData;
    SoundAction category;
    /**
     * Hash of the full grid; mirroredHash below holds the trimmed grid's hash and stays null
     * without hasMirror.
     */
    Integer hash;
    Integer mirroredHash;
    public boolean shapeless;
    public ShapeSettings shapeSettings;

    public ShapedRecipe(ConfigFile cfg, String namespace, String name, HashMap ingredientMap, HashMap ingredientData, HashMap choiceData, SoundAction category, ItemStack result, String[] pattern, List ingredients) {
        super(cfg, namespace, name, result);
        this.setup(ingredientMap, ingredientData, choiceData, category, pattern, ingredients);
    }

    public ShapedRecipe(ConfigFile cfg, String namespace, String name, HashMap ingredientMap, HashMap ingredientData, HashMap choiceData, SoundAction category, ItemStack result, List ingredients) {
        super(cfg, namespace, name, result);
        this.setup(ingredientMap, ingredientData, choiceData, category, null, ingredients);
    }

    public void setup(HashMap ingredientMap, HashMap ingredientData, HashMap choiceData, SoundAction category, String[] pattern, List ingredients) {
        // Fresh maps are made here and filled at the end from the caller's maps, turning each
        // stack and amount into an IngredientInfo.
        this.ingredientData = new HashMap();
        this.choiceData = new HashMap();
        // A null pattern is what makes the recipe shapeless.
        this.shapeless = pattern == null;
        this.pattern = null;
        this.hasMirror = false;
        if (pattern != null) {
            // lowercasePattern rewrites the caller's array in place, and expandedPattern shares
            // that array with pattern until a trimmed copy replaces pattern.
            this.pattern = ShapedRecipe.lowercasePattern(pattern);
            PatternUtils.normalizePattern(this.pattern);
            this.expandedPattern = this.pattern;
            String[] copy = this.resolvePattern();
            this.hasMirror = copy != null && copy.length > 0;
            if (this.hasMirror) {
                this.pattern = copy;
            }
            this.shapeSettings = PatternUtils.buildShapeSettings(this.expandedPattern);
        }
        this.ingredientMap = ingredientMap;
        this.category = category;
        this.ingredients = ingredients;
        // Shapeless recipes count their listed ingredients here; shaped ones recount while
        // getItemsGrid builds the grid.
        if (this.shapeless) {
            this.ingredientCount = ingredients.size();
        }
        // The hashes depend only on the pattern and the ingredients list, so they can be computed
        // before the IngredientInfo maps are filled.
        this.hash = this.computeHash(false);
        if (this.hasMirror) {
            this.mirroredHash = this.computeHash(true);
        }
        // Each key stays the caller's stack object and maps to its amount, its custom flag and the
        // custom item that PluginCore finds for it.
        ingredientData.forEach((BiConsumer<ItemStack, Integer>) (stack, integer) -> this.ingredientData.put(stack, new IngredientInfo(integer, CustomItem.isCustomItem(stack), PluginCore.getInstance().getCustomItem(stack))));
        choiceData.forEach((BiConsumer<ItemStack, Integer>) (stack, integer) -> this.choiceData.put(stack, new IngredientInfo(integer, CustomItem.isCustomItem(stack), PluginCore.getInstance().getCustomItem(stack))));
    }

    /**
     * Bare constructor: a 3x3 all-empty pattern and no ingredients; setup does not run, so the
     * maps, hashes and expandedPattern stay null and shapeless stays false.
     */
    public ShapedRecipe(ItemStack result) {
        super(result);
        this.pattern = new String[]{"xxx", "xxx", "xxx"};
        this.ingredients = new ArrayList();
    }

    /**
     * Returns null, meaning no trim, when any row is longer than three characters (this also logs
     * a warning) or when trimPattern gives null; otherwise it records leftPadded and returns the
     * trimmed rows.
     */
    private String[] resolvePattern() {
        if (this.pattern == null) {
            return null;
        }
        for (String row : this.pattern) {
            if (row.split("").length <= 3) continue;
            Logger.warn("Invalid pattern for a recipe. Length > 3: " + Arrays.deepToString(this.pattern));
            return null;
        }
        String[] pattern = PatternUtils.trimPattern(this.pattern);
        if (pattern == null) {
            return null;
        }
        this.leftPadded = pattern[0].equals("xx");
        return pattern;
    }

    public List getIngredients() {
        return this.ingredients;
    }

    /**
     * With four stacks, the unmirrored pass inserts an empty key after the third stack, then pads
     * to nine, at the front when leftPadded. For example, [a,b,c,d] gives a,b,c,E,d,E,E,E,E, or
     * E,E,E,E,a,b,c,E,d, while the mirrored pass keeps a,b,c,d with no padding. Any other length
     * gives its keys in order, then pads at the end to nine.
     */
    public Integer computeHash(boolean mirrored) {
        ItemStack[] items = this.getItemsGrid(mirrored);
        // Shaped recipes use an IngredientKeyList and shapeless ones an
        // UnorderedIngredientKeyList; the hash is that list's hashCode.
        IngredientKeyList keyList = !this.shapeless ? new IngredientKeyList() : new UnorderedIngredientKeyList();
        if (items.length == 4) {
            if (mirrored) {
                for (ItemStack item : items) {
                    keyList.add(RecipeIngredient2.itemKey(item));
                }
            } else {
                for (int i = 0; i < items.length; ++i) {
                    keyList.add(RecipeIngredient2.itemKey(items[i]));
                    if (i != 2) continue;
                    keyList.add(RecipeIngredient2.itemKey(null));
                }
                if (keyList.size() < 9) {
                    if (this.leftPadded) {
                        for (int i = keyList.size(); i < 9; ++i) {
                            keyList.add(0, RecipeIngredient2.itemKey(null));
                        }
                    } else {
                        for (int i = keyList.size(); i < 9; ++i) {
                            keyList.add(RecipeIngredient2.itemKey(null));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < items.length; ++i) {
                keyList.add(RecipeIngredient2.itemKey(items[i]));
            }
            if (keyList.size() < 9) {
                for (int i = keyList.size(); i < 9; ++i) {
                    keyList.add(RecipeIngredient2.itemKey(null));
                }
            }
        }
        if (keyList.size() == 0) {
            return null;
        }
        return keyList.hashCode();
    }

    /**
     * Five stacks are read as a 2x2 crafting inventory and ten as a 3x3 table, skipping index 0
     * (the result slot in a crafting inventory's contents); other lengths are read from index 0.
     * Unless padded is set, the keys are filled to nine with the empty key, so [r,a,b,c,d] gives
     * a,b,c,d,E,E,E,E,E.
     */
    public static Integer hashStacks(ItemStack[] stacks, boolean ordered, boolean padded) {
        IngredientKeyList keyList = ordered ? new IngredientKeyList() : new UnorderedIngredientKeyList();
        if (stacks.length == 5) {
            for (int i = 1; i < stacks.length; ++i) {
                keyList.add(RecipeIngredient2.itemKey(stacks[i]));
            }
        } else {
            int i = 0;
            if (stacks.length == 10) {
                i = 1;
            }
            for (int j = i; j < stacks.length; ++j) {
                keyList.add(RecipeIngredient2.itemKey(stacks[j]));
            }
        }
        if (!padded && keyList.size() < 9) {
            for (int i = keyList.size(); i < 9; ++i) {
                keyList.add(RecipeIngredient2.itemKey(null));
            }
        }
        if (keyList.size() == 0) {
            return null;
        }
        return keyList.hashCode();
    }

    /**
     * Shaped checks hash in order; padded is true only for a shapeless check on an inventory of
     * under nine slots, so those keys are not filled to nine.
     */
    public static Integer hashInventory(CraftingInventory inv, boolean shapeless) {
        return ShapedRecipe.hashStacks(inv.getContents(), !shapeless, shapeless && inv.getContents().length < 9);
    }

    public Integer getHash() {
        return this.hashFor(false);
    }

    /**
     * The mirrored hash is null unless setup found a trimmed pattern.
     */
    public Integer hashFor(boolean mirrored) {
        if (mirrored) {
            return this.mirroredHash;
        }
        return this.hash;
    }

    /**
     * The symbol comparison is exact, so callers pass the lowercase symbol; the first match in
     * list order wins, and null means no ingredient has that symbol.
     */
    public RecipeIngredient2 getIngredient(Character symbol) {
        for (RecipeIngredient2 ingredient2 : (List<RecipeIngredient2>) this.ingredients) {
            if (ingredient2.getSymbol().compareTo(symbol) != 0) continue;
            return ingredient2;
        }
        return null;
    }

    /**
     * An unknown symbol yields air, which hashes the same as an empty cell.
     */
    public ItemStack getItemFor(Character symbol) {
        RecipeIngredient2 realIngredient = this.getIngredient(symbol);
        if (realIngredient != null) {
            return realIngredient.getItem();
        }
        return new ItemStack(Material.AIR);
    }

    public ItemStack[] getItems() {
        return this.getItemsGrid(false);
    }

    /**
     * Shapeless recipes give their ingredient items in list order. In shaped recipes each pattern
     * character becomes its ingredient item and 'x' becomes air. The unmirrored grid of a trimmed
     * recipe reads the full rows and pads them to nine, at the front when leftPadded; any other
     * case reads the stored pattern as is, without padding.
     */
    public ItemStack[] getItemsGrid(boolean mirrored) {
        ArrayList items = new ArrayList();
        if (this.shapeless) {
            for (RecipeIngredient2 ingredient : (List<RecipeIngredient2>) this.ingredients) {
                items.add(ingredient.item);
            }
        } else {
            // Each call recounts ingredientCount from zero, so repeated calls do not add up.
            this.ingredientCount = 0;
            if (this.hasMirror && !mirrored) {
                for (String row : this.expandedPattern) {
                    // split("") yields one string per character, so col.charAt(0) is that
                    // character.
                    for (String col : row.split("")) {
                        if (!col.equalsIgnoreCase("x")) {
                            items.add(this.getItemFor(Character.valueOf(col.charAt(0))));
                            ++this.ingredientCount;
                            continue;
                        }
                        items.add(EquipmentUtils.AIR);
                    }
                }
                if (items.size() < 9) {
                    if (this.leftPadded) {
                        for (int i = items.size(); i < 9; ++i) {
                            items.add(0, EquipmentUtils.air());
                        }
                    } else {
                        for (int i = items.size(); i < 9; ++i) {
                            items.add(EquipmentUtils.air());
                        }
                    }
                }
            } else {
                for (String row : this.pattern) {
                    for (String col : row.split("")) {
                        if (!col.equalsIgnoreCase("x")) {
                            items.add(this.getItemFor(Character.valueOf(col.charAt(0))));
                            ++this.ingredientCount;
                            continue;
                        }
                        items.add(EquipmentUtils.AIR);
                    }
                }
            }
        }
        return (ItemStack[]) items.toArray(new ItemStack[0]);
    }

    @Override
    public NamespacedKey getKey() {
        return this.key;
    }

    public String[] getPattern() {
        return this.pattern;
    }

    public HashMap getIngredientMap() {
        return this.ingredientMap;
    }

    public HashMap getIngredientData() {
        return this.ingredientData;
    }

    public HashMap getChoiceData() {
        return this.choiceData;
    }

    public SoundAction getCategory() {
        return this.category;
    }

    @Override
    public void setKey(NamespacedKey namespacedKey) {
        this.key = namespacedKey;
    }

    @Override
    public boolean hasIngredients() {
        return this.ingredients.size() > 0;
    }

    /**
     * The group is the custom result's namespaced id, or the result's material name for vanilla
     * results, so recipes with the same output share a recipe book group.
     */
    public void applyGroup(org.bukkit.inventory.ShapedRecipe bukkitRecipe) {
        if (this.getCustomResult() != null) {
            bukkitRecipe.setGroup(this.getCustomResult().namespacedId);
        } else {
            bukkitRecipe.setGroup(this.getResult().getType().toString());
        }
    }

    public void applyGroup(ShapelessRecipe bukkitRecipe) {
        if (this.getCustomResult() != null) {
            bukkitRecipe.setGroup(this.getCustomResult().namespacedId);
        } else {
            bukkitRecipe.setGroup(this.getResult().getType().toString());
        }
    }

    /**
     * Lowercases in place and returns the same array, so the caller's array changes too.
     */
    public static String[] lowercasePattern(String[] pattern) {
        for (int i = 0; i < pattern.length; ++i) {
            pattern[i] = pattern[i].toLowerCase();
        }
        return pattern;
    }

    /**
     * Two recipes are the same when they are one object or their unmirrored hashes are equal, and
     * two null hashes count as equal; mirrored hashes and results are not compared.
     */
    public boolean sameAs(ShapedRecipe shapedRecipe) {
        if (this == shapedRecipe) {
            return true;
        }
        if (shapedRecipe == null) {
            return false;
        }
        return Objects.equals(this.hash, shapedRecipe.hash);
    }
}
