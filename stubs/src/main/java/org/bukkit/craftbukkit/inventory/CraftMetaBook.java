// Stand-in server: the meta of writable and written books (pages, author, title, generation).
package org.bukkit.craftbukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    private String title;
    private String author;
    private Generation generation;
    private List<String> pages = new ArrayList<>();

    /**
     * One class serves both book materials here. CraftBukkit gives written books a separate
     * signed-book meta class, so a written book's meta and a writable book's meta have the same
     * class in this stub but not there.
     */
    @Override
    public boolean applicableTo(Material type) {
        return type.name().equals("WRITABLE_BOOK") || type.name().equals("WRITTEN_BOOK");
    }

    @Override
    public CraftMetaItem copyFrom(CraftMetaItem from) {
        super.copyFrom(from);
        if (from instanceof CraftMetaBook) {
            CraftMetaBook b = (CraftMetaBook) from;
            title = b.title;
            author = b.author;
            generation = b.generation;
            pages = new ArrayList<>(b.pages);
        }
        return this;
    }

    @Override
    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean setTitle(String title) {
        if (title != null && title.length() > 32) {
            return false;
        }
        this.title = title;
        return true;
    }

    @Override
    public boolean hasAuthor() {
        return author != null && !author.isEmpty();
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public Generation getGeneration() {
        return generation;
    }

    @Override
    public void setGeneration(Generation generation) {
        this.generation = generation;
    }

    @Override
    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public void addPage(String... pages) {
        this.pages.addAll(Arrays.asList(pages));
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && title == null && author == null && generation == null && pages.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        CraftMetaBook b = (CraftMetaBook) o;
        return Objects.equals(title, b.title) && Objects.equals(author, b.author) && generation == b.generation
                && pages.equals(b.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, generation, pages);
    }

    @Override
    public CraftMetaBook clone() {
        return (CraftMetaBook) super.clone();
    }
}
