/*
 * Represents one configured custom item as a Bukkit ItemStack that stores its namespace and id in
 * a dedicated compound inside its NBT, called the tag compound below, and keeps model, usage,
 * permission, stat and enchantment settings in fields. The static helpers work on any stack by
 * wrapping it in a fresh NItem, editing the tag compound, the display compound or the
 * AttributeModifiers list, and then calling applyNbt. The instance helpers edit the shared nbtItem
 * view in the same way and follow with syncNbt, which rereads the view after a change. Definitions
 * and stacks are matched by identityHash, and a stack reaches its definition through PluginCore's
 * lookup. A template passes its settings to variants through copyPropertiesTo. Modifiers written
 * by writeAttributeModifier are read back by the armor and attack getters, and those values feed
 * the lore lines.
 */
package ia.equipment;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import ia.nms.nbt.NBTTypeId;
import ia.nms.nbt.NCompound;
import ia.nms.nbt.NItem;
import ia.nms.nbt.NTagList;
import ia.nms.text.ComponentUtils;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import lonelibs.net.kyori.adventure.text.Component;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.Nullable;

/**
 * Because the definition is an ItemStack itself, it can be passed straight to Bukkit calls such as
 * setItemMeta and addUnsafeEnchantments, while nbtItem is a second view over the same object that
 * the NBT helpers edit.
 */
public class CustomItem extends ItemStack implements ModelElement {
    private static final double ATTACK_DAMAGE_OFFSET = -1.0;
    private static final double ATTACK_SPEED_OFFSET = -4.0;
    /**
     * Created over this stack in the constructor; writes go through it and are pushed with
     * applyNbt, and syncNbt calls its refresh after meta changes.
     */
    protected NItem nbtItem;
    private String modelPath;
    private String baseModel;
    private List textures;
    private boolean modelHidden;
    /**
     * The source config file; its file name appears in the attribute modifier warnings.
     */
    private final ConfigFile registry;
    public final ItemActions effects;
    public final ItemCopier copier;
    public boolean visible;
    public String customName;
    public final String namespace;
    public final String id;
    public final String namespacedId;
    /**
     * The public constructor sets it to the hash of namespacedId, while copy passes the original's
     * value in; every sameness check in this class compares this number.
     */
    public final int identityHash;
    private final LocalTime createdTime;
    public String permission;
    /**
     * copyPropertiesTo gives variants a new list with the same entries; setBlockedEnchants and
     * getBlockedEnchants use this same field.
     */
    public ArrayList attributeList;
    public boolean blockAllEnchants;
    /**
     * Starts as an empty map, so applyEnchantments has something to add before any enchantments
     * are set.
     */
    ImmutableMap enchantments = ImmutableMap.of();
    /**
     * -1 means no duration, which is what hasDuration checks; setEventsCooldown also writes here.
     */
    public long durationTicks = -1L;
    public String interactAction;
    /**
     * Maps a stat name to a rule string such as ">5"; it stays null until addStatRule, and null
     * means no requirement in meetsStatRequirements.
     */
    private HashMap statRules;
    /**
     * Both stay -1 until set. They mirror the NBT tags written by setUsages and setMaxUsages, but
     * the getters read the NBT, and copyPropertiesTo uses the fields to tell whether the target
     * has usages.
     */
    private int usages = -1;
    private int maxUsages = -1;
    private boolean craftable;
    private String tooltipFormat;
    /**
     * Fixed at construction from the material through AnvilCosts.isBlock.
     */
    private final boolean blockItem;

    /**
     * Example: namespace "ns" and id "ruby" give namespacedId "ns:ruby" and identityHash equal to
     * "ns:ruby".hashCode(). nbtItem must exist before writeNamespaceTags runs, and ItemActions and
     * ItemCopier receive this object only after the tags are written.
     */
    public CustomItem(boolean visible, ConfigFile registry, String namespace, String id, Material material) {
        super(material);
        this.createdTime = LocalDateTime.now().toLocalTime();
        this.visible = visible;
        this.registry = registry;
        this.id = id;
        this.namespace = namespace;
        this.namespacedId = namespace + ":" + id;
        this.identityHash = this.namespacedId.hashCode();
        this.nbtItem = new NItem(this);
        this.writeNamespaceTags();
        this.effects = new ItemActions(this);
        this.copier = new ItemCopier(this);
        this.blockItem = AnvilCosts.isBlock(material);
    }

    /**
     * Package-private form used by copy. The caller supplies identityHash, so the copy keeps the
     * source's identity even though every other part is rebuilt.
     */
    CustomItem(boolean visible, ConfigFile registry, String namespace, String id, int identityHash, Material material) {
        super(material);
        this.identityHash = identityHash;
        this.createdTime = LocalDateTime.now().toLocalTime();
        this.visible = visible;
        this.registry = registry;
        this.id = id;
        this.namespace = namespace;
        this.namespacedId = namespace + ":" + id;
        this.nbtItem = new NItem(this);
        this.writeNamespaceTags();
        this.effects = new ItemActions(this);
        this.copier = new ItemCopier(this);
        this.blockItem = AnvilCosts.isBlock(material);
    }

    /**
     * Stores namespace and id in the tag compound; isCustomItem and getNamespacedId later find
     * these on any stack.
     */
    private void writeNamespaceTags() {
        this.nbtItem.getOrCreateCompound("itemsadder").set("namespace", this.namespace);
        this.nbtItem.getOrCreateCompound("itemsadder").set("id", this.id);
        this.nbtItem.applyNbt();
    }

