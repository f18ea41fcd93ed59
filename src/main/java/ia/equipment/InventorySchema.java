/*
 * Protostuff schema for Inventory2. Each field 1 that is read appends one string to the item list.
 * Writing emits all elements in list order as a repeated field 1. Reading stops at field number 0,
 * where ensureItems makes sure the list is non-null even when no item arrived.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class InventorySchema implements Schema {
    static final InventorySchema INSTANCE = new InventorySchema();
    private static final Map FIELD_NUMBERS = new HashMap();


    public Inventory2 create() {
        return Inventory2.createDefault();
    }

    public Class typeClass() {
        return Inventory2.class;
    }

    public String messageName() {
        return Inventory2.class.getSimpleName();
    }

    public String messageFullName() {
        return Inventory2.class.getName();
    }

    @Deprecated
    public boolean isValid(Inventory2 message) {
        return true;
    }

    public void mergeFields(Input input, Inventory2 message) throws IOException {
        while(true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.ensureItems();
                    return;
                case 1:
                    // A list created here is a plain ArrayList. ensureItems leaves any non-null
                    // list alone, so this one stays unsynchronized after reading.
                    if (message.items == null) {
                        message.items = new ArrayList();
                    }

                    // Earlier items are kept, so merging into a non-empty inventory appends to it
                    // and duplicates pile up.
                    message.items.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFields(Output output, Inventory2 message) throws IOException {
        // A synchronized list must be locked by hand for iteration. Holding the lock also keeps
        // concurrent adds out until the write finishes.
        synchronized(message.items) {
            Iterator iterator = message.items.iterator();

            while(iterator.hasNext()) {
                String item = (String)iterator.next();
                // The true flag marks field 1 as repeated, so each item gets its own tag.
                output.writeString(1, item, true);
            }
        }

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                // The wire name "item" must match the entry in FIELD_NUMBERS.
                return "item";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        Integer number = (Integer)FIELD_NUMBERS.get(name);
        // An unknown name yields 0, which no field uses.
        return number == null ? 0 : number;
    }


    /**
     * Casts and delegates; a message of another type throws ClassCastException.
     */
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFields(output, (Inventory2)message);
    }

    public void mergeFrom(Input input, Object message) throws IOException {
        this.mergeFields(input, (Inventory2)message);
    }

    public Object newMessage() {
        return this.create();
    }

    @Deprecated
    public boolean isInitialized(Object message) {
        return this.isValid((Inventory2)message);
    }

    public InventorySchema() {
    }

    static {
        FIELD_NUMBERS.put("item", 1);
    }
}
