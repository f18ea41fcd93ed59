package ia.nms;

import ia.nms.message.MessageSender;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Hides a player's HUD (the action bar text the plugin keeps showing), e.g. while a resource pack
 * loads.
 */
public final class HudHelper {
    public static final HudHelper impl = new HudHelper();

    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();

    private HudHelper() {
    }

    public void hideHud(Player player) {
        // Cleared before the player is marked hidden, because sendActionBar sends nothing to
        // hidden players and the empty text would be dropped.
        MessageSender.clearActionBar(player);
        hidden.add(player.getUniqueId());
    }

    public void showHud(Player player) {
        // Nothing is resent; the next action bar the plugin sends shows again.
        hidden.remove(player.getUniqueId());
    }

    public boolean isHidden(Player player) {
        return hidden.contains(player.getUniqueId());
    }
}
