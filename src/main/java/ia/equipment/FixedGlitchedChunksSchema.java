/*
 * Protostuff schema for FixedGlitchedChunks. Each field 1 that is read appends one string to the
 * item list. Writing emits every list element as a repeated field 1 in list order. Reading ends at
 * field number 0, where ensureItems guarantees a non-null list even when no entries arrived.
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

public final class FixedGlitchedChunksSchema implements Schema {
    static final FixedGlitchedChunksSchema INSTANCE = new FixedGlitchedChunksSchema();
    private static final Map FIELD_NUMBERS = new HashMap();


    public FixedGlitchedChunks create() {
        return FixedGlitchedChunks.createDefault();
    }

    public Class typeClass() {
        return FixedGlitchedChunks.class;
    }

    public String messageName() {
        return FixedGlitchedChunks.class.getSimpleName();
    }

    public String messageFullName() {
        return FixedGlitchedChunks.class.getName();
    }

    @Deprecated
    public boolean isValid(FixedGlitchedChunks message) {
        return true;
    }

    public void mergeFields(Input input, FixedGlitchedChunks message) throws IOException {
        while(true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.ensureItems();
                    return;
                case 1:
                    // A list created here is a plain ArrayList. ensureItems only fills a null
                    // list, so it does not replace this one, and the message keeps an
                    // unsynchronized list after reading.
                    if (message.items == null) {
                        message.items = new ArrayList();
                    }

                    // Existing entries are kept, so merging into a non-empty message appends to it
                    // and duplicate strings accumulate.
                    message.items.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFields(Output output, FixedGlitchedChunks message) throws IOException {
        // Iterating a synchronized list requires holding its lock, which also keeps adds from
        // other threads out during the write.
        synchronized(message.items) {
            Iterator iterator = message.items.iterator();

            while(iterator.hasNext()) {
                String item = (String)iterator.next();
                // The true flag marks field 1 as repeated, with one tag per element.
                output.writeString(1, item, true);
            }
        }

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                // The wire name "chunk" differs from the Java field name items; FIELD_NUMBERS must
                // use the same name.
                return "chunk";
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
        this.writeFields(output, (FixedGlitchedChunks)message);
    }

    public void mergeFrom(Input input, Object message) throws IOException {
        this.mergeFields(input, (FixedGlitchedChunks)message);
    }

    public Object newMessage() {
        return this.create();
    }

    @Deprecated
    public boolean isInitialized(Object message) {
        return this.isValid((FixedGlitchedChunks)message);
    }

    public FixedGlitchedChunksSchema() {
    }

    static {
        FIELD_NUMBERS.put("chunk", 1);
    }
}