    /**
     * Fills the target from this item, mostly where the target has nothing yet: lore, permission,
     * usages and enchantments are left alone if the target already has them. attributeList and
     * statRules are replaced whenever this item has them, and blockAllEnchants is always
     * overwritten.
     */
    public void copyPropertiesTo(PluginCore core, CustomItem target) {
        if (!target.getItemMeta().hasLore()) {
            AnvilCosts.copyLore(target, this);
        }
        this.copier.copyTo(core, target);
        this.effects.copyActionsTo(target);
        if (target.permission == null || target.permission.isEmpty()) {
            target.permission = this.permission;
        }
        // Usages and max usages move together, only when the target's usages field is still -1,
        // the unset value, and this item's is set.
        if (target.usages == -1 && this.usages != -1) {
            target.setUsages(this.usages);
            target.setMaxUsages(this.maxUsages);
        }
        if (this.attributeList != null) {
            // A new list, so later edits to one item's list do not reach the other.
            target.attributeList = new ArrayList<>();
            target.attributeList.addAll(this.attributeList);
        }
        target.blockAllEnchants = this.blockAllEnchants;
        if (this.statRules != null) {
            target.statRules = new HashMap<>();
            target.statRules.putAll(this.statRules);
        }
        // Enchantments move only when the target has none at all, so a variant with one
        // enchantment of its own keeps just that one.
        if (this.getItemMeta().hasEnchants()) {
            ItemMeta itemMeta = target.getItemMeta();
            if (!itemMeta.hasEnchants()) {
                this.getItemMeta().getEnchants().forEach((enchantment, integer) -> itemMeta.addEnchant(enchantment, integer, true));
                target.setItemMeta(itemMeta);
            }
        }
        // Modifiers are merged rather than replaced: the target gets each modifier for an attribute
        // and slot it does not set itself, so ones the target already has stay.
        if (this.nbtItem.hasKey("AttributeModifiers")) {
            NTagList modifiers = this.nbtItem.getList("AttributeModifiers", NBTTypeId.Compound);
            NTagList targetModifiers = target.nbtItem.getOrCreateList("AttributeModifiers", NBTTypeId.Compound);
            // Counted before anything is appended, so each source modifier is compared only with
            // the target's original entries. Example: the target has generic.armor on chest and
            // the source has generic.armor on chest and on head; only the head modifier is
            // appended.
            int own = targetModifiers.size();
            for (int i = 0; i < modifiers.size(); i++) {
                NCompound modifier = modifiers.getCompound(i);
                boolean set = false;
                for (int j = 0; j < own; j++) {
                    NCompound existing = targetModifiers.getCompound(j);
                    set |= existing.getString("AttributeName").equals(modifier.getString("AttributeName")) && existing.getString("Slot").equals(modifier.getString("Slot"));
                }
                if (!set) {
                    targetModifiers.set(targetModifiers.size(), modifier);
                }
            }
            target.nbtItem.applyNbt();
            // Main hand attack speed and damage lore is added only when the showAttributeLore
            // setting is on.
            if (Settings.showAttributeLore) {
                CustomItem.updateArmorLore(target, ArmorSlot.MAINHAND);
                CustomItem.updateAttackDamageLore(target, ArmorSlot.MAINHAND);
            }
        }
    }

    @Override
    public boolean setItemMeta(@Nullable ItemMeta meta) {
        boolean changed = super.setItemMeta(meta);
        if (!changed) {
            return false;
        }
        this.syncNbt();
        return true;
    }

    /**
     * Merges the given stack's NBT into this item's NBT view, pushes it to the stack, then
     * refreshes the view.
     */
    public void mergeFrom(ItemStack stack) {
        NItem item = new NItem(stack);
        this.nbtItem.mergeCompound(item);
        this.nbtItem.applyNbt();
        this.syncNbt();
    }

    public void removeTag(String key) {
        this.nbtItem.removeKey(key);
        this.nbtItem.applyNbt();
        this.syncNbt();
    }

    /**
     * Only the meta, which setItemMeta also syncs into NBT, and the permission carry over. Fields
     * such as usages, statRules, textures and the model settings stay at their defaults in the
     * copy.
     */
    public CustomItem copy() {
        CustomItem copy = new CustomItem(this.visible, this.registry, this.namespace, this.id, this.identityHash, this.getType());
        copy.setItemMeta(this.getItemMeta());
        copy.setPermission(this.getPermission());
        return copy;
    }

    /**
     * Uses Bukkit's copy constructor, so the result is a plain ItemStack rather than a CustomItem.
     */
    public ItemStack toItemStack() {
        return new ItemStack(this);
    }

    /**
     * Null, AIR and stacks with no NBT are rejected before the tag compound is looked up.
     */
    public static boolean isCustomItem(ItemStack stack) {
        if (stack == null || stack.getType() == Material.AIR) {
            return false;
        }
        if (!NItem.hasNbtData(stack)) {
            return false;
        }
        return new NItem(stack).hasKey("itemsadder");
    }

    /**
     * Same test as isCustomItem, except that AIR is not rejected up front.
     */
    public static boolean isItemsAdderItem(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (!NItem.hasNbtData(stack)) {
            return false;
        }
        return new NItem(stack).hasKey("itemsadder");
    }

    /**
     * Builds "namespace:id" from the tag compound. A stack without that compound gives
     * "null:null", because readStringTag returns null and string concatenation prints it.
     */
    public static String getNamespacedId(ItemStack stack) {
        NItem item = new NItem(stack);
        return CustomItem.readStringTag(item, "namespace") + ":" + CustomItem.readStringTag(item, "id");
    }

    /**
     * Returns null when PluginCore cannot resolve the stack to a definition.
     */
    public static Integer getNumericId(ItemStack stack) {
        CustomItem customItem = PluginCore.getInstance().getCustomItem(stack);
        if (customItem != null) {
            return customItem.identityHash;
        }
        return null;
    }

    @Deprecated
    public static String getNamespaceOf(ItemStack stack) {
        return CustomItem.readStringTag(new NItem(stack), "namespace");
    }

    @Deprecated
    public static String getIdOf(ItemStack stack) {
        return CustomItem.readStringTag(new NItem(stack), "id");
    }

    public NItem getNbtItem() {
        return this.nbtItem;
    }

    @Override
    public boolean hasModelPath() {
        // An empty string or a single space counts as no path.
        return this.modelPath != null && !this.modelPath.equals("") && !this.modelPath.equals(" ");
    }

    @Override
    public String getModelPath() {
        return this.buildModelPath(false, false);
    }

    @Override
    public String buildModelPath(boolean json, boolean withNamespace) {
        if (this.hasModelPath()) {
            if (this.modelPath.contains(":")) {
                return this.modelPath;
            }
            return (withNamespace ? this.getNamespace() + ":" : "") + this.modelPath;
        }
        return (withNamespace ? this.getNamespace() + ":" : "") + "ia_auto_gen/" + this.getId() + (json ? ".json" : "");
    }

    /**
     * Every ".json" in the path is removed, so "item/ruby.json" is stored as "item/ruby".
     */
    public void setModelPath(String path) {
        if (path == null) {
            this.modelPath = null;
            return;
        }
        if (path.endsWith(".json")) {
            path = path.replace(".json", "");
        }
        this.modelPath = path;
    }

    public void setBaseModel(String baseModel) {
        this.baseModel = baseModel;
    }

    public String getBaseModel() {
        return this.baseModel;
    }

    public List getTextures() {
        return this.textures;
    }

    /**
     * Edits the passed list in place and keeps that same list: "blade" with namespace "ns" becomes
     * "ns:blade", while "other:blade" stays as it is.
     */
    public void setTextures(List list) {
        for (int i = 0; i < list.size(); ++i) {
            if (((String)list.get(i)).contains(":")) continue;
            list.set(i, this.namespace + ":" + (String)list.get(i));
        }
        this.textures = list;
    }

