/*
 * Static helpers for reading and changing item stacks, shared by the plugin's listeners and item
 * classes: emptiness and material tests, vanilla tool stats by tier, names and lore, giving,
 * dropping and consuming, interaction filters, and durability. The durability calls chain
 * together. setDurability clamps the value and, for custom items, writes the tag and then calls
 * refreshDurability, which maps the value onto the vanilla damage bar and calls updateLore.
 * setDamage and setDurability convert into each other as maximum minus value. Besides the
 * constants, lastShots is the one static map, written by recordShot.
 */
package ia.equipment;

import dev.lone.LoneLibs.armorequip.ArmorType;

import ia.nms.nbt.NBTTypeId;
import ia.nms.nbt.NCompound;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;
import ia.nms.text.ComponentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Static helpers for item stacks: names, lore, tool stats, giving and dropping, and durability.
 * Custom durability lives in the plugin's own item tag (custom_durability / max_custom_durability); the
 * vanilla damage bar follows it in proportion.
 */
public class ItemUtils
{
    /**
     * One shared instance, and ItemStack is mutable, so code that changes the stack it gets should
     * call air(), which builds a new one on each call.
     */
    public static final ItemStack AIR = new ItemStack(Material.AIR);
    /**
     * The order matters because toEquipmentSlot indexes this array by ArmorType ordinal, and
     * isArmorSlot searches it.
     */
    public static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    public static final String DURABILITY_LORE = "Durability: ";
    /** Time of each player's last gun shot. */
    public static final WeakHashMap<Player, Long> lastShots = new WeakHashMap<>();

    public static ItemStack air()
    {
        return new ItemStack(Material.AIR);
    }

    public static boolean isEmpty(ItemStack stack)
    {
        // A stack with an amount of 0 or less counts as empty, so one that decrementAmount took
        // down to 0 is treated like no item at all.
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
    }

    public static boolean isNotEmpty(ItemStack stack)
    {
        return !isEmpty(stack);
    }

    public static boolean isBlock(Material material)
    {
        return material.isBlock();
    }

    public static boolean isTool(Material material)
    {
        String n = material.name();
        // Matching by suffix covers every tier at once. _AXE also matches _PICKAXE names, which
        // are tools either way.
        return n.endsWith("_PICKAXE") || n.endsWith("_AXE") || n.endsWith("_SHOVEL") || n.endsWith("_HOE") || n.endsWith("_SWORD")
                || material == Material.SHEARS || material == Material.TRIDENT;
    }

    public static boolean isBreakingTool(Material material)
    {
        return isTool(material);
    }

    public static boolean isCustomTool(ItemStack stack)
    {
        return isNotEmpty(stack) && isTool(stack.getType()) && CustomItem.isCustomItem(stack);
    }

    public static boolean isDurable(Material material)
    {
        return material.getMaxDurability() > 0;
    }

    public static boolean hasDurability(Material material)
    {
        return isDurable(material);
    }

    public static boolean isDamageable(Material material)
    {
        return isDurable(material);
    }

    public static boolean isArmorSlot(EquipmentSlot slot)
    {
        return Arrays.asList(ARMOR_SLOTS).contains(slot);
    }

    public static EquipmentSlot toEquipmentSlot(ArmorType type)
    {
        // Maps by position, so ArmorType's constants must be declared in HEAD, CHEST, LEGS, FEET
        // order. An ordinal of 4 or more throws ArrayIndexOutOfBoundsException.
        return ARMOR_SLOTS[type.ordinal()];
    }

    /** 0 wood, 1 stone, 2 iron, 3 diamond, 4 netherite, 5 gold, -1 no tier. */
    static int tier(Material material)
    {
        String n = material.name();
        // The tier is read from the name prefix, so DIAMOND_SWORD gives 3 and SHEARS gives -1.
        // Gold comes last (5) so the stat tables give it its own column.
        return n.startsWith("WOODEN_") ? 0 : n.startsWith("STONE_") ? 1 : n.startsWith("IRON_") ? 2 : n.startsWith("DIAMOND_") ? 3
                : n.startsWith("NETHERITE_") ? 4 : n.startsWith("GOLDEN_") ? 5 : -1;
    }

