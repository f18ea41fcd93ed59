/*
 * Lets the ItemBridge library hand out custom items under the "ia" key. setup creates the bridge
 * and registers a single listener; remove unregisters that listener only if setup has run.
 * fetchItemStack passes each requested id straight to ItemsCore.
 */
package dev.lone.itemsadder.Core.OtherPlugins.ItemBridge;

import com.jojodmo.itembridge.ItemBridge;
import com.jojodmo.itembridge.ItemBridgeListener;

import ia.equipment.ItemsCore;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemsAdderBridge implements ItemBridgeListener
{
    private static ItemBridge bridge;
    private static ItemsAdderBridge instance;

    public static void setup(Plugin plugin)
    {
        bridge = new ItemBridge(plugin, new String[]{"ia"});
        instance = new ItemsAdderBridge();
        bridge.registerListener(instance);
    }

    public static void remove()
    {
        if(instance != null)
            bridge.removeListener(instance);
    }

    @Override
    public ItemStack fetchItemStack(String id)
    {
        return ItemsCore.getInstance().getItemStackById(id);
    }
}
