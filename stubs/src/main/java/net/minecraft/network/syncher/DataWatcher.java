// Stand-in for the 1.17+ servers' DataWatcher (compile-only): an entity's tracked values, in one Int2ObjectMap field.
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;

import net.minecraft.network.PacketDataSerializer;

public class DataWatcher {
    private final Int2ObjectMap<Item<?>> items = new Int2ObjectOpenHashMap<>();

    public static void a(List<?> items, PacketDataSerializer out) { }
    public List<b<?>> c() { return null; }

    public static class Item<T> {
        public T b() { return null; }
        public void a(T value) { }
        public b<T> e() { return null; }
    }

    public static class b<T> {
        public void a(PacketDataSerializer out) { }
    }
}