    public static float getToolSpeed(ItemStack stack)
    {
        int t = tier(stack.getType());
        // Indexed by tier: DIAMOND_PICKAXE (tier 3) gives 8 and GOLDEN_SHOVEL (tier 5) gives 12.
        // Untiered items such as SHEARS fall back to 1.
        return t < 0 ? 1f : new float[]{2, 4, 6, 8, 9, 12}[t];
    }

    /** Vanilla main-hand attack damage of a material; 1 (the fist) for anything that is no weapon or tool. */
    public static double getDefaultAttackDamage(Material material)
    {
        int t = tier(material);
        String n = material.name();
        // The trident is checked before the tier test because it has no tier prefix and would
        // otherwise get the fist value.
        if (material == Material.TRIDENT)
            return 9;
        if (t < 0)
            return 1;
        if (n.endsWith("_SWORD"))
            return new double[]{4, 5, 6, 7, 8, 4}[t];
        // _PICKAXE must be tested before _AXE, since every pickaxe name also ends with _AXE. If
        // the two were swapped, a DIAMOND_PICKAXE would read 9 from the axe table instead of 5.
        if (n.endsWith("_PICKAXE"))
            return new double[]{2, 3, 4, 5, 6, 2}[t];
        if (n.endsWith("_AXE"))
            return new double[]{7, 9, 9, 9, 10, 7}[t];
        if (n.endsWith("_SHOVEL"))
            return new double[]{2.5, 3.5, 4.5, 5.5, 6.5, 2.5}[t];
        // Tiered names with no matched suffix, hoes included, end here with 1.
        return 1;
    }

    /** Vanilla attack speed of a material; 4 (the fist) for anything that is no weapon or tool. */
    public static double getDefaultAttackSpeed(Material material)
    {
        int t = tier(material);
        String n = material.name();
        if (material == Material.TRIDENT)
            return 1.1;
        if (t < 0)
            return 4;
        if (n.endsWith("_SWORD"))
            return 1.6;
        // This needs the same order as getDefaultAttackDamage: _PICKAXE before _AXE, or pickaxes
        // would take the axe table.
        if (n.endsWith("_PICKAXE"))
            return 1.2;
        if (n.endsWith("_AXE"))
            return new double[]{0.8, 0.8, 0.9, 1, 1, 1}[t];
        if (n.endsWith("_HOE"))
            return new double[]{1, 2, 3, 4, 4, 1}[t];
        // A tiered name that is none of these, such as IRON_HELMET, gets the fist speed of 4.
        return n.endsWith("_SHOVEL") ? 1 : 4;
    }

    public static boolean hasAttackAttributes(CustomItem item)
    {
        return isTool(item.getType());
    }

    public static void hideAttributes(CustomItem item)
    {
        ItemMeta meta = item.getItemMeta();
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
    }

    public static void applyMetaDefaults(ItemMeta meta)
    {
        // Adds every flag the server's ItemFlag enum defines, so each hideable tooltip part is
        // hidden.
        meta.addItemFlags(ItemFlag.values());
    }

    /** Leather armor of the plugin hides the "Dyed" line where the server knows that flag. */
    public static void apply(LeatherArmorItem item)
    {
        ItemMeta meta = item.getItemMeta();
        try
        {
            // The flag is looked up by name so this runs on servers whose ItemFlag has no
            // HIDE_DYE. There valueOf throws, setItemMeta is skipped and the item is left
            // unchanged.
            meta.addItemFlags(ItemFlag.valueOf("HIDE_DYE"));
            item.setItemMeta(meta);
        } catch (IllegalArgumentException ignored)
        {
        }
    }

