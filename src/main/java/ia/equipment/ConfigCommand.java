/*
 * Edits item and recipe configuration files through /iaconfig: it deletes or disables a single
 * item, a whole namespace, or the recipes tied to an item. runSubcommand chooses the action from
 * args[0] and args[1], checks a permission node for that action, and hands a lambda to
 * runItemAction or runNamespaceAction. Those two put every change behind a two-step confirmation
 * held in pendingConfirmations: the first call only records a PendingConfirmation and warns, and
 * the lambda runs on a matching confirming call. After a change, warnAndReload schedules a plugin
 * reload five seconds later.
 */
package ia.equipment;

import dev.lone.itemsadder.HudAccessChecker;
import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ConfigCommand extends BaseCommand {

    /**
     * Holds at most one pending request per sender, and a newer request replaces the older one.
     * WeakHashMap lets an entry go once the sender object is no longer referenced elsewhere.
     */
    final WeakHashMap<CommandSender, PendingConfirmation> pendingConfirmations = new WeakHashMap<>();

    public ConfigCommand() {
        Main.getCommand("iaconfig").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        if (!checkPermission(commandSender, command)) {
            return true;
        }

        // onCommand always returns true, so Bukkit never prints its own usage text.
        runSubcommand(commandSender, s, args);
        return true;
    }

    private void runSubcommand(CommandSender commandSender, String s, String[] args) {
        // Every action needs three arguments: group, action and target. Example: "/iaconfig item
        // delete myitems:red_sword".
        if (args.length < 3) {
            Logger.send(commandSender, Main.messages.getMessage("wrong-command-usage"));
            return;
        }

        // An unknown group or action matches no case and ends without any message.
        switch (args[0]) {
            case "item" -> {
                switch (args[1]) {
                    case "delete" -> {
                        // This action-specific node is checked on top of the command-level
                        // permission above.
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.item.delete"))
                            return;
                        runItemAction(
                                commandSender,
                                s,
                                args,
                                PathUtils.colorize(
                                        "&cWARNING: if you delete this item you won't be able to use the command to delete recipes of this item.\n" +
                                        "Consider using &6/iaconfig recipes deleteofitem " + args[2] + "&c before."
                                ),
                                true, customItem -> {
                                    // Removes the whole item section from the registry file the
                                    // item was loaded from, and saves that file at once.
                                    customItem.getRegistry().remove("items." + customItem.getId());
                                    customItem.getRegistry().save();
                                    Logger.send(commandSender, PathUtils.colorize("&aDeleted &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getRegistry().getPath()));
                                    return true;
                                }
                        );
                    }
                    case "disable" -> {
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.item.disable"))
                            return;
                        runItemAction(
                                commandSender,
                                s,
                                args,
                                PathUtils.colorize(
                                        "&cWARNING: if you disable this item you won't be able to use the command to disable/delete recipes of this item. " +
                                        "You will have to re-enable it manually.\n" +
                                        "Consider using &6/iaconfig recipes disableofitem " + args[2] + "&c before."
                                ),
                                true, customItem -> {
                                    // Disabling writes items.<id>.enabled = false, so the item's
                                    // section stays in the file.
                                    customItem.getRegistry().set("items." + customItem.getId() + ".enabled", false);
                                    customItem.getRegistry().save();
                                    Logger.send(commandSender, PathUtils.colorize("&aDisabled &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getRegistry().getPath()));
                                    return true;
                                }
                        );
                    }
                }
            }
            case "namespace" -> {
                switch (args[1]) {
                    case "delete" -> {
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.namespace.delete"))
                            return;
                        runNamespaceAction(
                                commandSender,
                                s,
                                args,
                                ChatColor.RED + "WARNING: if you delete this namespace " + "it will delete both items and recipes which use these items!",
                                true, customItem -> {
                                    customItem.getRegistry().remove("items." + customItem.getId());
                                    customItem.getRegistry().save();
                                    Logger.send(commandSender, ChatColor.GREEN + "Deleted " + customItem.getNamespacedID() + " from file: " + customItem.getRegistry().getPath());
                                    // Deleting a namespace also deletes recipes of the three
                                    // recipe classes that use or create each item. Because this
                                    // lambda returns true on both branches, every item counts as a
                                    // change.
                                    int deleted = applyToRecipes(ShapedRecipe.class, customItem, this::deleteRecipe);
                                    deleted += applyToRecipes(CookingRecipeEntry.class, customItem, this::deleteRecipe);
                                    deleted += applyToRecipes(AnvilRepairRecipe.class, customItem, this::deleteRecipe);
                                    if (deleted > 0) {
                                        Logger.send(commandSender, PathUtils.colorize("&aDeleted &e" + deleted + "&a recipes which use/create item &e" + customItem.getNamespacedID()));
                                        return true;
                                    }
                                    return true;
                                }
                        );
                    }
                    case "disable" -> {
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.namespace.disable"))
                            return;
                        runNamespaceAction(
                                commandSender,
                                s,
                                args,
                                null,
                                false, customItem -> {
                                    customItem.getRegistry().set("items." + customItem.getId() + ".enabled", false);
                                    customItem.getRegistry().save();
                                    Logger.send(commandSender, PathUtils.colorize("&aDisabled &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getRegistry().getPath()));
                                    int deleted = applyToRecipes(ShapedRecipe.class, customItem, this::disableRecipe);
                                    deleted += applyToRecipes(CookingRecipeEntry.class, customItem, this::disableRecipe);
                                    deleted += applyToRecipes(AnvilRepairRecipe.class, customItem, this::disableRecipe);
                                    if (deleted > 0) {
                                        Logger.send(commandSender, PathUtils.colorize("&aDisabled &e" + deleted + "&a recipes which use/create item &e" + customItem.getNamespacedID()));
                                        return true;
                                    }
                                    return true;
                                }
                        );
                    }
                }
            }
            case "recipes" -> {
                switch (args[1]) {
                    case "deleteofitem" -> {
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.recipes.deleteofitem"))
                            return;
                        runItemAction(
                                commandSender,
                                s,
                                args,
                                null,
                                false, customItem -> {
                                    int deleted = applyToRecipes(ShapedRecipe.class, customItem, this::deleteRecipe);
                                    deleted += applyToRecipes(CookingRecipeEntry.class, customItem, this::deleteRecipe);
                                    deleted += applyToRecipes(AnvilRepairRecipe.class, customItem, this::deleteRecipe);
                                    if (deleted > 0) {
                                        Logger.send(commandSender, PathUtils.colorize("&aDeleted &e" + deleted + "&a recipes which use/create item &e" + customItem.getNamespacedID()));
                                        return true;
                                    }
                                    // Returning false when no recipe was found makes runItemAction
                                    // report "No operation done" and skip the reload.
                                    return false;
                                }
                        );
                    }
                    case "disableofitem" -> {
                        if (!HudAccessChecker.checkPermission(commandSender, "ia.admin.iaconfig.recipes.disableofitem"))
                            return;
                        runItemAction(
                                commandSender,
                                s,
                                args,
                                null,
                                false, customItem -> {
                                    int disabled = applyToRecipes(ShapedRecipe.class, customItem, this::disableRecipe);
                                    disabled += applyToRecipes(CookingRecipeEntry.class, customItem, this::disableRecipe);
                                    disabled += applyToRecipes(AnvilRepairRecipe.class, customItem, this::disableRecipe);
                                    if (disabled > 0) {
                                        Logger.send(commandSender, PathUtils.colorize("&aDisabled &e" + disabled + "&a recipes which use/create item &e" + customItem.getNamespacedID()));
                                        return true;
                                    }
                                    return false;
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * Used through a method reference as a Function<CustomRecipe, Object>, and its null return is
     * ignored. Recipes without a config are skipped, and the removal is saved later by
     * applyToRecipes.
     */
    private Function deleteRecipe(CustomRecipe customRecipe) {
        if (customRecipe.config != null) {
            Logger.log(PathUtils.colorize("&eDeleted recipe: &2" + customRecipe.key + "&e from file: &2" + customRecipe.config.getPath()));
            customRecipe.config.remove(customRecipe.path);
        }
        return null;
    }

    private Function disableRecipe(CustomRecipe customRecipe) {
        if (customRecipe.config != null) {
            Logger.log(PathUtils.colorize("&eDisabled recipe: &2" + customRecipe.key + "&e from file: &2" + customRecipe.config.getPath()));
            // The recipe stays in the file and is only marked with <path>.enabled = false under
            // its own path.
            customRecipe.config.set(customRecipe.path + ".enabled", false);
        }
        return null;
    }

    // The action runs only when the same command is sent again while the previous request is still pending.
    private void runItemAction(
            CommandSender commandSender,
            String label,
            String[] args,
            String moreWarning,
            boolean checkItemSafeToDelete,
            Function<CustomItem, Boolean> applyFunction
    ) {
        // The target must be a full namespaced id containing a colon; a bare name is rejected
        // before any lookup.
        String itemNamespacedID = args[2];
        if (!itemNamespacedID.contains(":")) {
            Logger.send(commandSender, PathUtils.colorize("&eSpecify the complete identifier for the item &2" + itemNamespacedID + "&e. For example &2myitems:red_sword"));
            return;
        }

        CustomItem customItem = PluginCore.getInstance().getCustomItem(itemNamespacedID);
        if (customItem == null) {
            Logger.send(commandSender, ChatColor.YELLOW + "Can't find item " + itemNamespacedID);
            return;
        }
        // The lookup is keyed on the sender object. There are three outcomes: no pending request
        // or a different command records a new request; a match that is not a confirmation records
        // it again; a matching confirmation applies the lambda.
        PendingConfirmation pending = pendingConfirmations.get(commandSender);
        if (pending != null && pending.matches(label, args)) {
            if (pending.isConfirm(label, args)) {
                // The Boolean result is unboxed here, and false means the lambda found nothing to
                // change.
                if (!applyFunction.apply(customItem)) {
                    Logger.send(commandSender, PathUtils.colorize("&eNo operation done for item &2" + customItem.getNamespacedID() + "&e, failed to find anything to change."));
                } else {
                    warnAndReload(commandSender, checkItemSafeToDelete);
                }
            } else {
                requestConfirmation(commandSender, label, args, moreWarning);
            }
        } else {
            requestConfirmation(commandSender, label, args, moreWarning);
        }
    }

    private void runNamespaceAction(
            CommandSender commandSender,
            String label,
            String[] args,
            String moreWarning,
            boolean checkItemSafeToDelete,
            Function<CustomItem, Boolean> applyFunction
    ) {
        String namespace = args[2];
        // This is the opposite rule to items: "myitems" is accepted and "myitems:red_sword" is
        // rejected.
        if (namespace.contains(":")) {
            Logger.send(commandSender, ChatColor.YELLOW + "Specify enter a valid namespace.");
            return;
        }

        if (!PluginCore.getInstance().loadedNamespaces.contains(namespace)) {
            Logger.send(commandSender, ChatColor.YELLOW + "Can't find namespace " + namespace);
            return;
        }

        PendingConfirmation pending = pendingConfirmations.get(commandSender);
        if (pending != null && pending.matches(label, args)) {
            if (!pending.isConfirm(label, args)) {
                requestConfirmation(commandSender, label, args, moreWarning);
            } else {
                boolean somethingDone = false;
                // A loaded namespace may have no entry in itemsByNamespace; a null map is treated
                // as nothing done.
                HashMap<String, CustomItem> items = PluginCore.getInstance().itemsByNamespace.get(namespace);
                if (items != null) {
                    for (Map.Entry<String, CustomItem> entry : items.entrySet()) {
                        String id = entry.getKey();
                        CustomItem customItem = entry.getValue();
                        // The lambda runs for every item with no early stop, so a single true is
                        // enough to trigger the reload.
                        if (applyFunction.apply(customItem)) {
                            somethingDone = true;
                        }
                    }
                }
                if (!somethingDone) {
                    Logger.send(commandSender, PathUtils.colorize("&eNo operation done for namespace &2" + namespace + "&e, failed to find anything to change."));
                } else {
                    warnAndReload(commandSender, checkItemSafeToDelete);
                }
            }
        } else {
            requestConfirmation(commandSender, label, args, moreWarning);
        }
    }

    /**
     * checkItemSafeToDelete only decides whether the extra resource_pack warning is sent.
     */
    private void warnAndReload(CommandSender commandSender, boolean checkItemSafeToDelete) {
        if (checkItemSafeToDelete) {
            Logger.send(commandSender, ChatColor.YELLOW + "WARNING: Textures and models are not automatically deleted from the resource_pack folder to avoid mistakes.");
        }
        Logger.send(commandSender, ChatColor.YELLOW + "Reloading the plugin in 5 seconds...");
        // 20 * 5 = 100 server ticks, which is five seconds at 20 ticks per second. After the
        // reload finishes, the same sender is told it completed.
        Scheduler.runLater(() -> ReloadCommand.reloadThen(() -> Logger.send(commandSender, ChatColor.GREEN + "Reloaded plugin.")), 20 * 5);
    }

    /**
     * Counts only recipes that have a config file, saving each one after the function ran. The raw
     * Class parameter lets any of the recipe classes be passed to the registry lookup.
     */
    private int applyToRecipes(Class recipeClass, CustomItem customItem, Function<CustomRecipe, Object> applyFunction) {
        int done = 0;
        LinkedList<CustomRecipe> recipes = PluginCore.getInstance().recipeRegistry.getRecipes(recipeClass, customItem);
        for (CustomRecipe recipe : recipes) {
            applyFunction.apply(recipe);
            if (recipe.config != null) {
                recipe.config.save();
                done++;
            }
        }
        return done;
    }

    private void requestConfirmation(CommandSender commandSender, String label, String[] args, String moreWarning) {
        // Stores the label and args so the next call can be compared through matches and
        // isConfirm, and replaces any earlier request from this sender.
        pendingConfirmations.put(commandSender, new PendingConfirmation(commandSender, label, args));
        Logger.send(commandSender, PathUtils.colorize("&bSend the &e/" + label + " &6command again to confirm &7(automatically cancelled in 5 seconds)\n" +
                "&cWARNING: This command has no automatic rollback. Use it with caution!"));

        // The extra warning is optional, and callers pass null when there is nothing to add.
        if (moreWarning != null) {
            Logger.send(commandSender, moreWarning);
        }
    }

    public boolean confirm(CommandSender commandSender, String label, String[] args) {
        // Requires a pending entry for this sender; without one, get returns null and the call
        // throws.
        return pendingConfirmations.get(commandSender).isConfirm(label, args);
    }
}
