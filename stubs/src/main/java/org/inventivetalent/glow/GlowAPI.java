// Stand-in for GlowAPI: an entity glows in a colour for each player told (setGlowing); the colour is kept per entity
// and viewer, as the glow GlowAPI's packets would show each of them (getGlowColor).
package org.inventivetalent.glow;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class GlowAPI {
    public enum Color {
        BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, PURPLE,
        YELLOW, WHITE, NONE
    }

    /** Entity → viewer → the colour that viewer sees it glow in. */
    private static final Map<UUID, Map<UUID, Color>> GLOWS = new ConcurrentHashMap<>();

    /** The entity glows in the colour for each of the players. */
    public static void setGlowing(Entity entity, Color color, Collection<? extends Player> players) {
        Map<UUID, Color> viewers = GLOWS.computeIfAbsent(entity.getUniqueId(), k -> new ConcurrentHashMap<>());
        for (Player player : players) {
            viewers.put(player.getUniqueId(), color);
        }
    }

    /** The colour the player sees the entity glow in, or null when it does not glow for them. */
    public static Color getGlowColor(Entity entity, Player player) {
        return GLOWS.getOrDefault(entity.getUniqueId(), Map.of()).get(player.getUniqueId());
    }
}
