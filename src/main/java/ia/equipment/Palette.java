/*
 * Message wrapping a map from Integer index to String value. createDefault and ensureEntries back
 * it with a ConcurrentHashMap, while create(false) leaves it null. Lookup, put and remove methods
 * forward to the map, and getMaxIndex scans all keys. cachedSchema and SCHEMA point at
 * PaletteSchema.INSTANCE.
 */
package ia.equipment;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Palette implements Message {
    Map entries;
    private int presenceBits;
    public static final Schema SCHEMA = PaletteSchema.INSTANCE;

    final Palette ensureEntries() {
        if (this.entries == null) {
            // ConcurrentHashMap rejects null keys and values, so putEntry with a null argument
            // throws NullPointerException. It can also be iterated while other threads modify it.
            this.entries = new ConcurrentHashMap();
        }

        return this;
    }

    public static Palette createDefault() {
        return create(true);
    }

    public static Palette create(boolean ensureMapInitialized) {
        // With false the map stays null, and every accessor here throws NullPointerException until
        // setEntries or ensureEntries is called.
        return ensureMapInitialized ? (new Palette()).ensureEntries() : new Palette();
    }

    public Map getEntries() {
        return this.entries;
    }

    public Palette setEntries(Map entries) {
        this.entries = entries;
        return this;
    }

    public Palette putEntry(Integer key, String value) {
        this.entries.put(key, value);
        return this;
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * The highest index in use, or 0 for an empty palette.
     */
    public int getMaxIndex() {
        // Starting from 0 means a palette with only negative keys also returns 0. For example,
        // keys {3, 7, 1} give 7.
        int max = 0;
        // Each call scans every key, so its cost grows with the palette size.
        for (Object key : this.entries.keySet()) max = Math.max(max, (Integer) key);
        return max;
    }

    public boolean containsKey(Integer key) {
        return this.entries.containsKey(key);
    }

    public boolean containsValue(String value) {
        return this.entries.containsValue(value);
    }

    public String getEntry(Integer key) {
        return (String)this.entries.get(key);
    }

    public String removeEntry(Integer key) {
        return (String)this.entries.remove(key);
    }

    public boolean removeEntryIfMatches(Integer key, String value) {
        // Removes the entry only when its current value equals the given one; on a
        // ConcurrentHashMap this check and the removal happen atomically.
        return this.entries.remove(key, value);
    }

    public Schema cachedSchema() {
        return PaletteSchema.INSTANCE;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Palette that = (Palette)o;
            // Equal when both maps hold the same index-to-value pairs, in any order.
            return Objects.equals(this.entries, that.entries);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.entries == null ? 0 : this.entries.hashCode());
        return result;
    }

    public String toString() {
        List<String> stringify = new ArrayList();
        // An empty map prints as "PPalette{}".
        if (!this.entries.isEmpty()) {
            stringify.add("data=" + this.getEntries());
        }

        return "PPalette{" + String.join(", ", stringify) + "}";
    }
}
