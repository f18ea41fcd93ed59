/*
 * Registers furnace, blast furnace and smoker recipes both as Bukkit cooking recipes and in the
 * shared recipe registry, and keeps a local list of them for stack matching. register builds a key
 * from namespace, furnace type and name, creates the matching Bukkit recipe and records the entry.
 * Lookups by result or ingredient go to the registry, while findRecipeByStack scans the local list
 * in insertion order. The click and drag handlers find the recipe for an item being put into the
 * input slot; when HudAccessChecker denies the player, they clear the result slot and cancel the
 * event. A monitor-priority smelt handler makes custom items that have no recipe here smelt into
 * one copy of themselves.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.Main;

import ia.nms.recipes.ItemCache;
import ia.nms.nbt.NItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BlastingRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmokingRecipe;
import org.bukkit.plugin.Plugin;

public class FurnaceRecipeManager implements Module, RecipeProvider<CookingRecipeEntry> {
    /**
     * Entries added by register, in registration order; findRecipeByStack scans this list and
     * unregister empties it.
     */
    public final List recipes = new ArrayList();
    private final PluginCore registry;

    public FurnaceRecipeManager(Plugin plugin, PluginCore registry) {
        this.registry = registry;
        EventCaller.register(this, plugin);
    }

    @Override
    public void unregister() {
        Module.super.unregister();
        // Once cleared, findRecipeByStack finds nothing, so the inventory guards and the smelt
        // check stop matching these recipes.
        this.recipes.clear();
    }

    @Override
    public void register(CookingRecipeEntry recipe, String namespace, String name) {
        // The key path is the furnace type and the name, lowercased and joined by an underscore:
        // type SMOKER, name "Ham" and namespace "x" give x:smoker_ham.
        NamespacedKey key = new NamespacedKey(namespace, recipe.getFurnaceType().toString().toLowerCase() + "_" + name.toLowerCase());
        recipe.setKey(key);
        Object bukkitRecipe = null;
        // Only the three furnace types build a recipe; any other type leaves bukkitRecipe null, so
        // the entry is neither stored nor registered, though the debug log below still runs.
        switch (recipe.getFurnaceType()) {
            case BLAST_FURNACE:
                bukkitRecipe = new BlastingRecipe(key, recipe.getResult(), recipe.getIngredient().getChoice(), recipe.getExperience(), recipe.getCookingTime());
                break;
            case SMOKER:
                bukkitRecipe = new SmokingRecipe(key, recipe.getResult(), recipe.getIngredient().getChoice(), recipe.getExperience(), recipe.getCookingTime());
                break;
            case FURNACE:
                bukkitRecipe = new FurnaceRecipe(key, recipe.getResult(), recipe.getIngredient().getChoice(), recipe.getExperience(), recipe.getCookingTime());
                break;
        }
        if (bukkitRecipe != null) {
            recipe.applyGroup((CookingRecipe) bukkitRecipe);
            recipe.applyGroup((Recipe) bukkitRecipe);

            this.recipes.add(recipe);
            this.registry.recipeRegistry.register((CustomRecipe) recipe);
            this.registry.recipeRegistry.register((CookingRecipeEntry) recipe);

        }

        if (Main.settings.getBoolean("debug.recipes.log-recipes-loading")) {
            Logger.info("Registered cooking recipe " + recipe.getFurnaceType() + " for: " + recipe.getResult().getItemMeta().getDisplayName());
        }
    }

    @Override
    public CookingRecipeEntry getRecipe(CustomItem item) {
        // Returns the first registry match for this result, or null when there is none; the
        // registry's list order decides which recipe wins when several make the same item.
        LinkedList list = this.registry.recipeRegistry.getRecipesByResult(CookingRecipeEntry.class, item);
        if (list.size() == 0) {
            return null;
        }
        return (CookingRecipeEntry) list.get(0);
    }

    @Override
    public List getRecipesByResult(CustomItem item) {
        return this.registry.recipeRegistry.getRecipesByResult(CookingRecipeEntry.class, item);
    }

    @Override
    public List getRecipesByIngredient(CustomItem item) {
        return this.registry.recipeRegistry.getRecipesByIngredient(CookingRecipeEntry.class, item);
    }

    @Override
    public Set getAllRecipesFor(CustomItem item) {
        // Result matches come first and ingredient matches after; the LinkedHashSet keeps that
        // order and keeps only one copy of a recipe found in both lists.
        Set set = new LinkedHashSet<>(this.getRecipesByResult(item));
        set.addAll(this.getRecipesByIngredient(item));
        return set;
    }

    /**
     * Linear scan in which the first entry whose matches() accepts the stack wins, so registration
     * order decides between overlapping inputs; returns null when none match.
     */
    public CookingRecipeEntry findRecipeByStack(ItemStack itemStack) {
        for (CookingRecipeEntry recipeFurnace : (List<CookingRecipeEntry>) this.recipes) {
            if (!recipeFurnace.matches(itemStack)) continue;
            return recipeFurnace;
        }
        return null;
    }

    @Override
    @Deprecated
    public CookingRecipeEntry getRecipe(Recipe bukkitKey) {
        // Only keyed Bukkit recipes carry a key to look up, and others give null; the key's
        // namespace:key string is used as the registry id.
        if (!(bukkitKey instanceof org.bukkit.Keyed)) {
            return null;
        }
        return (CookingRecipeEntry) this.registry.recipeRegistry.getRecipe(((Keyed) bukkitKey).getKey().toString());
    }

    private static boolean isFurnaceInventory(Inventory inventory) {
        // Needs both the FurnaceInventory type and one of the three furnace inventory types.
        return inventory instanceof FurnaceInventory && (inventory.getType() == InventoryType.BLAST_FURNACE || inventory.getType() == InventoryType.FURNACE || inventory.getType() == InventoryType.SMOKER);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryClick(InventoryClickEvent event) {
        // Shift-clicking a custom-tagged item while a furnace-type view is open schedules an
        // inventory resend one tick later; this runs before the furnace check and whether or not
        // the recipe check below cancels.
        if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && event.getCurrentItem() != null && NItem.hasCustomTag(event.getCurrentItem()) && (event.getInventory().getType() == InventoryType.BLAST_FURNACE || event.getInventory().getType() == InventoryType.FURNACE || event.getInventory().getType() == InventoryType.SMOKER)) {
            // Resend the player's inventory one tick later
            Scheduler.runLater(((Player) event.getWhoClicked())::updateInventory, 1L);
        }

        if (!isFurnaceInventory(event.getInventory())) {
            return;
        }

        FurnaceInventory inventory = (FurnaceInventory) event.getInventory();
        CookingRecipeEntry recipe = null;
        // Two cases choose the item to check: any PLACE action (matched by name) on raw slot 0,
        // the furnace input, checks the cursor item, and a shift-click checks the clicked item.
        // Other actions leave recipe null, so refuseResult does nothing.
        if (event.getAction().toString().contains("PLACE") && event.getRawSlot() == 0) recipe = findRecipeByStack(event.getCursor());
        else if(event.getAction()==InventoryAction.MOVE_TO_OTHER_INVENTORY) recipe = findRecipeByStack(event.getCurrentItem());

        refuseResult(recipe, event, inventory);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInventoryDrag(InventoryDragEvent event) {
        if (!isFurnaceInventory(event.getInventory())) {
            return;
        }

        // A drag counts only when it covers raw slot 0, the input slot; the dragged item is read
        // from the old cursor.
        if (event.getRawSlots().contains(0)) {
            FurnaceInventory inventory = (FurnaceInventory) event.getInventory();
            refuseResult(findRecipeByStack(event.getOldCursor()), event, inventory);
        }
    }

    /**
     * Does nothing when no recipe was found or the player may use it; otherwise it sets the result
     * slot to air, cancels the event so the item is not placed, and calls ItemCache.invalidate for
     * this player and recipe.
     */
    private void refuseResult(CookingRecipeEntry recipe, InventoryInteractEvent event, FurnaceInventory inventory) {
        if (recipe != null) {
            Player player = (Player) event.getView().getPlayer();
            if (!HudAccessChecker.canUse(player, recipe)) {
                inventory.setResult(new ItemStack(Material.AIR, 1));
                event.setCancelled(true);
                ItemCache.invalidate(player, recipe);
            }
        }
    }

    /**
     * Acts only on custom-item sources that no local recipe accepts and, when custom crafting is
     * enabled, that its integration does not claim; such a smelt yields the input item back
     * instead of the output of its base material.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    void onFurnaceSmelt(FurnaceSmeltEvent e) {
        if (!CustomItem.isCustomItem(e.getSource())) return;

        if (this.findRecipeByStack(e.getSource()) != null) return;

        if (Main.customCraftingEnabled && CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(e)) {
            return;
        }

        // The clone keeps the source stack unchanged while the amount is set, and amount 1 makes
        // each smelt yield one item.
        ItemStack cloned = e.getSource().clone();
        cloned.setAmount(1);
        e.setResult(cloned);
    }
}
