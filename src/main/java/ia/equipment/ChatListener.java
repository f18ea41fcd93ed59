package ia.equipment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

/** Font images written as ":name:" in chat messages are shown as their images. */
public class ChatListener implements Module {
    public ChatListener(Plugin plugin, PluginCore core) {
        register(plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    void onChat(AsyncPlayerChatEvent event) {
        // This event usually fires off the main thread, so replaceFontImages runs on chat threads.
        // HIGH lets later listeners see the replaced text.
        event.setMessage(TextReplacer.replaceFontImages(event.getMessage()));
    }
}
