/*
 * Applies the mob spawn rules to MythicMobs spawns, looking the rules up by the Bukkit type of the
 * spawned entity.
 */
package ia.equipment;

import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.plugin.Plugin;

public class MythicSpawnListener implements Module {
    MobSpawnHandler spawnHandler;

    public MythicSpawnListener(Plugin plugin, MobSpawnHandler spawnHandler) {
        this.spawnHandler = spawnHandler;
        EventCaller.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onMythicSpawn(MythicMobSpawnEvent event) {
        List<SpawnRule> rules = spawnHandler.getRulesByType().get(event.getEntity().getType());
        if (rules == null)
            return;
        for (SpawnRule rule : rules) {

            // For each rule, an always-replace rule whose name equals the mob's internal name wins
            // first; otherwise the spawn match is tested with CUSTOM as the reason. The first hit
            // replaces the entity and ends the loop.
            if (rule.isAlwaysReplaceMythicMob() && event.getMobType().getInternalName().equals(rule.getMythicMobName())) {
                rule.replace(event.getEntity());
                return;
            }

            if (rule.matchesSpawn(event.getEntity(), SpawnReason.CUSTOM)) {
                rule.replace(event.getEntity());
                return;
            }
        }

    }
}
