/*
 * Runs a custom item's book effects when that item is a book being read or edited. Both handlers
 * are registered only with the item event manager. They run when its dispatch delivers a
 * PlayerInteractEvent or PlayerEditBookEvent for a custom item.
 */
package ia.equipment;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;

public class BookListener implements Module {
    public BookListener(Plugin instance, PluginCore pluginCore) {
        pluginCore.itemEventManager.register(new EventRegistration(PlayerInteractEvent.class, (event, customItem, item) -> onBookInteract((PlayerInteractEvent) event, customItem, item)));
        pluginCore.itemEventManager.register(new EventRegistration(PlayerEditBookEvent.class, (event, customItem, item) -> onBookEdit((PlayerEditBookEvent) event, customItem, item)));
    }

    @ItemEventHandler
    void onBookInteract(PlayerInteractEvent event, CustomItem pluginItem, ItemStack item) {
        if (event.getItem() == null) return;
        // An empty hand or any item other than a written or writable book returns early, so
        // BOOK_READ effects fire only for books.
        if (event.getItem().getType() != Material.WRITTEN_BOOK && event.getItem().getType() != Material.WRITABLE_BOOK) return;
        pluginItem.runEffects(event.getPlayer(), EquipAction.BOOK_READ, e -> e.handle(event, pluginItem, item));
    }

    @ItemEventHandler
    void onBookEdit(PlayerEditBookEvent event, CustomItem pluginItem, ItemStack item) {
        // The edited meta is copied onto the stack before the effects run, so the effects see the
        // new pages and title.
        item.setItemMeta(event.getNewBookMeta());
        pluginItem.runEffects(event.getPlayer(), EquipAction.BOOK_WRITE, e -> e.handle(event, pluginItem, item));
        // The stack's meta, including any change the effects made, is written back as the meta the
        // edit will store.
        event.setNewBookMeta((BookMeta) item.getItemMeta());
    }
}
