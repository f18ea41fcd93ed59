/*
 * Adds item and location tags, an item mechanism and a script command to the Denizen scripting
 * engine so that scripts can query and create custom items and blocks, and takes them out again.
 * hook registers the tags and mechanism by name and registers SetCustomBlock; unhook removes
 * entries under the same names from the same registries. For the command, unhook finds the
 * registered key by searching the instances map. Each method catches any Throwable and logs it, so
 * a failure partway through leaves the earlier registrations or removals in effect.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Denizen;

import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizen.scripts.commands.BukkitCommandRegistry;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

import ia.equipment.ChunkFluidData;
import ia.equipment.CustomItem;
import ia.equipment.ItemsCore;
import ia.equipment.Logger;

import java.util.Map;

public class DenizenHook
{
    public static void hook() {
        try {
            // Yields a boolean element telling whether the tagged item stack is a custom item.
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_item", (attribute, tag) -> new ElementTag(ItemsCore.getInstance().isCustomItem(tag.getItemStack())));
            ItemTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, tag) -> new ElementTag(ItemsCore.getInstance().matchesBlock(tag.getItemStack())));
            // When the stack is not a custom item, an error is echoed and null is returned instead
            // of an element.
            ItemTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, tag) -> {
                final CustomItem item = ItemsCore.getInstance().getCustomItem(tag.getItemStack());
                if (item == null) {
                    attribute.echoError("Not a custom ItemAdder item.");
                    return null;
                }
                return new ElementTag(item.getNamespacedID());
            });
            // On locations, the block at the tagged location is checked rather than an item stack.
            LocationTag.tagProcessor.registerTag(ElementTag.class, "is_ia_block", (attribute, tag) -> new ElementTag(ItemsCore.isCustomBlock(tag.getBlock())));
            LocationTag.tagProcessor.registerTag(ElementTag.class, "ia_namespaced_id", (attribute, tag) -> {
                // The custom-block check and the id lookup both use this one chunk data object for
                // the same block.
                final ChunkFluidData chunkFluid = ItemsCore.getInstance().getChunkFluidData(tag.getBlock());
                if (!chunkFluid.isCustomBlock(tag.getBlock())) {
                    attribute.echoError("Not a custom ItemAdder block.");
                    return null;
                }
                return new ElementTag(chunkFluid.getBlockIdOf(tag.getBlock()));
            });
            // Replaces the tag's stack with a fresh one built from the custom item. An unknown id
            // echoes an error and leaves the stack unchanged.
            ItemTag.tagProcessor.registerMechanism("ia_namespaced_id", true, ElementTag.class, (tag, mechanism, value) -> {
                final CustomItem customItem = ItemsCore.getInstance().getCustomItemById(value.asString());
                if (customItem == null) {
                    mechanism.echoError("Not a custom ItemAdder item: " + value.asString());
                    return;
                }
                tag.setItemStack(customItem.toItemStack());
            });
            // The raw Class cast lets the command class pass to registerCommand's generic
            // parameter.
            BukkitCommandRegistry.registerCommand((Class)SetCustomBlock.class);
        }
        catch (Throwable t) {
            // Throwable also catches Errors such as linkage errors, not only exceptions.
            Logger.error("Error while hooking into Denizen", t);
        }
    }
    
    public static void unhook() {
        try {
            // Names must match those used in hook, or the entries stay registered.
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_item");
            ItemTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            ItemTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredObjectTags.remove("is_ia_block");
            LocationTag.tagProcessor.registeredObjectTags.remove("ia_namespaced_id");
            ItemTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");
            LocationTag.tagProcessor.registeredMechanisms.remove("ia_namespaced_id");
            String unregisterString = null;
            // The command's key is not known here, so the instances are searched for the one whose
            // class is SetCustomBlock, and the first match wins.
            for (final Map.Entry<String, AbstractCommand> entry : DenizenCore.commandRegistry.instances.entrySet()) {
                if (entry.getValue().getClass().equals(SetCustomBlock.class)) {
                    unregisterString = entry.getKey();
                    break;
                }
            }
            // If no instance was found, the classes map is also left untouched.
            if (unregisterString != null) {
                DenizenCore.commandRegistry.instances.remove(unregisterString);
                DenizenCore.commandRegistry.classes.remove(SetCustomBlock.class);
            }
        }
        catch (Throwable t) {
            Logger.error("Error while unhooking from Denizen", t);
        }
    }
}
