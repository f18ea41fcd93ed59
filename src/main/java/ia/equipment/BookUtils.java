/*
 * Each setter reads the item's meta as BookMeta, changes one field and stores the meta back with
 * setItemMeta. The cast throws ClassCastException when the meta is not a BookMeta.
 */
package ia.equipment;

import java.util.List;

import org.bukkit.inventory.meta.BookMeta;

/** Title, author, generation and pages of written-book items. */
public class BookUtils
{
    public static void setTitle(CustomItem item, String title)
    {
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setTitle(title);
        item.setItemMeta(meta);
    }

    public static void setAuthor(CustomItem item, String author)
    {
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setAuthor(author);
        item.setItemMeta(meta);
    }

    public static void setGeneration(CustomItem item, BookMeta.Generation generation)
    {
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setGeneration(generation);
        item.setItemMeta(meta);
    }

    /**
     * pages is passed on as given, one string per page.
     */
    public static void setPages(CustomItem item, List pages)
    {
        BookMeta meta = (BookMeta) item.getItemMeta();
        meta.setPages(pages);
        item.setItemMeta(meta);
    }
}
