/*
 * Handles anvil repairs of custom items. Recipes come in through onRecipeRegistered and are
 * matched by their result, which for a repair recipe is the damaged item itself. onPrepareAnvil
 * computes the repaired item and how many right-hand items it uses, and stores that count per
 * player in repairAmounts. onAnvilClick later reads that count to put the unused right-hand items
 * back. Result writes are delayed by a tick so they land after the anvil has set its own result,
 * and clearAnvilResult blanks the result slot whenever a pairing is not allowed.
 */
package ia.equipment;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Main;

import ia.nms.nbt.NItem;
import ia.nms.recipes.ItemCache;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class AnvilRecipeManager implements Module, RecipeProvider<AnvilRepairRecipe>
{
    /**
     * Player to the number of right-hand items the last prepared repair uses; written in
     * onPrepareAnvil, removed on the next result take, and keys are held weakly.
     */
    final WeakHashMap repairAmounts = new WeakHashMap();
    public final ArrayList<AnvilRepairRecipe> recipes = new ArrayList<>();

    public AnvilRecipeManager(Plugin plugin)
    {
        EventRegistrar.register(this, plugin);
    }

    @Override
    public void unregister()
    {
        // Runs the shared module unregistration first, then drops every recipe and pending repair
        // count so a later reload starts empty.
        Module.super.unregister();
        this.recipes.clear();
        this.repairAmounts.clear();
    }

    @Override
    public void onRecipeRegistered(AnvilRepairRecipe recipe, String namespace, String id)
    {
        this.recipes.add(recipe);
        if (Main.config.getBoolean("debug.recipes.log-recipes-loading")) {
            DebugLog.log("Registered anvil repair recipe for: " + recipe.getResult().getItemMeta().getDisplayName());
        }
    }

    @Override
    public AnvilRepairRecipe getRecipe(CustomItem item)
    {
        // Linear scan in registration order, so the first recipe whose custom result is the same
        // item wins when several match.
        for (AnvilRepairRecipe recipe : recipes)
            if (item.isSameItem(recipe.getCustomResult())) return recipe;

        return null;
    }

    /**
     * Matches on the ItemStack itself rather than a CustomItem; onPrepareAnvil passes the left
     * anvil slot here, because a repair recipe's result is the item being repaired.
     */
    public AnvilRepairRecipe getRecipeForResult(ItemStack result)
    {
        for (Object recipe1 : this.recipes) {
            AnvilRepairRecipe recipe = (AnvilRepairRecipe)recipe1;
            if (CustomItem.areSameItems(recipe.getResult(), result)) {
                return recipe;
            }
        }

        return null;
    }

    @Override
    public List getRecipesByResult(CustomItem item)
    {
        List r = new ArrayList();
        for (AnvilRepairRecipe recipe : recipes)
            if (item.isSameItem(recipe.getCustomResult()))
                r.add(recipe);

        return r;
    }

    @Override
    public List getRecipesByIngredient(CustomItem item)
    {
        List r = new ArrayList();
        for (AnvilRepairRecipe recipe : recipes)
            if (item.isSameItem(recipe.getCustomResult()))
                r.add(recipe);

        return r;
    }

    @Override
    public Set getAllRecipesFor(CustomItem item)
    {
        // LinkedHashSet keeps result matches ahead of ingredient matches and drops a recipe that
        // appears in both lists.
        var r = new LinkedHashSet<>(getRecipesByResult(item));
        r.addAll(getRecipesByIngredient(item));

        return r;
    }

    @Override
    @Deprecated
    public AnvilRepairRecipe getRecipe(Recipe recipe)
    {
        // Non-keyed recipes have no key to compare, so they can never match a registered anvil
        // recipe.
        if (!(recipe instanceof Keyed))
            return null;

        for (Object recipe1 : this.recipes) {
            AnvilRepairRecipe r = (AnvilRepairRecipe)recipe1;

            if (r.getKey().equals(((Keyed)recipe).getKey()))
                return r;
        }

        return null;
    }

    /**
     * Runs at MONITOR after other plugins have acted and skips cancelled events. It decides
     * whether the left/right pair may be combined, computes the repaired item and schedules it
     * into the result slot one tick later.
     */
    @EventHandler(
        ignoreCancelled = true,
        priority = EventPriority.MONITOR
    )

    private void onPrepareAnvil(PrepareAnvilEvent event)
    {
        final AnvilInventory inventory = event.getInventory();
        final ItemStack left = inventory.getItem(0);
        final ItemStack right = inventory.getItem(1);
        // Only a non-empty, non-book right item can be a repair material; enchanting with books is
        // left to the game.
        if (right == null || right.getType() == Material.AIR) return;
        if (right.getType() == Material.ENCHANTED_BOOK) return;
        // Anvil recipes owned by the CustomCrafting integration are left entirely to it.
        if (Main.customCraftingEnabled)
            if (CustomCraftingAPIWrapper.inst().isCustomCraftingRecipe(event))
                return;

        // A vanilla left item may not take a custom item as material, so that pairing is cleared;
        // with a vanilla item on both sides nothing is touched.
        if (!CustomItem.isCustomItem(left)) {
            if (left != null && CustomItem.isCustomItem(right)) clearAnvilResult(event);
            return;
        }

        boolean vanillaRepair = CustomItem.areSameItems(left, right);
        Player p = (Player) event.getView().getPlayer();
        // Same material but different custom identities, for example two custom swords on the same
        // base item, would otherwise be merged by the game, so the result is blocked.
        if (!vanillaRepair && left.getType() == right.getType()) {
            clearAnvilResult(event);
            return;
        }

        // Both slots hold the same custom item: keep the game's own combine result, but only if
        // the left slot still holds that item a tick later, then refresh the result's custom data.
        if (vanillaRepair) {
            ItemStack r1 = inventory.getResult();
            final ItemStack result = r1;
            SchedulerUtils.runLater(() -> {
                ItemStack left1 = inventory.getItem(0);
                if (CustomItem.areSameItems(left1, result)) {
                    StackUtils.refreshItem(result, true);
                    inventory.setItem(2, result);
                    event.setResult(result);
                } else event.setResult(null);
            }, 1L);
            return;

        }

        final AnvilRepairRecipe recipe = getRecipeForResult(inventory.getItem(0));

        // Custom left item with no registered repair recipe cannot be repaired here.
        if (recipe == null) {
            clearAnvilResult(event);
            return;
        }

        // Wrong material: the result is cleared only when it would just be the left item again, so
        // other results the anvil produced are left alone.
        if (!recipe.isRightItem(right)) {
            if (CustomItem.areSameItems(left, event.getResult())) clearAnvilResult(event);
            return;
        }

        if (!dev.lone.itemsadder.RecipePermissions.hasPermission(event.getView().getPlayer(), recipe)) {
            clearAnvilResult(event);
            ItemCache.notifyNoPermission(p, recipe);
            return;
        }

        // All changes go to a clone, so the left slot keeps the damaged item until the result is
        // taken.
        final ItemStack anvilLeftItem = left.clone();
        if (!StackUtils.isRepairable(anvilLeftItem)) {
            clearAnvilResult(event);
            return;
        }

        int repairItemCount = 0;
        double healthToRegain = 0.0D;
        int durabilityToRegain;
        // Custom durability repairs a quarter of the maximum per right item. Example: max 100,
        // current 60, three items → 25 per item, 40 missing, fullRepairCount 1; three items give
        // 75, which exceeds 50 and overshoots 100, so the count becomes 1 and the regain 40.
        if (StackUtils.hasCustomDurability(anvilLeftItem)) {
            durabilityToRegain = StackUtils.getMaxDurability(anvilLeftItem);
            double durabilityPerCraft = (double) durabilityToRegain / 4.0D;
            int durabilityToRepair = durabilityToRegain - StackUtils.getDurability(anvilLeftItem);
            int fullRepairCount = (int) ((double) durabilityToRepair / durabilityPerCraft);
            // When less than one full quarter is missing, e.g. 10 of 100, truncation gives 0, so
            // round up to 1 item.
            if (fullRepairCount == 0)
                fullRepairCount = (int) Math.ceil((double) durabilityToRepair / durabilityPerCraft);
            // With more than four items, a complete repair is possible, so use exactly the items
            // needed for the missing durability.
            if (right.getAmount() > 4) {
                repairItemCount = fullRepairCount;
                healthToRegain = (double) durabilityToRepair;
            } else {
                repairItemCount = right.getAmount();
                healthToRegain = (double) right.getAmount() * durabilityPerCraft;
            }

            if (healthToRegain > durabilityPerCraft * 2.0D &&
                (double) StackUtils.getDurability(anvilLeftItem) + healthToRegain > (double) durabilityToRegain) {
                repairItemCount = fullRepairCount;
                healthToRegain = (double) durabilityToRepair;
            }

            // Still overshooting after the check above (e.g. max 100, current 90, one item = 25)
            // falls back to charging a single item for one quarter.
            if ((double) StackUtils.getDurability(anvilLeftItem) + healthToRegain > (double) durabilityToRegain) {
                repairItemCount = 1;
                healthToRegain = durabilityPerCraft * 1.0D;
            }

            // More than three quarters regained, e.g. 100 of 100 from empty, is charged as four
            // items.
            if (healthToRegain > durabilityPerCraft * 3.0D) repairItemCount = 4;

            this.repairAmounts.put(p, repairItemCount);
            // Adds one point above the computed amount; when addDurability returns null, the code
            // instead adds exactly the gap to the maximum and refreshes the durability display.
            if (StackUtils.addDurability(anvilLeftItem, (int) healthToRegain + 1) == null) {
                StackUtils.addDurability(anvilLeftItem, durabilityToRegain - StackUtils.getDurability(anvilLeftItem));
                EquipmentUtils.refreshDurability(anvilLeftItem);
            }
        } else {
            // Items without custom durability get a quarter of their maximum per right item, e.g.
            // max 200 with two items adds 100.
            EquipmentUtils.setDurability(anvilLeftItem, EquipmentUtils.getDurability(anvilLeftItem) + EquipmentUtils.getMaxDurability(anvilLeftItem) / 4.0D * (double) right.getAmount());
        }

        final int finalRepairItemCount = repairItemCount;
        // Applied a tick later and only if the left slot still holds the same item, so a stale
        // result is never shown after the player swapped items.
        SchedulerUtils.runLater(() -> {
            ItemStack left1 = inventory.getItem(0);
            if (CustomItem.areSameItems(left1, anvilLeftItem)) {
                org.bukkit.inventory.meta.Repairable meta = (org.bukkit.inventory.meta.Repairable) anvilLeftItem.getItemMeta();
                // The displayed cost is the stored cost plus the items used; the stored cost then
                // grows as cost*2+1, e.g. 0→1, 1→3.
                inventory.setRepairCost(meta.getRepairCost() + finalRepairItemCount);
                meta.setRepairCost(meta.getRepairCost() * 2 + 1);
                anvilLeftItem.setItemMeta((ItemMeta) meta);
                inventory.setItem(2, anvilLeftItem);
                event.setResult(anvilLeftItem);
            } else event.setResult(null);
        }, 1L);
    }

    @EventHandler(
        priority = EventPriority.MONITOR,
        ignoreCancelled = true
    )
    public void onAnvilClick(InventoryClickEvent event)
    {
        // Only clicks on the anvil result slot (raw slot 2) matter; returnLeftover runs first and
        // consumes the stored repair count before the cursor check can cancel the click.
        if (event.getInventory().getType() != InventoryType.ANVIL) return;
        if (event.getRawSlot() != 2) return;
        AnvilInventory anvilInv = (AnvilInventory) event.getInventory();
        this.returnLeftover(event, anvilInv);
        this.cancelOnCursorMismatch(event, anvilInv);
    }

    /**
     * Puts back the right-hand items a custom repair did not use, after the take has emptied the
     * result slot.
     */
    private void returnLeftover(InventoryClickEvent event, AnvilInventory anvilInv)
    {
        ItemStack left = anvilInv.getItem(0);
        ItemStack right = anvilInv.getItem(1);
        ItemStack result = anvilInv.getItem(2);
        if (result == null || result.getType() == Material.AIR) return;
        if (right == null || right.getType() == Material.ENCHANTED_BOOK)
            return;
        if (!EquipmentUtils.isTakingResult(event)) return;

        // The count is removed on every take, so a stored value is used at most once.
        Integer amount = (Integer) this.repairAmounts.get(event.getWhoClicked());
        this.repairAmounts.remove(event.getWhoClicked());
        if (amount == null) return;
        if (!CustomItem.isCustomItem(left)) return;
        final ItemStack leftOver = right.clone();
        // Leftover is the original right stack minus the items charged, e.g. 10 placed and 4 used
        // leaves 6.
        leftOver.setAmount(leftOver.getAmount() - amount);
        SchedulerUtils.runLater(() -> {
            ItemStack item2 = anvilInv.getItem(2);
            // Two ticks later, once the result slot is empty; if the block is no longer an anvil
            // of any damage level the leftovers are dropped at its location, otherwise they go
            // back into slot 1.
            if ((item2 == null || item2.getType() == Material.AIR) && anvilInv.getLocation() != null) {
                Block anvil = anvilInv.getLocation().getBlock();
                if (anvil.getType() != Material.ANVIL &&
                    anvil.getType() != Material.CHIPPED_ANVIL &&
                    anvil.getType() != Material.DAMAGED_ANVIL) {
                    DropUtils.dropItem(anvilInv.getLocation(), leftOver);
                } else {
                    anvilInv.setItem(1, leftOver);
                }
            }
        }, 2L);
    }

    /**
     * Blocks taking the result when the cursor holds the same material as the left item but a
     * different custom item.
     */
    void cancelOnCursorMismatch(InventoryClickEvent event, AnvilInventory anvilInv)
    {
        ItemStack left = anvilInv.getItem(0);
        ItemStack cursor = event.getCursor();

        if (Objects.isNull(left)) return;
        if (cursor == null || cursor.getType() == Material.AIR) return;

        if (cursor.getType() == Material.ENCHANTED_BOOK)
            return;
        if (!EquipmentUtils.isTakingResult(event))
            return;

        if (left.getType() == cursor.getType() && !CustomItem.areSameItems(left, cursor)) {
            event.setCancelled(true);
            // Delay 0 defers the slot reset until after the cancelled click has been processed,
            // then resyncs the client's view.
            SchedulerUtils.runLater(() -> {
                anvilInv.setItem(2, null);
                ((Player) event.getWhoClicked()).updateInventory();
            }, 0L);
        }
    }

    /**
     * Empties the result slot, except when hyper stones are enabled and the right item carries the
     * isHyperStone NBT key, which leaves it untouched.
     */
    void clearAnvilResult(PrepareAnvilEvent event)
    {
        if (Main.hyperStonesEnabled) {
            final ItemStack item = event.getInventory().getItem(1);
            if (item != null && item.getType() != Material.AIR && item.hasItemMeta() && (new NItem(item)).hasKey("isHyperStone")) return;
        }

        final Player player = (Player) event.getView().getPlayer();
        event.setResult(null);
        event.getInventory().setItem(2, new ItemStack(Material.AIR));
        event.setResult(new ItemStack(Material.AIR));
        // Repeats the clearing one tick later, after the current event has finished, and resends
        // the inventory so the client does not keep showing a result.
        SchedulerUtils.runLater(() -> {
            event.setResult(null);
            event.getInventory().setItem(2, new ItemStack(Material.AIR));
            event.setResult(new ItemStack(Material.AIR));
            player.updateInventory();
        }, 1L);
    }


}
