// Stand-in for ItemBridge's listener interface: a plugin's item provider, asked for an item by its id.
package com.jojodmo.itembridge;

import org.bukkit.inventory.ItemStack;

public interface ItemBridgeListener {
    ItemStack fetchItemStack(String id);
}
