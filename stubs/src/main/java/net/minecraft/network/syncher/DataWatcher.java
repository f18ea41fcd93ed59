// Stand-in for the 1.17+ servers' DataWatcher: an entity's tracked values by index, in one Int2ObjectMap field; c() packs
// them all for a metadata packet.
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.PacketDataSerializer;

public class DataWatcher {
    private final Int2ObjectMap<Item<?>> items = new Int2ObjectOpenHashMap<>();

    /** Stand-in only: the entity defines (or sets) a tracked value under its index. */
    @SuppressWarnings("unchecked")
    public <T> void define(int index, T value) {
        Item<T> item = (Item<T>) items.get(index);
        if (item != null) {
            item.a(value);
        } else {
            items.put(index, new Item<>(index, value));
        }
    }

    /**
     * Writes nothing; the server's writes each entry and then an end byte.
     */
    public static void a(List<?> items, PacketDataSerializer out) { }

    public List<b<?>> c() {
        List<b<?>> all = new ArrayList<>();
        for (Item<?> item : items.values()) {
            all.add(item.e());
        }
        return all;
    }

    public static class Item<T> {
        private final int index;
        private T value;

        Item(int index, T value) {
            this.index = index;
            this.value = value;
        }

        public T b() { return value; }
        public void a(T value) { this.value = value; }
        public b<T> e() { return new b<>(index, value); }
    }

    /** A packed value: its index and value. */
    public static class b<T> {
        public final int a;
        public final T c;

        b(int index, T value) {
            a = index;
            c = value;
        }

        /**
         * Writes nothing, unlike the server's.
         */
        public void a(PacketDataSerializer out) { }
    }
}