    @Override
    public boolean isModelHidden() {
        return this.modelHidden;
    }

    public void setModelHidden(boolean modelHidden) {
        this.modelHidden = modelHidden;
    }

    public void setAttributeList(ArrayList attributeList) {
        this.attributeList = attributeList;
    }

    public ArrayList getAttributeList() {
        return this.attributeList;
    }

    public boolean isBlockAllEnchants() {
        return this.blockAllEnchants;
    }

    public void setBlockAllEnchants(boolean blockAllEnchants) {
        this.blockAllEnchants = blockAllEnchants;
    }

    public void setEnchantments(ImmutableMap enchantments) {
        this.enchantments = enchantments;
    }

    /**
     * The map is copied with ImmutableMap.copyOf, so later changes to it do not affect the item.
     */
    public void setEnchantmentsFromMap(Map map) {
        this.setEnchantments(ImmutableMap.copyOf(map));
    }

    public ImmutableMap getEnchantments() {
        return this.enchantments;
    }

    /**
     * Unsafe adding skips Bukkit's checks on level and item type.
     */
    public static void applyEnchantments(CustomItem item, ItemStack stack) {
        stack.addUnsafeEnchantments(item.getEnchantments());
    }

    /**
     * Ticks are divided by 20 first in long arithmetic, so any remainder is dropped: 50 ticks give
     * 2 * 1000 = 2000 ms. With no duration (-1) the result is 0.
     */
    public long getDurationMillis() {
        return this.durationTicks / 20L * 1000L;
    }

    public void setDuration(long duration) {
        this.durationTicks = duration;
    }

    public boolean hasDuration() {
        return this.durationTicks != -1L;
    }

    public void setInteractAction(String interactAction) {
        this.interactAction = interactAction;
    }

    public boolean hasInteractAction() {
        return this.interactAction != null;
    }

    /**
     * The map is created on first use; a second rule for the same stat replaces the first.
     */
    public void addStatRule(String key, String rule) {
        if (this.statRules == null) {
            this.statRules = new HashMap();
        }
        this.statRules.put(key, rule);
    }

    public boolean isCraftable() {
        return this.craftable;
    }

    public void setCraftable(boolean craftable) {
        this.craftable = craftable;
    }

    public String getTooltipFormat() {
        return this.tooltipFormat;
    }

    public void setTooltipFormat(String tooltipFormat) {
        this.tooltipFormat = tooltipFormat;
    }

    /**
     * Every rule must hold. At the first failing rule the player is shown a title and false is
     * returned, so only one failing stat is reported. A stat the player does not have counts as 0.
     */
    public boolean meetsStatRequirements(Player player) {
        if (this.statRules == null) {
            return true;
        }
        for (Map.Entry entry : (Set<Map.Entry>)this.statRules.entrySet()) {
            float statValue = PluginCore.getInstance().playerStats.getStatValue(player, (String)entry.getKey(), 0.0f);
            // Rules are an operator ('>', '<' or '=') followed by the threshold
            char operator = ((String)entry.getValue()).charAt(0);
            float threshold = Float.parseFloat(((String)entry.getValue()).substring(1));
            // An operator other than '>', '<' or '=' never passes. Example: the rule ">5" passes
            // with a stat of 6.0 and fails with 5.0, because the test is strict.
            boolean satisfied = operator == '>' ? statValue > threshold : (operator == '<' ? statValue < threshold : operator == '=' && statValue == threshold);
            if (satisfied) continue;
            // The title is a single space and the message is the subtitle, with fade in, stay and
            // fade out of 3, 40 and 5 ticks.
            player.sendTitle(" ", Main.messages.get("player-stat-value-insufficient").replace("{stat}", (CharSequence)entry.getKey()).replace("{rule}", (CharSequence)entry.getValue()), 3, 40, 5);
            return false;
        }
        return true;
    }

    /**
     * This method and runEffects both pass the work to the ItemActions built in the constructor.
     */
    public List getTriggeredEffects(Entity entity, EquipAction trigger) {
        return this.effects.getActionsFor(entity, trigger);
    }

    public void runEffects(Entity entity, EquipAction trigger, Consumer<ItemEffect> consumer) {
        this.effects.runActions(entity, trigger, consumer);
    }

    /**
     * Sets usages back to max_usages. A stack without the compound, or without max_usages, is left
     * untouched.
     */
    public static void restoreUsages(ItemStack stack) {
        NItem item = new NItem(stack);
        NCompound compound = item.getCompound("itemsadder");
        if (compound != null && compound.hasKey("max_usages")) {
            compound.set("usages", compound.getInteger("max_usages"));
            item.applyNbt();
        }
    }

    public static boolean hasUsages(ItemStack stack) {
        NCompound compound = new NItem(stack).getCompound("itemsadder");
        if (compound == null) {
            return false;
        }
        return compound.hasKey("usages");
    }

    public static void setUsages(ItemStack stack, int usages) {
        NItem item = new NItem(stack);
        item.getOrCreateCompound("itemsadder").set("usages", usages);
        item.applyNbt();
    }

    /**
     * Creates the compound if needed and subtracts amount from the stored value as it is; nothing
     * here bounds the result.
     */
    public static void consumeUsage(ItemStack stack, int amount) {
        NItem item = new NItem(stack);
        item.getOrCreateCompound("itemsadder").set("usages", item.getOrCreateCompound("itemsadder").getInteger("usages") - amount);
        item.applyNbt();
    }

    public static Integer getUsagesOf(ItemStack stack) {
        return new NItem(stack).getCompound("itemsadder").getInteger("usages");
    }

    /**
     * The lore-usages message with {value} removed serves as a prefix. Every lore line that starts
     * with it, once colors are stripped, is replaced by the message filled with the current count.
     * If no line matched, one line is appended.
     */
    public static void updateUsageLore(ItemStack stack) {
        int usages = CustomItem.readIntTag(new NItem(stack), "usages");
        ItemMeta itemMeta = stack.getItemMeta();
        List list = new ArrayList();
        if (itemMeta.hasLore()) {
            list = itemMeta.getLore();
        }
        boolean found = false;
        for (int i = 0; i < list.size(); ++i) {
            if (!ChatColor.stripColor((String)list.get(i)).startsWith(StringUtils.replace(Main.messages.getStripped("lore-usages"), "{value}", ""))) continue;
            list.set(i, StringUtils.replace(Main.messages.get("lore-usages"), "{value}", "" + usages));
            found = true;
        }
        if (!found) {
            list.add(StringUtils.replace(Main.messages.get("lore-usages"), "{value}", "" + usages));
        }
        itemMeta.setLore(list);
        stack.setItemMeta(itemMeta);
    }

