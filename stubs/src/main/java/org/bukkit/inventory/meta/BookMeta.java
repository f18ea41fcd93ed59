// Stand-in for Bukkit's BookMeta: pages, author, title and generation of a book.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    enum Generation {
        ORIGINAL, COPY_OF_ORIGINAL, COPY_OF_COPY, TATTERED
    }

    boolean hasTitle();

    String getTitle();

    boolean setTitle(String title);

    boolean hasAuthor();

    String getAuthor();

    void setAuthor(String author);

    Generation getGeneration();

    void setGeneration(Generation generation);

    List<String> getPages();

    void setPages(List<String> pages);

    void addPage(String... pages);

}
