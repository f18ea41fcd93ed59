// Stand-in for ExecutableItems' API entry point (shipped with SCore): the manager of the items is the enabled
// ExecutableItems plugin.
package com.ssomar.score.api.executableitems;

import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import org.bukkit.Bukkit;

public final class ExecutableItemsAPI {
    private ExecutableItemsAPI() {
    }

    public static ExecutableItemsManagerInterface getExecutableItemsManager() {
        return (ExecutableItemsManagerInterface) Bukkit.getPluginManager().getPlugin("ExecutableItems");
    }
}