    public void refreshUsageLore() {
        // updateUsageLore ends with setItemMeta, which syncs on a CustomItem only when the meta
        // changed; syncNbt then runs in every case.
        CustomItem.updateUsageLore(this);
        this.syncNbt();
    }

    public static void setOwner(ItemStack stack, String owner) {
        NItem item = new NItem(stack);
        item.getOrCreateCompound("itemsadder").set("owner", owner);
        item.applyNbt();
    }

    /**
     * The owner is kept in the tag compound; the result is null when either the compound or the
     * owner key is missing.
     */
    public static String getOwner(ItemStack stack) {
        NCompound compound = new NItem(stack).getCompound("itemsadder");
        if (compound == null) {
            return null;
        }
        if (compound.hasKey("owner")) {
            return compound.getString("owner");
        }
        return null;
    }

    public void syncNbt() {
        // Calls refresh on the NBT view; instance methods here run this after they change meta or
        // NBT.
        this.nbtItem.refresh();
    }

    public void saveNbt() {
        this.nbtItem.applyNbt();
    }

    /**
     * Returns this so calls can be chained; setId relies on it.
     */
    public CustomItem setStringTag(String key, String value) {
        this.nbtItem.getOrCreateCompound("itemsadder").set(key, value);
        this.nbtItem.applyNbt();
        return this;
    }

    public static void writeStringTag(NItem item, String key, String value) {
        item.getOrCreateCompound("itemsadder").set(key, value);
        item.applyNbt();
    }

    /**
     * Returns null when the compound is absent. In the same case readIntTag returns 0 and hasTag
     * returns false.
     */
    public static String readStringTag(NItem item, String key) {
        NCompound compound = item.getCompound("itemsadder");
        if (compound == null) {
            return null;
        }
        return compound.getString(key);
    }

    public static boolean hasTag(NItem item, String key) {
        NCompound compound = item.getCompound("itemsadder");
        if (compound == null) {
            return false;
        }
        return compound.hasKey(key);
    }

    public static int readIntTag(NItem item, String key) {
        NCompound compound = item.getCompound("itemsadder");
        if (compound == null) {
            return 0;
        }
        return compound.getInteger(key);
    }

    public int getIntTag(String key) {
        // Reads through the tag compound directly; getUsages and getMaxUsages both rely on it.
        return this.nbtItem.getCompound("itemsadder").getInteger(key);
    }

    public CustomItem setIntTag(String key, int value) {
        this.nbtItem.getOrCreateCompound("itemsadder").set(key, value);
        this.nbtItem.applyNbt();
        return this;
    }

    public CustomItem setDoubleTag(String key, double value) {
        this.nbtItem.getOrCreateCompound("itemsadder").set(key, value);
        this.nbtItem.applyNbt();
        return this;
    }

    public ConfigFile getRegistry() {
        return this.registry;
    }

    public CustomItem setDisplayName(String name) {
        // ComponentUtils parses the string into a Component first.
        return this.setDisplayComponent(ComponentUtils.parse(name));
    }

    public CustomItem setDisplayComponent(Component component) {
        AnvilCosts.setDisplayName(this.nbtItem, component);
        this.nbtItem.refresh();
        return this;
    }

    public String getDisplayName() {
        return this.getItemMeta().getDisplayName();
    }

    public CustomItem setCustomModelData(int customModelData) {
        // CustomModelData is written at the top level of the NBT, not in the tag compound, and the
        // reads below look there too.
        this.nbtItem.set("CustomModelData", customModelData);
        this.nbtItem.applyNbt();
        return this;
    }

    public static ItemStack withCustomModelData(ItemStack stack, int customModelData) {
        NItem item = new NItem(stack);
        item.set("CustomModelData", customModelData);
        item.applyNbt();
        return stack;
    }

    @Override
    public int getCustomModelData() {
        return this.nbtItem.getInteger("CustomModelData");
    }

    public boolean hasCustomModelData() {
        return this.nbtItem.hasKey("CustomModelData");
    }

    public static int readCustomModelData(ItemStack stack) {
        return new NItem(stack).getInteger("CustomModelData");
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }

    @Override
    public String getNamespacedID() {
        return this.namespacedId;
    }

    public CustomItem setId(String id) {
        // Only the id tag in NBT changes; the final fields id, namespacedId and identityHash keep
        // their values.
        this.setStringTag("id", id);
        return this;
    }

    public CustomItem setMaxUsages(int maxUsages) {
        // Writes the NBT tag and the field together; setUsages below does the same.
        this.setIntTag("max_usages", maxUsages);
        this.maxUsages = maxUsages;
        return this;
    }

    public int getMaxUsages() {
        return this.getIntTag("max_usages");
    }

    public CustomItem setUsages(int usages) {
        this.setIntTag("usages", usages);
        this.usages = usages;
        return this;
    }

    public int getUsages() {
        return this.getIntTag("usages");
    }

    public String getTranslationKey() {
        // Example: the id "ruby" gives "items.ruby"; the namespace is not part of the key.
        return "items." + this.getId();
    }

    public void setPermission(String permission) {
        // An empty string or a single space is stored as null, so hasPermission reports no
        // permission.
        if (permission != null && (permission.equals("") || permission.equals(" "))) {
            this.permission = null;
        } else {
            this.permission = permission;
        }
    }

    public String getPermission() {
        return this.permission;
    }

    public boolean hasPermission() {
        return this.permission != null;
    }

    public boolean isSameDefinition(CustomItem other) {
        if (other == null) {
            return false;
        }
        // Compares identityHash only, so an item made by copy matches its source.
        return this.identityHash == other.identityHash;
    }

    public boolean matchesItem(ItemStack stack) {
        // The stack is checked for the tag compound first and then resolved through PluginCore; a
        // stack that does not resolve never matches.
        if (!CustomItem.isCustomItem(stack)) {
            return false;
        }
        CustomItem customItem = PluginCore.getInstance().getCustomItem(stack);
        if (customItem == null) {
            return false;
        }
        return this.identityHash == customItem.identityHash;
    }

    @Deprecated
    public static boolean isSameNamespacedItem(ItemStack stack, ItemStack other) {
        // Compares the ids stored in NBT rather than identityHash. Passing the same object returns
        // true only after both stacks pass isCustomItem.
        if (!CustomItem.isCustomItem(stack) || !CustomItem.isCustomItem(other)) {
            return false;
        }
        if (stack == other) {
            return true;
        }
        return CustomItem.getNamespacedId(stack).equals(CustomItem.getNamespacedId(other));
    }

    public static boolean areSameItem(CustomItem first, CustomItem second) {
        // Two nulls are equal through this identity check; a single null is not equal to anything.
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.identityHash == second.identityHash;
    }

