/*
 * Message holding a list of strings that its schema calls "chunk". createDefault gives it a
 * synchronized ArrayList, while create(false) leaves the list null. The accessors use the list
 * directly, so they need it to be non-null. cachedSchema and SCHEMA both point at
 * FixedGlitchedChunksSchema.INSTANCE.
 */
package ia.equipment;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FixedGlitchedChunks implements Message {
    List items;
    private int presenceBits;
    public static final Schema SCHEMA = FixedGlitchedChunksSchema.INSTANCE;

    final FixedGlitchedChunks ensureItems() {
        if (this.items == null) {
            // The list is wrapped so that single adds from different threads are serialized. The
            // schema's writer locks this same list while it iterates.
            this.items = Collections.synchronizedList(new ArrayList());
        }

        return this;
    }

    public static FixedGlitchedChunks createDefault() {
        return create(true);
    }

    /**
     * With false the list stays null, and addItem, getItemCount, getItem and toString throw
     * NullPointerException until setItems or ensureItems is called.
     */
    public static FixedGlitchedChunks create(boolean ensureRepeatedFieldInitialized) {
        return ensureRepeatedFieldInitialized ? (new FixedGlitchedChunks()).ensureItems() : new FixedGlitchedChunks();
    }

    public List getItems() {
        return this.items;
    }

    public FixedGlitchedChunks setItems(List items) {
        // Stores the given list as is, with no copy and no synchronized wrapper.
        this.items = items;
        return this;
    }

    public FixedGlitchedChunks addItem(String item) {
        this.items.add(item);
        return this;
    }

    public FixedGlitchedChunks addAllItems(List<String> items) {
        this.items.addAll(items);
        return this;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public String getItem(int index) {
        // The element is cast to String; an index outside 0 to getItemCount()-1 throws.
        return (String)this.items.get(index);
    }

    public Schema cachedSchema() {
        return FixedGlitchedChunksSchema.INSTANCE;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            FixedGlitchedChunks that = (FixedGlitchedChunks)o;
            // Two instances are equal when their lists hold the same strings in the same order.
            return Objects.equals(this.items, that.items);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.items == null ? 0 : this.items.hashCode());
        return result;
    }

    public String toString() {
        List<String> stringify = new ArrayList();
        // An empty list prints as "PFixedGlitchedChunks{}".
        if (!this.items.isEmpty()) {
            stringify.add("chunk=" + this.getItems());
        }

        return "PFixedGlitchedChunks{" + String.join(", ", stringify) + "}";
    }
}
