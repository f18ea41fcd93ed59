// Stand-in for the MMOItems plugin ("MMOItems") and the part of its API that other plugins call. Items come from
// plugins/MMOItems/item/<type>.yml (type in lower case), read again on each request so a changed file is what the next
// item is built from:
//   <ID>: {base: {material: IRON_SWORD, name: "Cutlass", lore: ["A pirate blade"]}}
// An item it builds carries its type and id as the NBT tags MMOITEMS_ITEM_TYPE and MMOITEMS_ITEM_ID (written and read
// through the running version's item conversions). Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package net.Indyuce.mmoitems;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.nbt.TagCompound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class MMOItems extends JavaPlugin {
    public static MMOItems plugin;

    @Override
    public void onLoad() {
        plugin = this;
    }

    /** A new item of the type and id, or null when the type has no such item. */
    public ItemStack getItem(String type, String id) {
        File file = new File(getDataFolder(), "item/" + type.toLowerCase(Locale.ROOT) + ".yml");
        ConfigurationSection base = YamlConfiguration.loadConfiguration(file).getConfigurationSection(id + ".base");
        if (base == null) {
            return null;
        }
        ItemStack item = new ItemStack(Material.valueOf(base.getString("material")));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(base.getString("name"));
        meta.setLore(base.getStringList("lore"));
        item.setItemMeta(meta);
        Object server = convert("asNMSCopy", item);
        TagCompound<?, ?, ?> tag = tag(server);
        tag.setString("MMOITEMS_ITEM_TYPE", type.toUpperCase(Locale.ROOT));
        tag.setString("MMOITEMS_ITEM_ID", id);
        return (ItemStack) convert("asBukkitCopy", server);
    }

    /** The MMOItems id of the item, or null for an item that is none of MMOItems'. */
    public static String getID(ItemStack item) {
        String id = tag(convert("asNMSCopy", item)).getString("MMOITEMS_ITEM_ID");
        return id.isEmpty() ? null : id;
    }

    /** The MMOItems type of the item, or null for an item that is none of MMOItems'. */
    public static String getTypeName(ItemStack item) {
        String type = tag(convert("asNMSCopy", item)).getString("MMOITEMS_ITEM_TYPE");
        return type.isEmpty() ? null : type;
    }

    /** The running version's CraftItemStack conversion of that name (asNMSCopy, asBukkitCopy) of the item. */
    private static Object convert(String name, Object item) {
        try {
            for (Method m : Class.forName("org.bukkit.craftbukkit." + CraftServer.VERSION + ".inventory.CraftItemStack").getMethods()) {
                if (m.getName().equals(name)) {
                    return m.invoke(null, item);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The NBT tag of a server item (created when it has none). */
    private static TagCompound<?, ?, ?> tag(Object serverItem) {
        try {
            return (TagCompound<?, ?, ?>) serverItem.getClass().getMethod("getOrCreateTag").invoke(serverItem);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