    @Deprecated
    public static boolean isNamespacedId(ItemStack stack, String namespacedId) {
        if (!CustomItem.isCustomItem(stack)) {
            return false;
        }
        return CustomItem.getNamespacedId(stack).equals(namespacedId);
    }

    public static boolean matchesNumericId(Integer integer, ItemStack stack) {
        // Resolves the stack through PluginCore and compares the given number with its
        // identityHash.
        CustomItem customItem = PluginCore.getInstance().getCustomItem(stack);
        if (customItem == null) {
            return false;
        }
        return integer.intValue() == customItem.identityHash;
    }

    public static boolean areSameItemWithLore(ItemStack first, ItemStack second) {
        if (!CustomItem.isCustomItem(first) || !CustomItem.isCustomItem(second)) {
            return false;
        }
        if (first == second) {
            return true;
        }
        // Beyond the stored id, the lore must match line by line. Both missing counts as equal,
        // and only one missing counts as different.
        if (!CustomItem.getNamespacedId(first).equals(CustomItem.getNamespacedId(second))) {
            return false;
        }
        List firstLore = first.getItemMeta().getLore();
        List secondLore = second.getItemMeta().getLore();
        if (firstLore == null || secondLore == null) {
            return firstLore == secondLore;
        }
        if (firstLore.size() != secondLore.size()) {
            return false;
        }
        for (int i = 0; i < firstLore.size(); ++i) {
            if (((String)firstLore.get(i)).equals(secondLore.get(i))) continue;
            return false;
        }
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isBlockItem() {
        return this.blockItem;
    }

    public void addAttributeModifier(String attributeName, String slot, double amount, String operation) {
        // Passes this item as the stack whose meta is edited, together with its NBT view, and the
        // registry file name for warnings.
        CustomItem.writeAttributeModifier(this, this.nbtItem, this.getNamespacedID(), this.registry.getFileName(), attributeName, slot, amount, operation);
        this.syncNbt();
    }

    public static void writeAttributeModifier(ItemStack stack, NItem item, String namespacedId, String file, String attributeName, String slot, double amount, String operationName) {
        // The key is normalised first. Tools then get an offset on "add" amounts, and finally the
        // modifier is written either into raw NBT before 1.16 or through ItemMeta from 1.16 on.
        // Example on 1.16 or later: "minecraft:attackDamage" becomes "attackDamage", the regex
        // makes "attack_Damage", toLowerCase makes "attack_damage", and the next step makes
        // "generic.attack_damage".
        String key = new String(attributeName.getBytes());
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            key = key.replace("minecraft:", "").replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase();
        }
        // A name that already has a dot or starts with generic is left alone, so
        // "zombie.spawn_reinforcements" keeps its own prefix.
        if (!key.contains(".") && !key.startsWith("generic")) {
            key = "generic." + key;
        }
        String slotName = slot.toLowerCase();
        // An unknown slot only logs a warning, and nothing is written.
        if (ArmorSlot.fromName(slotName) == null) {
            Logger.warn("Unknown slot: '" + slotName + "' for item " + namespacedId);
            return;
        }
        if (operationName.equals("add") && AnvilCosts.isTool(stack.getType())) {
            // Both spellings are checked because the key is camel case before 1.16 and snake case
            // after. Example: an add of 7 damage on a tool is stored as 6 and an attack speed of
            // 1.6 as -2.4; the base getters below add 1 and 4 back.
            if (key.equals("generic.attackDamage") || key.equals("generic.attack_damage")) {
                amount += -1.0;
            } else if (key.equals("generic.attackSpeed") || key.equals("generic.attack_speed")) {
                amount += -4.0;
            }
        }
        // Before 1.16 the modifier is written directly into the item NBT
        if (MinecraftVersion.getVersion().getVersionId() < MinecraftVersion.MC1_16_R1.getVersionId()) {
            // Only the compound at index 0 is read and rewritten, so each call here sets the
            // list's first entry. Operation numbers 0, 1 and 2 stand for add, multiply_base and
            // multiply, and any other name gives 0.
            NTagList list = item.getOrCreateList("AttributeModifiers", NBTTypeId.Compound);
            NCompound compound = list.getCompound(0);
            compound.set("AttributeName", key);
            int i = 0;
            if (operationName.equals("multiply_base")) {
                i = 1;
            } else if (operationName.equals("multiply")) {
                i = 2;
            }
            compound.set("Operation", i);
            // Both halves of the UUID take the value from the slot's getModifierId.
            compound.set("UUIDLeast", ArmorSlot.fromName(slotName).getModifierId());
            compound.set("UUIDMost", ArmorSlot.fromName(slotName).getModifierId());
            compound.set("Amount", amount);
            compound.set("Name", "itemsadder");
            compound.set("Slot", slotName);
            list.set(0, compound);
            item.applyNbt();
        } else {
            // An unknown operation name falls back to ADD_NUMBER, as in the branch above.
            AttributeModifier.Operation modifierOperation = AttributeModifier.Operation.ADD_NUMBER;
            if (operationName.equals("multiply_base")) {
                modifierOperation = AttributeModifier.Operation.ADD_SCALAR;
            } else if (operationName.equals("multiply")) {
                modifierOperation = AttributeModifier.Operation.MULTIPLY_SCALAR_1;
            }
            Attribute attribute = CustomItem.toAttribute(key);
            if (attribute == null) {
                Logger.warn("&cUnknown attribute modifier '&e" + key + "&c' for item &e'" + namespacedId + "'&c. File " + file);
                return;
            }
            // The UUID is derived from the attribute, operation, amount and slot. Writing the same
            // modifier twice therefore gives the same UUID, and the loop below uses that to find a
            // duplicate and skip it with a warning.
            AttributeModifier modifier = new AttributeModifier(UUID.nameUUIDFromBytes((attribute + modifierOperation.name() + amount + slotName).getBytes()), "itemsadder", amount, modifierOperation, ArmorSlot.toEquipmentSlot(slotName));
            ItemMeta itemMeta = stack.getItemMeta();
            Multimap attributeModifiers = itemMeta.getAttributeModifiers();
            if (attributeModifiers != null) {
                for (AttributeModifier existing : (Collection<AttributeModifier>)attributeModifiers.values()) {
                    if (!existing.getUniqueId().equals(modifier.getUniqueId())) continue;
                    Logger.warn("&cDuplicate attribute modifier '&e" + key + "&c' slot '&e" + slotName + "&c' operation '&e" + modifierOperation.name() + "&c' value '&e" + amount + "&c' for item &e'" + namespacedId + "'&c. File &7" + file);
                    return;
                }
            }
            itemMeta.addAttributeModifier(attribute, modifier);
            stack.setItemMeta(itemMeta);
        }
    }

