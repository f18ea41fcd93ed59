/*
 * A smithing recipe whose craft starts from a copy of the configured result and then carries over
 * parts of the base stack, as the keep flags choose. hasIngredients requires both base and
 * addition, and recipeType is set to 3 for this kind.
 */
package ia.equipment;

import ia.nms.nbt.NItem;

import java.util.Arrays;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/** A smithing table recipe: base + addition give the result, taking over what move_attributes lists from the base. */
public class SmithingRecipe extends CustomRecipe
{
    /**
     * These tags are stripped from the base copy before the merge, so the result's own values win.
     * If the result lacks them, they are gone unless a keep flag brings them back below.
     */
    static final List<String> OWN_TAGS = Arrays.asList("Enchantments", "Damage", "CustomModelData");
    public final RecipeIngredient base;
    public final RecipeIngredient addition;
    public final boolean keepEnchants, keepDurability, keepCustomModelData, keepMaterial, keepOtherNbt;

    public SmithingRecipe(ConfigFile config, String path, String permission, ItemStack result, RecipeIngredient base, RecipeIngredient addition,
                          boolean keepEnchants, boolean keepDurability, boolean keepCustomModelData, boolean keepMaterial, boolean keepOtherNbt)
    {
        super(config, path, permission, result);
        this.base = base;
        this.addition = addition;
        this.keepEnchants = keepEnchants;
        this.keepDurability = keepDurability;
        this.keepCustomModelData = keepCustomModelData;
        this.keepMaterial = keepMaterial;
        this.keepOtherNbt = keepOtherNbt;
        this.recipeType = 3;
    }

    @Override
    public boolean hasIngredients()
    {
        return base != null && addition != null;
    }

    /** The result made from this base stack. */
    public ItemStack craft(ItemStack baseStack)
    {
        // Cloned so that the registered result stack is never changed by crafting.
        ItemStack out = getResult().clone();
        if (keepOtherNbt)
        {
            // Starts from a copy of the base, merges the result's NBT onto it, then takes the
            // result's type and amount. Other base data, such as a name, can survive this way.
            ItemStack merged = baseStack.clone();
            NItem nbt = new NItem(merged);
            for (String tag : OWN_TAGS)
                nbt.remove(tag);
            nbt.mergeCompound(new NItem(out));
            nbt.applyNbt();
            merged.setType(out.getType());
            merged.setAmount(out.getAmount());
            out = merged;
        }
        // Runs after the type set above, so keepMaterial overrides it with the base's material.
        if (keepMaterial)
            out.setType(baseStack.getType());
        if (keepEnchants)
            out.addUnsafeEnchantments(baseStack.getEnchantments());
        // Custom model data is copied only when the base actually has the tag.
        if (keepCustomModelData && new NItem(baseStack).hasKey("CustomModelData"))
            CustomItem.withCustomModelData(out, CustomItem.readCustomModelData(baseStack));
        if (keepDurability)
            ItemUtils.setDurability(out, (double) ItemUtils.getDurability(baseStack) / Math.max(1, ItemUtils.getMaxDurability(baseStack)) * ItemUtils.getMaxDurability(out));
        return out;
    }
}
