package ia.equipment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;

/** Shows font images written as ":name:" on the signs players write. */
public class FontImageRenderer implements Module
{
    private static FontImageRenderer active;
    final PluginCore core;
    public final Handler handler = new Handler();

    /** Only the newest renderer listens: a reload's new one replaces the previous one. */
    public FontImageRenderer(Plugin plugin, PluginCore core)
    {
        this.core = core;
        // The previous instance is unregistered so a reload does not render signs twice.
        if (active != null)
            active.unregister();
        active = this;
        register(plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    void onSignChange(SignChangeEvent event)
    {
        // Each sign line is replaced in place with its rendered text.
        for (int i = 0; i < event.getLines().length; i++)
            event.setLine(i, handler.render(event.getLine(i)));
    }

    /** The placeholders and characters of the loaded font images; refresh() takes them again after a load. */
    public class Handler
    {
        /**
         * volatile because refresh swaps in a whole new map. render sees either the old map or the
         * new one, never a half-filled one.
         */
        volatile Map<String, String> glyphs = new HashMap<>();

        public void refresh()
        {
            // Longest placeholder first, so a longer one containing a shorter one is replaced
            // before it. Equal lengths fall back to compareTo, so distinct keys never compare as 0
            // and are never merged by the TreeMap.
            Map<String, String> map = new TreeMap<String, String>((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
            core.fontImages.byName.forEach((name, font) -> map.put(":" + name + ":", ((Font) font).getChar()));
            glyphs = map;
        }

        public String render(String text)
        {
            // A null passes through. Text with no colon cannot hold a placeholder.
            if (text == null || text.indexOf(':') < 0)
                return text;
            for (Map.Entry<String, String> entry : glyphs.entrySet())
                text = text.replace(entry.getKey(), entry.getValue());
            return text;
        }
    }
}