    private static Attribute toAttribute(String name) {
        // Accepts snake case keys with or without the "minecraft:" prefix. Anything else, camel
        // case names included, gives null, and writeAttributeModifier then warns and writes
        // nothing.
        switch (name.replace("minecraft:", "")) {
            case "generic.max_health": {
                return Attribute.GENERIC_MAX_HEALTH;
            }
            case "generic.follow_range": {
                return Attribute.GENERIC_FOLLOW_RANGE;
            }
            case "generic.knockback_resistance": {
                return Attribute.GENERIC_KNOCKBACK_RESISTANCE;
            }
            case "generic.movement_speed": {
                return Attribute.GENERIC_MOVEMENT_SPEED;
            }
            case "generic.flying_speed": {
                return Attribute.GENERIC_FLYING_SPEED;
            }
            case "generic.attack_damage": {
                return Attribute.GENERIC_ATTACK_DAMAGE;
            }
            case "generic.attack_knockback": {
                return Attribute.GENERIC_ATTACK_KNOCKBACK;
            }
            case "generic.attack_speed": {
                return Attribute.GENERIC_ATTACK_SPEED;
            }
            case "generic.armor": {
                return Attribute.GENERIC_ARMOR;
            }
            case "generic.armor_toughness": {
                return Attribute.GENERIC_ARMOR_TOUGHNESS;
            }
            case "generic.luck": {
                return Attribute.GENERIC_LUCK;
            }
            case "zombie.spawn_reinforcements": {
                return Attribute.ZOMBIE_SPAWN_REINFORCEMENTS;
            }
            case "horse.jump_strength": {
                return Attribute.HORSE_JUMP_STRENGTH;
            }
        }
        return null;
    }

    public static double getArmorValue(ItemStack stack, ArmorSlot slot) {
        // Returns the Amount of the first generic.armor modifier whose Slot equals the slot's name
        // field. The result is 1.0 when the list is missing or no modifier matches.
        NTagList list = new NItem(stack).getList("AttributeModifiers", NBTTypeId.Compound);
        if (list == null) {
            return 1.0;
        }
        double result = 1.0;
        for (int i = 0; i < list.size(); ++i) {
            NCompound compound = list.getCompound(i);
            String slotName = compound.getString("Slot");
            if (slotName == null || !slotName.equals(slot.name)) continue;
            String attributeName = compound.getString("AttributeName");
            if (!attributeName.equals("generic.armor") && !attributeName.equals("minecraft:generic.armor")) continue;
            result = compound.getDouble("Amount");
            break;
        }
        return result;
    }

    public static double getArmorToughness(ItemStack stack, ArmorSlot slot) {
        // Works like getArmorValue, but any attribute name containing "armorToughness" matches, as
        // well as the prefixed snake case name.
        NTagList list = new NItem(stack).getList("AttributeModifiers", NBTTypeId.Compound);
        if (list == null) {
            return 1.0;
        }
        double result = 1.0;
        for (int i = 0; i < list.size(); ++i) {
            NCompound compound = list.getCompound(i);
            String slotName = compound.getString("Slot");
            if (slotName == null || !slotName.equals(slot.name)) continue;
            String attributeName = compound.getString("AttributeName");
            if (!attributeName.contains("armorToughness") && !attributeName.equals("minecraft:generic.armor_toughness")) continue;
            result = compound.getDouble("Amount");
            break;
        }
        return result;
    }

