/*
 * Prunes the plugin's id cache files of entries that no longer match a loaded custom item. The
 * "blocks" argument runs removeUnusedBlocks over four block caches, one per placement type, and
 * adds up their removals. The "items" argument runs removeUnusedItems over the item id cache. Each
 * pass deletes keys in place and saves its file, then the sender gets a summary. Only when at
 * least one entry went does the console run iareload so the pruned caches take effect; a missing
 * or unknown argument prints the usage line.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CleanCacheCommand extends BaseCommand {

    /**
     * Registers this object as the executor of iacleancache, so constructing it is what wires the
     * command up.
     */
    public CleanCacheCommand() {
        Main.getCommand("iacleancache").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A denied sender still gets true, which tells Bukkit the command was handled so it prints
        // no default usage text.
        if (!checkPermission(sender, command)) {
            return true;
        }

        if (args.length > 0) {
            switch (args[0]) {
                case "blocks" -> {
                    int removed = 0;
                    // Each cache is checked against its own placement type, so a block whose type
                    // changed is dropped from its old cache. Example: removals of 2, 0, 1 and 0
                    // give removed = 3.
                    removed += removeUnusedBlocks(PluginCore.getInstance().realBlocksIdsCache, PlacementType.REAL);
                    removed += removeUnusedBlocks(PluginCore.getInstance().realBlocksNoteIdsCache, PlacementType.REAL_NOTE);
                    removed += removeUnusedBlocks(PluginCore.getInstance().realTransparentBlocksIdsCache, PlacementType.REAL_TRANSPARENT);
                    removed += removeUnusedBlocks(PluginCore.getInstance().realWireIdsCache, PlacementType.REAL_WIRE);
                    // The blank lines go only to non-player senders, setting the summary apart in
                    // console output.
                    if (!(sender instanceof Player)) {
                        Logger.send(sender, " ");
                        Logger.send(sender, " ");
                    }
                    Logger.send(sender, "Removed " + removed + " unused blocks from cache. Check console for more info.");
                    Logger.send(sender, "You should regenerate your resourcepack now. http://docs.example/clean-cache");

                    if (!(sender instanceof Player)) {
                        Logger.send(sender, " ");
                        Logger.send(sender, " ");
                    }
                    // The reload is dispatched as the console, so it does not depend on the
                    // sender's permissions, and it runs only if something was removed.
                    if (removed > 0) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "iareload");
                    }
                    return true;
                }
                case "items" -> {
                    int removed = removeUnusedItems(sender);
                    if (!(sender instanceof Player)) {
                        Logger.send(sender, " ");
                        Logger.send(sender, " ");
                    }
                    Logger.send(sender, "You should regenerate your resourcepack now. http://docs.example/clean-cache");

                    if (!(sender instanceof Player)) {
                        Logger.send(sender, " ");
                        Logger.send(sender, " ");
                    }
                    if (removed > 0) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "iareload");
                    }
                    return true;
                }
            }
        }
        // Reached when there are no arguments or args[0] is neither "blocks" nor "items".
        sender.sendMessage(Main.messages.getMessage("wrong-command-usage") + ChatColor.YELLOW + " /iacleancache <items|blocks>");
        return true;
    }

    // Drops cached block ids whose item no longer exists or no longer uses the given placement type.
    private int removeUnusedBlocks(ConfigFile config, PlacementType placementType) {
        int removed = 0;
        // Each top-level key is a namespaced item id, and its value is the cached int id that the
        // log line prints.
        for (String cachedBlock : config.listKeys("")) {
            CustomItem ci = PluginCore.getInstance().getCustomItem(cachedBlock);
            // There are three removal cases: the item is unknown, it is not an ItemHolder, or its
            // placement type differs from this cache's. The pattern variable ih is bound only when
            // the instanceof check succeeds.
            if (ci == null || !(ci instanceof ItemHolder ih) || ih.placementType != placementType) {
                Logger.log(ChatColor.YELLOW + "Removed unused block " + cachedBlock + " with id " + config.getIntValue(cachedBlock) + " from " + config.getPath());
                config.set(cachedBlock, null);
                removed++;
            }
        }
        // The file is saved even when nothing was removed.
        config.save();
        return removed;
    }

    private int removeUnusedItems(CommandSender sender) {
        ConfigFile itemsIds = PluginCore.getInstance().itemsIdsCache;
        int removed = 0;
        int replaced = 0;
        HashMap<String, List<String>> removedIdsMap = new HashMap<>();
        // The cache has two levels, material then namespaced id, and path joins them with the
        // file's own separator to reach the int id.
        List<String> materials = itemsIds.listKeys("");
        for (String material : materials) {
            List<String> itemsOfMaterial = itemsIds.listKeys(material);
            for (String namespacedId : itemsOfMaterial) {
                String path = material + itemsIds.getSeparator() + namespacedId;
                // The cache keeps each item's namespaced id under its material.
                CustomItem ci = PluginCore.getInstance().getCustomItem(namespacedId);
                if (ci == null) {
                    removedIdsMap.computeIfAbsent(material.toLowerCase(), s -> new ArrayList<>()).add(itemsIds.getValue(path));
                    Logger.log(ChatColor.YELLOW + "Removed unused item " + namespacedId + " (" + material + ") with id " + itemsIds.getIntValue(path) + " from " + itemsIds.getPath());
                    itemsIds.set(path, null);
                    // Entries whose id starts with "__manually_handled" are still deleted but are
                    // left out of the removed count.
                    if (!namespacedId.startsWith("__manually_handled")) {
                        removed++;
                    }
                } else {
                    // model_id is read from the item's own config file, and a value of 0 is
                    // treated as unset.
                    int itemConfigId = ci.getRegistry().getIntValue("items." + ci.getId() + ".resource.model_id");

                    // Example: a config model_id of 10001 against a cached 10000 drops the cache
                    // entry and counts it as replaced. A config value of 0 leaves the cached id
                    // alone.
                    if (itemConfigId != 0 && itemConfigId != itemsIds.getIntValue(path)) {
                        removedIdsMap.computeIfAbsent(material.toLowerCase(), s -> new ArrayList<>()).add(itemsIds.getValue(path));
                        Logger.log(ChatColor.YELLOW + "Updated outdated item " + namespacedId + " (" + material + ") with id in cache " + itemsIds.getIntValue(path) + " (model_id in config " + itemConfigId + ") from " + itemsIds.getPath());
                        itemsIds.set(path, null);
                        replaced++;
                    }
                }
            }
        }
        itemsIds.save();

        Logger.send(sender, "Removed " + removed + " unused items from cache. Check console for more info.");
        Logger.send(sender, "Updated " + replaced + " outdated items from cache. Check console for more info.");
        // The sum is returned so the caller reloads if either count is non-zero.
        return removed + replaced;
    }
}
