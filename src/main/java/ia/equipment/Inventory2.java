/*
 * Message holding a list of strings that its schema calls "item". createDefault gives it a
 * synchronized ArrayList, while create(false) leaves the list null. The accessors need the list to
 * be non-null. cachedSchema and SCHEMA point at InventorySchema.INSTANCE.
 */
package ia.equipment;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Inventory2 implements Message {
    List items;
    private int presenceBits;
    public static final Schema SCHEMA = InventorySchema.INSTANCE;

    final Inventory2 ensureItems() {
        if (this.items == null) {
            // The list is wrapped so that single adds are serialized. InventorySchema.writeFields
            // locks the same list while it iterates.
            this.items = Collections.synchronizedList(new ArrayList());
        }

        return this;
    }

    public static Inventory2 createDefault() {
        return create(true);
    }

    public static Inventory2 create(boolean ensureRepeatedFieldInitialized) {
        // With false the list stays null, and addItem, getItemCount, getItem and toString throw
        // NullPointerException until setItems or ensureItems is called.
        return ensureRepeatedFieldInitialized ? (new Inventory2()).ensureItems() : new Inventory2();
    }

    public List getItems() {
        return this.items;
    }

    public Inventory2 setItems(List items) {
        // Keeps the given list itself, with no copy and no synchronized wrapper.
        this.items = items;
        return this;
    }

    public Inventory2 addItem(String item) {
        this.items.add(item);
        return this;
    }

    public Inventory2 addAllItems(List<String> items) {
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
        return InventorySchema.INSTANCE;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Inventory2 that = (Inventory2)o;
            // Equal when both lists hold the same strings in the same order.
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
        // An empty list prints as "PInventory{}".
        if (!this.items.isEmpty()) {
            stringify.add("item=" + this.getItems());
        }

        return "PInventory{" + String.join(", ", stringify) + "}";
    }
}