    public static boolean hasAttackDamageModifier(ItemStack stack, ArmorSlot slot) {
        // Accepts only "generic.attackDamage" or "minecraft:generic.attack_damage" on the given
        // slot.
        NTagList list = new NItem(stack).getList("AttributeModifiers", NBTTypeId.Compound);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); ++i) {
            NCompound compound = list.getCompound(i);
            String slotName = compound.getString("Slot");
            if (slotName == null || !slotName.equals(slot.name)) continue;
            String attributeName = compound.getString("AttributeName");
            if (!attributeName.equals("generic.attackDamage") && !attributeName.equals("minecraft:generic.attack_damage")) continue;
            return true;
        }
        return false;
    }

    public static double getAttackDamage(ItemStack stack, double baseDamage, ArmorSlot slot) {
        // Starts from the material's default damage from AnvilCosts. If a matching modifier
        // exists, its Amount minus baseDamage is used instead. Sharpness then adds 1 at level 1
        // and 0.5 more for each further level, so level 3 adds 1 + 2 * 0.5 = 2. A missing list
        // returns 1.0 before either step.
        NTagList list = new NItem(stack).getList("AttributeModifiers", NBTTypeId.Compound);
        if (list == null) {
            return 1.0;
        }
        double damage = AnvilCosts.getDefaultAttackDamage(stack.getType());
        for (int i = 0; i < list.size(); ++i) {
            NCompound compound = list.getCompound(i);
            String slotName = compound.getString("Slot");
            if (slotName == null || !slotName.equals(slot.name)) continue;
            String attributeName = compound.getString("AttributeName");
            if (!attributeName.equals("generic.attackDamage") && !attributeName.equals("minecraft:generic.attack_damage")) continue;
            damage = compound.getDouble("Amount") - baseDamage;
            break;
        }
        if (stack.containsEnchantment(Enchantment.DAMAGE_ALL)) {
            float bonus = 1.0f;
            if (stack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) > 1) {
                bonus += (stack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) - 1) * 0.5f;
            }
            damage += (double)bonus;
        }
        return PathUtils.round((float)damage, 2);
    }

    public static double getBaseAttackDamage(ItemStack stack, ArmorSlot slot) {
        // Passing -1 undoes the offset subtracted in writeAttributeModifier: a stored 6 gives 6 -
        // (-1) = 7.
        return CustomItem.getAttackDamage(stack, -1.0, slot);
    }

    public static double getAttackSpeed(ItemStack stack, double baseSpeed, ArmorSlot slot) {
        // Same pattern as getAttackDamage, but with no enchantment bonus; the default for the
        // material comes from AnvilCosts.
        NTagList list = new NItem(stack).getList("AttributeModifiers", NBTTypeId.Compound);
        if (list == null) {
            return 1.0;
        }
        double speed = AnvilCosts.getDefaultAttackSpeed(stack.getType());
        for (int i = 0; i < list.size(); ++i) {
            NCompound compound = list.getCompound(i);
            String slotName = compound.getString("Slot");
            if (slotName == null || !slotName.equals(slot.name)) continue;
            String attributeName = compound.getString("AttributeName");
            if (!attributeName.equals("generic.attackSpeed") && !attributeName.equals("minecraft:generic.attack_speed")) continue;
            speed = compound.getDouble("Amount") - baseSpeed;
            break;
        }
        return PathUtils.round((float)speed, 2);
    }

    public static double getBaseAttackSpeed(ItemStack stack, ArmorSlot slot) {
        // A stored -2.4 gives -2.4 - (-4) = 1.6.
        return CustomItem.getAttackSpeed(stack, -4.0, slot);
    }

    public static void updateAttackDamageLore(ItemStack stack, ArmorSlot slot) {
        // Acts only on stacks that have meta and an attack damage modifier for the slot. The slot
        // heading is added first, then the value is formatted to two places and written as JSON
        // lore straight into the display compound.
        if (stack == null || !stack.hasItemMeta()) {
            return;
        }
        if (!CustomItem.hasAttackDamageModifier(stack, slot)) {
            return;
        }
        CustomItem.setSlotLore(stack, slot);
        double damage = CustomItem.getBaseAttackDamage(stack, slot);
        NItem item = new NItem(stack);
        NTagList list = item.getOrCreateCompound("display").getOrCreateList("Lore", NBTTypeId.String);
        boolean found = false;
        for (int j = 0; j < list.size(); ++j) {
            // Digits, "+-" pairs and dots are removed before the marker test, so a line that
            // differs only in its number still matches. Every matching line is rewritten, and one
            // line is appended if none matched.
            if (!ChatColor.stripColor(ComponentUtils.jsonToLegacy(list.getString(j))).replaceAll("\\d|\\+-|\\.", "").contains(Settings.attackDamageLoreMarker)) continue;
            list.setString(j, ComponentUtils.legacyToJson(Settings.attackDamageLoreFormat.replace("{value}", "" + PathUtils.format(damage, 2, false))));
            found = true;
        }
        if (!found) {
            list.addString(ComponentUtils.legacyToJson(Settings.attackDamageLoreFormat.replace("{value}", "" + PathUtils.format(damage, 2, false))));
        }
        item.applyNbt();
    }

    public static void updateArmorLore(ItemStack stack, ArmorSlot slot) {
        // Adds the slot heading, then an attack speed line built from getBaseAttackSpeed through
        // AnvilCosts.addLore.
        CustomItem.setSlotLore(stack, slot);
        double speed = CustomItem.getBaseAttackSpeed(stack, slot);
        AnvilCosts.addLore(stack, Settings.attackSpeedLoreFormat.replace("{value}", PathUtils.format(speed, 2, false)));
    }

    public static void setSlotLore(ItemStack stack, ArmorSlot slot) {
        // Picks the heading message for the slot; a slot not listed in the switch leaves the text
        // empty. If an identical lore line already exists nothing is added; otherwise a separator
        // and the heading are added.
        String loreText = "";
        switch (slot) {
            case HEAD: {
                loreText = Main.messages.get("attribute-when-on-head");
                break;
            }
            case CHEST: {
                loreText = Main.messages.get("attribute-when-on-body");
                break;
            }
            case LEGS: {
                loreText = Main.messages.get("attribute-when-on-legs");
                break;
            }
            case FEET: {
                loreText = Main.messages.get("attribute-when-on-feet");
                break;
            }
            case MAINHAND: {
                loreText = Main.messages.get("attribute-when-in-main-hand");
                break;
            }
            case OFFHAND: {
                loreText = Main.messages.get("attribute-when-in-off-hand");
            }
        }
        if (stack.getItemMeta().getLore() != null) {
            for (String line : stack.getItemMeta().getLore()) {
                if (!line.equals(loreText)) continue;
                return;
            }
        }
        AnvilCosts.addLoreSeparator(stack);
        AnvilCosts.addLore(stack, loreText);
    }

    public static void applyNameTransform(CustomItem item, ComponentTransformer nameTransform) {
        // Uses the same transformer for both the name and the lore.
        CustomItem.applyTextTransforms(item, nameTransform, nameTransform);
    }

    public static void applyTextTransforms(CustomItem item, ComponentTransformer nameTransform, ComponentTransformer loreTransform) {
        // syncNbt runs first so the view matches the current meta. The NBT is pushed and reread
        // only when transformDisplay reports a change.
        item.syncNbt();
        if (item.getNbtItem().hasKey("display") && CustomItem.transformDisplay(nameTransform, loreTransform, item.getNbtItem().getCompound("display"))) {
            item.getNbtItem().applyNbt();
            item.syncNbt();
        }
    }

    public static void applyItemTextTransforms(ItemStack stack, ComponentTransformer nameTransform, ComponentTransformer loreTransform) {
        // Same as applyTextTransforms, but for a plain stack wrapped in a new NItem and with no
        // sync step.
        NItem item = new NItem(stack);
        NCompound compound = item.getCompound("display");
        if (compound != null && CustomItem.transformDisplay(nameTransform, loreTransform, compound)) {
            item.applyNbt();
        }
    }

    private static boolean transformDisplay(ComponentTransformer nameTransform, ComponentTransformer loreTransform, NCompound compound) {
        // Each value goes from JSON to Component, through the transformer and back to JSON. A
        // change is reported whenever Name or Lore exists, even if the transformer returned the
        // same text.
        boolean changed = false;
        if (compound.hasKey("Name")) {
            compound.set("Name", ComponentUtils.toJson(nameTransform.run(ComponentUtils.fromJson(compound.getString("Name")))));
            changed = true;
        }
        if (compound.hasKey("Lore")) {
            NTagList list = compound.getList("Lore", NBTTypeId.String);
            for (int i = 0; i < list.size(); ++i) {
                list.setString(i, ComponentUtils.toJson(loreTransform.run(ComponentUtils.fromJson(list.getString(i)))));
            }
            changed = true;
        }
        return changed;
    }

    public static void normalizeDisplay(CustomItem item) {
        // Runs ComponentUtils.normalize over both the name and the lore.
        CustomItem.applyNameTransform(item, ComponentUtils::normalize);
    }

    public static void normalizeItemDisplay(ItemStack stack) {
        CustomItem.applyItemTextTransforms(stack, ComponentUtils::normalize, ComponentUtils::normalize);
    }

    // ---------------- members the loader and the listeners use ----------------

    /** The item's behaviours and properties: both are its copier (set by ItemCopier). */
    public ItemCopier behaviours, properties;
    public boolean isTemplate;
    public String variantOf;
    /** The numeric id (identity hash) once loaded. */
    public int realId;
    private boolean generateModel = true;
    private boolean showDropName;
    private String glowColor;
    private Object executableItem;

    public ConfigFile getConfig() {
        return this.registry;
    }

    public NItem getNbt() {
        return this.nbtItem;
    }

    public ItemStack getItemStack() {
        // Returns a plain ItemStack copy made by toItemStack.
        return this.toItemStack();
    }

    /** A copy of the item, for showing it as a recipe result. */
    public CustomItem getResultItem() {
        // Made by copy, so the result keeps identityHash but carries only the meta and the
        // permission.
        return this.copy();
    }

    public void setTemplate(boolean template) {
        this.isTemplate = template;
    }

    public void setVariantOf(String variantOf) {
        this.variantOf = variantOf;
    }

    /** A template gives a variant what the variant does not define itself. */
    public void addVariant(PluginCore core, CustomItem variant) {
        // Goes through copyPropertiesTo. The variant keeps its own lore, permission, usages and
        // enchantments. The blocked list and stat rules come from the template whenever the
        // template has them, and blockAllEnchants always does.
        this.copyPropertiesTo(core, variant);
    }

    public void setGenerateModel(boolean generateModel) {
        this.generateModel = generateModel;
    }

    public void setParent(String parent) {
        // The parent model is stored as baseModel.
        this.setBaseModel(parent);
    }

    public void setShowDropName(boolean showDropName) {
        this.showDropName = showDropName;
    }

    public void setGlowColor(String glowColor) {
        this.glowColor = glowColor;
    }

    public String getGlowColor() {
        return this.glowColor;
    }

    public void setExecutableItem(Object executableItem) {
        this.executableItem = executableItem;
    }

    /** events_cooldown, in ticks; -1 for none. */
    public void setEventsCooldown(int ticks) {
        // Stored in durationTicks, so -1 makes hasDuration false, and getDurationMillis reads this
        // same value.
        this.setDuration(ticks);
    }

    /** The permission needed to run any of the item's actions. */
    public void setAllActionsPermission(String permission) {
        // Stored in interactAction, so hasInteractAction is true once this value is non-null.
        this.setInteractAction(permission);
    }

    public void addNeededPlayerStat(String stat, String rule) {
        this.addStatRule(stat, rule);
    }

    public void setAllEnchantsBlocked(boolean blocked) {
        this.setBlockAllEnchants(blocked);
    }

    /** The blocked enchantments are the attribute list (copied to variants, read by the trade machine). */
    public void setBlockedEnchants(ArrayList blockedEnchants) {
        this.attributeList = blockedEnchants;
    }

    public ArrayList<Enchantment> getBlockedEnchants() {
        // Returns the raw list under an unchecked element type, so its entries are whatever was
        // stored in attributeList.
        return this.attributeList;
    }

    public boolean hasDisplayName() {
        return this.getItemMeta().hasDisplayName();
    }

    public void updateUsages() {
        // Same effect as refreshUsageLore.
        this.refreshUsageLore();
    }

    /** The item's meta is read back into its NBT view. */
    public void syncMeta() {
        this.syncNbt();
    }

    public boolean isSameItem(CustomItem other) {
        return this.isSameDefinition(other);
    }

    public void runEffect(Entity entity, EquipAction action, Consumer<ItemEffect> consumer) {
        // runEffect and runActions make the same ItemActions call as runEffects.
        this.effects.runActions(entity, action, consumer);
    }

    public void runActions(Entity entity, EquipAction action, Consumer<ItemEffect> consumer) {
        this.effects.runActions(entity, action, consumer);
    }

    /** Merges a JSON (or lenient SNBT-like) compound into the item's NBT. */
    public void injectNbt(String json) {
        // Gson parses the string, and a top level that is not an object makes getAsJsonObject
        // throw IllegalStateException. The merge writes into the NBT view, which is then pushed to
        // the stack and reread.
        CustomItem.mergeJson(this.nbtItem, JsonParser.parseString(json).getAsJsonObject());
        this.nbtItem.applyNbt();
        this.syncNbt();
    }

    private static void mergeJson(NCompound into, JsonObject json) {
        // An object value recurses into a child compound, created if missing. Booleans, strings
        // and numbers are set by key, and arrays and nulls are skipped. Whole numbers become ints
        // and others doubles, so 3.0 is set as 3 and 2.5 as 2.5.
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getValue().isJsonObject()) {
                CustomItem.mergeJson(into.getOrCreateCompound(e.getKey()), e.getValue().getAsJsonObject());
            } else if (e.getValue().isJsonPrimitive()) {
                JsonPrimitive p = e.getValue().getAsJsonPrimitive();
                if (p.isBoolean()) into.setBoolean(e.getKey(), p.getAsBoolean());
                else if (!p.isNumber()) into.set(e.getKey(), p.getAsString());
                else if (p.getAsDouble() == Math.rint(p.getAsDouble())) into.set(e.getKey(), p.getAsInt());
                else into.set(e.getKey(), p.getAsDouble());
            }
        }
    }

    public static boolean isSame(CustomItem first, CustomItem second) {
        return CustomItem.areSameItem(first, second);
    }

    /** Two stacks of the same custom item (amount and meta aside). */
    public static boolean areSameItems(ItemStack first, ItemStack second) {
        // Goes through isSameNamespacedItem, so both stacks must be custom items and only their
        // stored ids are compared.
        return CustomItem.isSameNamespacedItem(first, second);
    }

    /** The namespaced id of a custom item stack, or null. */
    public static String readId(ItemStack stack) {
        // Returns null for null, for AIR and for stacks without the tag compound.
        return CustomItem.isCustomItem(stack) ? CustomItem.getNamespacedId(stack) : null;
    }

    public static String getId(ItemStack stack) {
        return CustomItem.readId(stack);
    }

    /** The attack damage and speed lore lines of the slot are written again (after enchanting). */
    public static void refreshAttributes(ItemStack stack, ArmorSlot slot) {
        // updateAttackDamageLore repeats this check, so a stack without the modifier is left
        // unchanged either way.
        if (CustomItem.hasAttackDamageModifier(stack, slot)) {
            CustomItem.updateAttackDamageLore(stack, slot);
        }
    }

    /** With vanilla attributes hidden, the attack damage is shown as a lore line. */
    public static void spoofAttackDamage(CustomItem item, ArmorSlot slot) {
        // Lore is added only if the item has an attack damage modifier for the slot, since
        // updateAttackDamageLore checks that first.
        CustomItem.updateAttackDamageLore(item, slot);
    }

    public static void spoofAttackSpeed(CustomItem item, ArmorSlot slot) {
        // updateArmorLore writes the slot heading and an attack speed line.
        CustomItem.updateArmorLore(item, slot);
    }

    /** Last step of loading an item: its numeric id is fixed and its NBT view refreshed. */
    public static void finishLoading(CustomItem item) {
        // After this, realId equals identityHash, and syncNbt refreshes the view after the loading
        // edits.
        item.realId = item.identityHash;
        item.syncNbt();
    }
}
