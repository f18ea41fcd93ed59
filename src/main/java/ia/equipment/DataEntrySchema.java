/*
 * Protostuff schema for DataEntry. mergeFields reads field 1 as an int32 key and field 2 as a
 * string value until the end marker 0, and sets the matching presence bit for each. writeFields
 * writes back only the fields whose bit is set. getFieldName and the static FIELD_NUMBERS table
 * give the mapping between names and numbers in both directions.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DataEntrySchema implements Schema {
    static final DataEntrySchema INSTANCE = new DataEntrySchema();
    private static final Map FIELD_NUMBERS = new HashMap();


    public DataEntry create() {
        return DataEntry.createDefault();
    }

    public Class typeClass() {
        return DataEntry.class;
    }

    public String messageName() {
        return DataEntry.class.getSimpleName();
    }

    public String messageFullName() {
        return DataEntry.class.getName();
    }

    @Deprecated
    public boolean isValid(DataEntry message) {
        return true;
    }

    public void mergeFields(Input input, DataEntry message) throws IOException {
        while(true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    message.initialize();
                    return;
                case 1:
                    // If field 1 appears more than once, each read overwrites the previous one, so
                    // the last value wins.
                    message.key = input.readInt32();
                    message.presenceBits |= 1;
                    break;
                case 2:
                    message.value = input.readString();
                    message.presenceBits |= 2;
                    break;
                default:
                    // Any number other than 0, 1 or 2 goes to the input's unknown-field handling,
                    // and the loop then continues.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFields(Output output, DataEntry message) throws IOException {
        // Unset fields are omitted, so a round trip keeps them unset instead of turning them into
        // 0 or null.
        if ((message.presenceBits & 1) == 1) {
            output.writeInt32(1, message.key, false);
        }

        if ((message.presenceBits & 2) == 2) {
            output.writeString(2, message.value, false);
        }

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "key";
            case 2:
                return "value";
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
        this.writeFields(output, (DataEntry)message);
    }

    public void mergeFrom(Input input, Object message) throws IOException {
        this.mergeFields(input, (DataEntry)message);
    }

    public Object newMessage() {
        return this.create();
    }

    @Deprecated
    public boolean isInitialized(Object message) {
        return this.isValid((DataEntry)message);
    }

    public DataEntrySchema() {
    }

    static {
        FIELD_NUMBERS.put("key", 1);
        FIELD_NUMBERS.put("value", 2);
    }
}