    /** Gives horse armor a display tag with the undyed leather colour; the configured colour replaces it. */
    public static void prepareHorseArmor(CustomItem item)
    {
        NCompound display = item.getNbtItem().getOrCreateCompound("display");
        // Only fills in a missing colour, so a colour already written by the configuration is
        // kept. saveNbt runs either way.
        if (!display.hasKey("color"))
            display.set("color", 0xA06540);
        item.saveNbt();
    }

    public static String getItemName(ItemStack stack)
    {
        ItemMeta meta = stack.getItemMeta();
        if (meta != null && meta.hasDisplayName())
            return meta.getDisplayName();
        // The fallback comes from the material name, so DIAMOND_SWORD becomes "Diamond sword".
        String n = stack.getType().name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    public static void setDisplayName(ItemStack stack, String name)
    {
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        stack.setItemMeta(meta);
    }

    public static void setDisplayName(NItem item, Component name)
    {
        // The name is stored as JSON text in display.Name, and applyNbt then pushes the change to
        // the item.
        item.getOrCreateCompound("display").set("Name", ComponentUtils.toJson(name));
        item.applyNbt();
    }

    public static void setLore(ItemStack stack, List lore)
    {
        ItemMeta meta = stack.getItemMeta();
        meta.setLore(lore);
        stack.setItemMeta(meta);
    }

    public static void setLoreById(ItemStack stack, List lore)
    {
        setLore(stack, lore);
    }

    /** Writes legacy-coloured lines as the JSON lore of the item's display tag. */
    public static void setLore(NItem item, List lore)
    {
        NCompound display = item.getOrCreateCompound("display");
        // Removing the old list first means getOrCreateList starts an empty one, so old lines are
        // replaced rather than added to. Each element must be a String, or the cast below throws
        // ClassCastException.
        display.remove("Lore");
        NTagList list = display.getOrCreateList("Lore", NBTTypeId.String);
        for (Object line : lore)
            list.addString(ComponentUtils.legacyToJson((String) line));
        item.applyNbt();
    }

    public static void addLore(ItemStack stack, String line)
    {
        ItemMeta meta = stack.getItemMeta();
        // The lore is copied into an ArrayList so a line can be added whatever list getLore
        // returns. With no lore, the new line becomes the only one.
        List lore = meta.hasLore() ? new ArrayList(meta.getLore()) : new ArrayList();
        lore.add(line);
        meta.setLore(lore);
        stack.setItemMeta(meta);
    }

    public static void addLoreSeparator(ItemStack stack)
    {
        // An empty line, which shows as a blank gap in the tooltip.
        addLore(stack, "");
    }

    public static void copyLore(CustomItem target, CustomItem source)
    {
        // When the source has no lore, the target keeps its own instead of being cleared.
        if (source.getItemMeta().hasLore())
            setLore(target, source.getItemMeta().getLore());
    }

    /** Leftovers that do not fit in the inventory are dropped at the player's feet. */
    public static void giveItem(Player player, ItemStack stack)
    {
        if (isEmpty(stack))
            return;
        // addItem gets a clone so the caller's stack is not changed, and it returns the amounts
        // that did not fit. Each leftover is dropped, so 64 items going into room for 40 drops 24.
        for (ItemStack left : player.getInventory().addItem(stack.clone()).values())
            player.getWorld().dropItem(player.getLocation(), left);
    }

    public static void decrementAmount(ItemStack stack)
    {
        // There is no lower bound: on an amount of 0 this gives -1. consumeItem guards against
        // that with isNotEmpty.
        stack.setAmount(stack.getAmount() - 1);
    }

    public static void consumeItem(ItemStack stack)
    {
        if (isNotEmpty(stack))
            decrementAmount(stack);
    }

    /** Takes one of the held item, unless the player is in creative mode. */
    public static void applyCost(Player player)
    {
        // Only the main hand is charged, whichever hand triggered the action.
        if (player.getGameMode() != GameMode.CREATIVE)
            consumeItem(player.getInventory().getItemInMainHand());
    }

    public static void drop(Location location, ItemStack stack)
    {
        // dropItemNaturally scatters the item slightly, while dropItem below places it at the
        // exact location. Both skip empty stacks.
        if (isNotEmpty(stack))
            location.getWorld().dropItemNaturally(location, stack);
    }

    public static void dropItem(Location location, ItemStack stack)
    {
        if (isNotEmpty(stack))
            location.getWorld().dropItem(location, stack);
    }

    public static String describeLocation(Location l)
    {
        // Uses block coordinates, giving for example "(world 10 64 -5)".
        return "(" + l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ() + ")";
    }

    /** Off-hand copies and pressure-plate steps are not uses of the held item. */
    public static boolean shouldIgnore(PlayerInteractEvent event)
    {
        // Bukkit fires the interact event once per hand, so skipping the off-hand copy handles
        // each click once. PHYSICAL covers stepping on plates and similar triggers.
        return event.getHand() == EquipmentSlot.OFF_HAND || event.getAction() == Action.PHYSICAL;
    }

    public static boolean isIgnored(PlayerInteractEvent event)
    {
        return shouldIgnore(event);
    }

    public static boolean shouldIgnoreEntity(PlayerInteractAtEntityEvent event)
    {
        // Entity clicks have no physical action, so only the off-hand copy is filtered out.
        return event.getHand() == EquipmentSlot.OFF_HAND;
    }

    public static boolean shouldIgnoreEntityInteract(PlayerInteractAtEntityEvent event)
    {
        return shouldIgnoreEntity(event);
    }

    /** A click that does something inside the top inventory. */
    public static boolean isRelevantClick(InventoryClickEvent event)
    {
        // Raw slots count the top inventory first, so 0 up to its size is the top part, and clicks
        // outside the window have a negative raw slot. With a 27-slot chest, raw slot 30 is in the
        // player's inventory and gives false.
        return event.getAction() != InventoryAction.NOTHING && event.getRawSlot() >= 0 && event.getRawSlot() < event.getInventory().getSize();
    }

    public static boolean isTakingResult(InventoryClickEvent event)
    {
        String a = event.getAction().name();
        // Matches by action name prefix, such as PICKUP_ALL, DROP_ONE_SLOT or HOTBAR_SWAP. Taking
        // by cursor, drop key, hotbar key or shift-click all count.
        return a.startsWith("PICKUP") || a.startsWith("DROP") || a.startsWith("HOTBAR") || a.equals("MOVE_TO_OTHER_INVENTORY");
    }

    /** Whether a picked up stack lands in the selected hotbar slot. */
    public static boolean pickedIntoHand(PlayerPickupItemEvent event)
    {
        PlayerInventory inv = event.getPlayer().getInventory();
        ItemStack held = inv.getItemInMainHand();
        // With an empty hand, the result depends on whether the selected slot is also the first
        // empty slot of the inventory.
        if (isEmpty(held))
            return inv.firstEmpty() == inv.getHeldItemSlot();
        // With something held, the picked up stack must match it (isSimilar ignores the amount),
        // and the held stack must still have room.
        return held.isSimilar(event.getItem().getItemStack()) && held.getAmount() < held.getMaxStackSize();
    }

    /** The stack a player threw or shot a projectile with; null for other projectiles. */
    public static ItemStack getLaunchItem(Entity entity)
    {
        // Other projectiles, and projectiles whose shooter is not a player, give null.
        if (!(entity instanceof Projectile) || !(((Projectile) entity).getShooter() instanceof Player))
            return null;
        PlayerInventory inv = ((Player) ((Projectile) entity).getShooter()).getInventory();
        // The main hand comes first. An empty main hand means the off hand held the launcher, as
        // with a bow used from the off hand.
        return isNotEmpty(inv.getItemInMainHand()) ? inv.getItemInMainHand() : inv.getItemInOffHand();
    }

    public static void recordShot(Player player)
    {
        // Stores wall-clock milliseconds. A WeakHashMap key drops out once its Player object is no
        // longer referenced elsewhere.
        lastShots.put(player, System.currentTimeMillis());
    }

    // ---------------- durability ----------------

    static NCompound tags(ItemStack stack)
    {
        // hasCustomDurability treats a null result as "no custom durability". The other callers
        // run only after that check passed.
        return new NItem(stack).getCompound("itemsadder");
    }

    public static boolean hasCustomDurability(ItemStack stack)
    {
        // Non-custom items are turned away before any NBT is read.
        if (!CustomItem.isCustomItem(stack))
            return false;
        NCompound tags = tags(stack);
        return tags != null && tags.hasKey("max_custom_durability");
    }

    static int damageOf(ItemStack stack)
    {
        ItemMeta meta = stack.getItemMeta();
        // Items whose meta is not Damageable count as undamaged.
        return meta instanceof Damageable ? ((Damageable) meta).getDamage() : 0;
    }

    public static int getMaxDurability(ItemStack stack)
    {
        // For example, a custom pickaxe with max_custom_durability 1000 reports 1000, while a
        // plain iron pickaxe reports its vanilla 250.
        return hasCustomDurability(stack) ? tags(stack).getInteger("max_custom_durability") : stack.getType().getMaxDurability();
    }

    /** Durability left: the custom value, or the vanilla maximum less the damage. */
    public static int getDurability(ItemStack stack)
    {
        // For a vanilla item with damage 50 out of 250, this gives 200.
        return hasCustomDurability(stack) ? tags(stack).getInteger("custom_durability") : stack.getType().getMaxDurability() - damageOf(stack);
    }

    /** Sets the durability left, kept within 0..max. */
    public static void setDurability(ItemStack stack, double value)
    {
        // Clamped, then cast to int: with a maximum of 1000, 1200 becomes 1000, -3 becomes 0 and
        // 12.7 becomes 12.
        int durability = (int) Math.max(0, Math.min(getMaxDurability(stack), value));
        if (hasCustomDurability(stack))
        {
            NItem item = new NItem(stack);
            item.getOrCreateCompound("itemsadder").set("custom_durability", durability);
            item.applyNbt();
            // This runs after the tag is written, so the damage bar and lore are computed from the
            // new value.
            refreshDurability(stack);
        } else
            setDamage(stack, stack.getType().getMaxDurability() - durability);
    }

    /** Returns null, changing nothing, when the result would pass the maximum. */
    public static ItemStack addDurability(ItemStack stack, int amount)
    {
        int durability = getDurability(stack) + amount;
        // With a maximum of 1000, 990 plus 20 returns null and leaves the stack as it was. Going
        // below 0 is not refused; setDurability clamps it to 0.
        if (durability > getMaxDurability(stack))
            return null;
        setDurability(stack, durability);
        return stack;
    }

    public static void setDamage(ItemStack stack, int damage)
    {
        if (hasCustomDurability(stack))
        {
            // Custom items turn damage into durability and go through setDurability. This cannot
            // loop, since setDurability calls setDamage only for items without custom durability.
            setDurability(stack, getMaxDurability(stack) - damage);
            return;
        }
        ItemMeta meta = stack.getItemMeta();
        // Negative damage is raised to 0. Meta that is not Damageable leaves the stack untouched.
        if (meta instanceof Damageable)
        {
            ((Damageable) meta).setDamage(Math.max(0, damage));
            stack.setItemMeta(meta);
        }
    }

    public static boolean isUnbreakable(ItemStack stack)
    {
        ItemMeta meta = stack.getItemMeta();
        return meta != null && meta.isUnbreakable();
    }

    public static boolean isRepairable(ItemStack stack)
    {
        // An unbreakable item never counts as repairable, even when it has durability.
        return !isUnbreakable(stack) && (hasCustomDurability(stack) || isDurable(stack.getType()));
    }

    public static boolean isBroken(ItemStack stack)
    {
        // Only items with custom durability can pass. A custom item held at 0 because
        // disappear_when_broken is 0 reports true.
        return hasCustomDurability(stack) && getDurability(stack) <= 0;
    }

    /** A custom item whose usages ran out. */
    public static boolean isUnusable(ItemStack stack)
    {
        return CustomItem.isCustomItem(stack) && CustomItem.hasUsages(stack) && CustomItem.getUsagesOf(stack) <= 0;
    }

    public static boolean isRestricted(ItemStack stack)
    {
        return isUnusable(stack);
    }

    /** The vanilla damage bar shows the custom durability in proportion; then the lore line is updated. */
    public static void refreshDurability(ItemStack stack)
    {
        if (!hasCustomDurability(stack))
            return;
        int vanillaMax = stack.getType().getMaxDurability();
        int max = getMaxDurability(stack);
        ItemMeta meta = stack.getItemMeta();
        // The bar is only touched when the material has vanilla durability and the custom maximum
        // is positive, which also keeps the division below from dividing by zero.
        if (vanillaMax > 0 && max > 0 && meta instanceof Damageable)
        {
            // Scales the durability left onto the vanilla bar, rounding up. On a 250 bar with a
            // maximum of 1000, 500 gives damage 125 and 1 gives 249. The clamp also keeps
            // durability 0 at 249, so the bar never goes full.
            int damage = vanillaMax - (int) Math.ceil((double) getDurability(stack) / max * vanillaMax);
            ((Damageable) meta).setDamage(Math.max(0, Math.min(damage, vanillaMax - 1)));
            stack.setItemMeta(meta);
        }
        // The lore is updated even when the bar was skipped.
        updateLore(stack);
    }

    public static void refreshItem(ItemStack stack)
    {
        refreshDurability(stack);
    }

    public static void refreshItem(ItemStack stack, boolean lore)
    {
        refreshDurability(stack);
    }

    /** Rewrites (or adds) the "Durability: x / max" lore line, unless the item turned it off. */
    public static void updateLore(ItemStack stack)
    {
        if (!hasCustomDurability(stack))
            return;
        NCompound tags = tags(stack);
        // A durability_lore tag of 0 turns the line off. A missing tag or any other value keeps
        // the line.
        if (tags.hasKey("durability_lore") && tags.getInteger("durability_lore") == 0)
            return;
        ItemMeta meta = stack.getItemMeta();
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        String line = ChatColor.GRAY + DURABILITY_LORE + getDurability(stack) + " / " + getMaxDurability(stack);
        // Old lines are matched with colours stripped, so any earlier durability line is removed
        // before the new one is added at the end. Only one such line remains.
        lore.removeIf(l -> ChatColor.stripColor(l).startsWith(DURABILITY_LORE));
        lore.add(line);
        meta.setLore(lore);
        stack.setItemMeta(meta);
    }

    /** Uses durability of a stack; a custom item set to disappear, or a vanilla one, breaks at 0. */
    public static void applyDamage(ItemStack stack, int amount, Player player)
    {
        // Creative players and unbreakable items take no wear.
        if (isEmpty(stack) || isUnbreakable(stack) || player.getGameMode() == GameMode.CREATIVE)
            return;
        if (!hasCustomDurability(stack) && !isDurable(stack.getType()))
            return;
        int durability = getDurability(stack) - amount;
        // Vanilla items always break at 0. Custom ones break only when disappear_when_broken is
        // nonzero.
        boolean disappears = !hasCustomDurability(stack) || tags(stack).getInteger("disappear_when_broken") != 0;
        // Take custom durability 3 and an amount of 5, which gives -2. With disappear_when_broken
        // set, one item leaves the stack and the break sound plays. Otherwise setDurability stores
        // 0 and the item stays, broken.
        if (durability <= 0 && disappears)
        {
            stack.setAmount(stack.getAmount() - 1);
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 1f);
            return;
        }
        setDurability(stack, durability);
    }

    public static void useDurability(int amount, Player player)
    {
        // Only the main-hand item is worn.
        applyDamage(player.getInventory().getItemInMainHand(), amount, player);
    }
}
