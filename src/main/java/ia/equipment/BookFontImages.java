/*
 * Rewrites every page of a book a player edits, replacing font image names through TextReplacer,
 * and puts the changed pages back into the event.
 */
package ia.equipment;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;

/** Shows font images written as ":name:" in the books players write. Only the newest instance listens. */
public class BookFontImages implements Module
{
    private static BookFontImages active;

    public BookFontImages()
    {
        // Unregisters the previous instance so that edits are not handled twice after a reload.
        if (active != null)
            active.unregister();
        active = this;
        register(Main.getInstance());
    }

    /**
     * ignoreCancelled leaves cancelled edits alone.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    void onEditBook(PlayerEditBookEvent event)
    {
        BookMeta meta = event.getNewBookMeta();
        List<String> pages = new ArrayList<>();
        for (String page : meta.getPages())
            pages.add(TextReplacer.replaceFontImages(page));
        meta.setPages(pages);
        event.setNewBookMeta(meta);
    }
}
