package ia.equipment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

/**
 * The behaviours of an item, read from "items.<id>.behaviours.<name>" once every item exists, and
 * copied from a template to its variants; loading also reads the item's event actions. An item's
 * behaviours, properties and copier are this one object. Keys read per behaviour:
 * furniture {entity: armor_stand|item_frame, small, solid, rotatable, flippable, cancel_drop},
 * furniture_sit {sit_height, lock_rotation}, furniture_trade_machine / block_trade_machine {permission, title,
 * trades: {<name>: {first, second (optional), result: item id or MATERIAL; first_amount, second_amount, result_amount: default 1}}},
 * sapling {sapling}, gun {ammo}, spawn_egg {entity}, music_disc {sound, title}, mob {type, interactive,
 * shoot_projectiles}; any other name (vehicle, ...) is only recorded.
 */
public class ItemCopier
{
    final CustomItem item;
    final LinkedHashMap<String, ConfigurationSection> sections = new LinkedHashMap<>();
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    public List textures = new ArrayList();

    public ItemCopier(CustomItem item)
    {
        this.item = item;
        // Both fields refer to this one object.
        item.behaviours = item.properties = this;
    }

    /** Reads the behaviours again from the item's file, and its event actions. */
    public void load(PluginCore core)
    {
        // Cleared first, so a reload drops behaviours removed from the file.
        sections.clear();
        values.clear();
        ConfigurationSection section = item.getConfig().getSection("items." + item.getId() + ".behaviours");
        if (section != null)
            for (String name : section.getKeys(false))
                put(core, name, section.getConfigurationSection(name));
        // Null textures keep the list already held.
        if (item.getTextures() != null)
            textures = item.getTextures();
        // Event actions and their cooldowns are reset before reloading, so old actions never
        // linger.
        item.effects.actionsByEvent.clear();
        item.effects.cooldowns.clear();
        item.effects.loadActions(core);
    }

    void put(PluginCore core, String name, ConfigurationSection section)
    {
        // The section is recorded before create, so has() is true even when its values are wrong
        // or unknown.
        sections.put(name, section);
        try
        {
            // A behaviour written without a section gets an empty one, so every key takes its
            // default.
            Object value = create(core, name, section != null ? section : new MemoryConfiguration());
            // Names that create does not know give null and are only recorded, never stored as
            // values.
            if (value != null)
                values.put(name, value);
        } catch (IllegalArgumentException e)
        {
            // Only IllegalArgumentException is caught. This covers an unknown EntityType name and
            // an unknown trade item.
            Logger.error("Wrong value in behaviour '" + name + "' of item '" + item.getNamespacedID() + "': " + e.getMessage() + ". File: " + item.getConfig().getPath());
        }
        // The item is listed under the name even when create failed.
        add(core.itemsByBehaviour, name, item);
        add(core.itemIdsByBehaviour, name, item.getNamespacedID());
        add(core.behaviourItemNames, name, item.getId());
    }

    static void add(java.util.Map map, String name, Object value)
    {
        // The lists are raw. contains keeps each entry once, so a reload does not add duplicates.
        List list = (List) map.computeIfAbsent(name, k -> new ArrayList());
        if (!list.contains(value))
            list.add(value);
    }

    Object create(PluginCore core, String name, ConfigurationSection c)
    {
        switch (name)
        {
            case "furniture":
                // Enum names are upper-cased, so 'armor_stand' becomes ARMOR_STAND.
                return new ArmorStandUtil(item, EntityType.valueOf(c.getString("entity", "armor_stand").toUpperCase()), c.getBoolean("rotatable", true),
                        c.getBoolean("flippable", false), c.getBoolean("small", false), c.getBoolean("solid", true), c.getBoolean("cancel_drop", false));
            case "furniture_sit":
                return new SeatConfig(c.getDouble("sit_height", 0.5), c.getBoolean("lock_rotation", false));
            case "furniture_trade_machine":
                return trades(core, c, new TradeMachineFurniture(item, c.getString("permission", null)));
            case "block_trade_machine":
                return trades(core, c, new TradeMachineBlock(item, c.getString("permission", null)));
            case "sapling":
                return new SaplingBehaviour(item, Material.matchMaterial(c.getString("sapling", "OAK_SAPLING")));
            case "gun":
                return new GunConfig(c.getString("ammo") == null ? null : core.getItemStack(c.getString("ammo")));
            case "spawn_egg":
                return new SpawnEggData(EntityType.valueOf(c.getString("entity", "pig").toUpperCase()), null);
            case "mob":
                return new DisguiseConfig(item, EntityType.valueOf(c.getString("type", "zombie").toUpperCase()), c.getBoolean("interactive", false),
                        c.getBoolean("shoot_projectiles", true));
            case "music_disc":
                // sound falls back to song.name. title falls back to song.description, then to
                // empty.
                return new MusicDisc(c.getString("sound", c.getString("song.name")), c.getString("title", c.getString("song.description", "")));
            default:
                return null;
        }
    }

    CustomBlockBase trades(PluginCore core, ConfigurationSection c, CustomBlockBase machine)
    {
        machine.title = c.getString("title", null);
        ConfigurationSection trades = c.getConfigurationSection("trades");
        if (trades != null)
            for (String name : trades.getKeys(false))
            {
                ConfigurationSection t = trades.getConfigurationSection(name);
                // Integer.MAX_VALUE uses, so the trade never runs out. A result with no known item
                // throws, and the item is logged.
                MerchantRecipe recipe = new MerchantRecipe(stack(core, t, "result"), Integer.MAX_VALUE);
                recipe.addIngredient(stack(core, t, "first"));
                // second is optional, while first and result are required.
                if (t.contains("second"))
                    recipe.addIngredient(stack(core, t, "second"));
                machine.trades.add(recipe);
            }
        return machine;
    }

    static ItemStack stack(PluginCore core, ConfigurationSection t, String key)
    {
        ItemStack stack = core.getItemStack(t.getString(key));
        if (stack == null)
            throw new IllegalArgumentException("unknown item '" + t.getString(key) + "' in trade " + t.getName());
        // The amount comes from <key>_amount, default 1, so result_amount: 3 gives 3.
        stack.setAmount(t.getInt(key + "_amount", 1));
        return stack;
    }

    /** A variant gets the template's behaviours it does not define itself, made for the variant. */
    public void copyTo(PluginCore core, CustomItem target)
    {
        sections.forEach((name, section) -> {
            // Behaviours the variant defines itself win. The rest are created again for the
            // variant from the template's section.
            if (!target.copier.has(name))
                target.copier.put(core, name, section);
        });
        // The template's list is shared by reference, and only when the variant has no textures.
        if (target.copier.textures.isEmpty())
            target.copier.textures = textures;
    }

    /**
     * True for every name in the file, even ones create ignored or failed on.
     */
    public boolean has(String name)
    {
        return sections.containsKey(name);
    }

    public boolean hasProperty(String name)
    {
        return has(name);
    }

    public boolean hasBehaviour(String name)
    {
        return has(name);
    }

    /** The behaviour object, typed as the caller expects; null if the item has none by that name. */
    public <T> T get(String name)
    {
        // The cast is unchecked. A wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) values.get(name);
    }

    public Object getProperty(String name)
    {
        return values.get(name);
    }

    public Object getBehaviour(String name)
    {
        return values.get(name);
    }

    public PlaceableEntity getPlaceable()
    {
        // The first value, in behaviour order, that is a PlaceableEntity.
        for (Object value : values.values())
            if (value instanceof PlaceableEntity)
                return (PlaceableEntity) value;
        return null;
    }
}
