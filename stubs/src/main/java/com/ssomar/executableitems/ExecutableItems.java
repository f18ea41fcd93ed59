// Stand-in for the ExecutableItems plugin ("ExecutableItems"), which is also the manager its API hands out. Its items
// are the files plugins/ExecutableItems/items/<id>.yml, read when it is enabled; an item is known by that id.
// Installed into plugins/ by org.bukkit.craftbukkit.StandInPlugins.
package com.ssomar.executableitems;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.ssomar.score.api.executableitems.config.ExecutableItemInterface;
import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

import org.bukkit.plugin.java.JavaPlugin;

public class ExecutableItems extends JavaPlugin implements ExecutableItemsManagerInterface {
    private final Map<String, ExecutableItemInterface> items = new HashMap<>();

    @Override
    public void onEnable() {
        File[] files = new File(getDataFolder(), "items").listFiles((dir, name) -> name.endsWith(".yml"));
        for (File file : files == null ? new File[0] : files) {
            String id = file.getName().substring(0, file.getName().length() - ".yml".length());
            items.put(id, () -> id);
        }
    }

    @Override
    public Optional<ExecutableItemInterface> getExecutableItem(String id) {
        return Optional.ofNullable(items.get(id));
    }
}
