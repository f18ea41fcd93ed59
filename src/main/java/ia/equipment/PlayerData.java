/*
 * Keeps one YAML document per player in memory, keyed by UUID, holding float values under a
 * "values" section. Reads come only from documents already loaded, while setValue loads on demand.
 * onQuit removes the player's document and saves it, and saveAll writes every loaded document
 * without unloading any.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Per-player values (HUD values), kept in storage/player_data/uuid.yml: read when the player's
 * data is loaded, written when the player quits and by saveAll.
 */
public class PlayerData implements Module
{
    /**
     * A present key means the player's file has been read; entries leave the map only in onQuit.
     */
    final Map<UUID, YamlConfiguration> loaded = new ConcurrentHashMap<>();

    public PlayerData()
    {
        register(Main.getInstance());
    }

    File fileOf(UUID uuid)
    {
        return new File(PluginCore.storageFolder + "player_data/" + uuid + ".yml");
    }

    public boolean isLoaded(Player player)
    {
        return loaded.containsKey(player.getUniqueId());
    }

    public void load(Player player)
    {
        // computeIfAbsent keeps an already-loaded document, so unsaved changes are not replaced by
        // the file; a missing file gives an empty document.
        loaded.computeIfAbsent(player.getUniqueId(), uuid -> YamlConfiguration.loadConfiguration(fileOf(uuid)));
    }

    public boolean hasValue(Player player, String key)
    {
        YamlConfiguration data = loaded.get(player.getUniqueId());
        return data != null && data.contains(path(key));
    }

    public float getValue(Player player, String key, float def)
    {
        YamlConfiguration data = loaded.get(player.getUniqueId());
        // A player whose data is not loaded gets def without the disk being read.
        return data == null ? def : (float) data.getDouble(path(key), def);
    }

    public void setValue(Player player, String key, float value)
    {
        load(player);
        // Loading first keeps the file's other values, which the save on quit would otherwise
        // overwrite with a document holding only this key.
        loaded.get(player.getUniqueId()).set(path(key), (double) value);
    }

    /** Namespaced keys "ns:id" are stored under ns.id. */
    static String path(String key)
    {
        // Example: "shop:mana" is stored at "values.shop.mana".
        return "values." + key.replace(':', '.');
    }

    void save(UUID uuid, YamlConfiguration data)
    {
        try
        {
            File file = fileOf(uuid);
            // Creates the player_data folder on the first save.
            file.getParentFile().mkdirs();
            data.save(file);
        }
        catch (Exception e)
        {
            Logger.error("Failed to save the data of player " + uuid, e);
        }
    }

    public void saveAll()
    {
        loaded.forEach(this::save);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onQuit(PlayerQuitEvent event)
    {
        // Removing before saving keeps offline players out of the map; a quit with no loaded data
        // writes nothing.
        YamlConfiguration data = loaded.remove(event.getPlayer().getUniqueId());
        if (data != null)
            save(event.getPlayer().getUniqueId(), data);
    }
}
