/*
 * Shared base for the block store's protostuff schemas: a subclass gives the message class, its
 * field names and how to read one field, and this class runs the read loop and maps between field
 * names and numbers.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.Arrays;

/**
 * Common part of the small protostuff schemas of the block store (BlockEntry, BlockData2,
 * BlockRecord, Palette). Field numbers are the 1-based positions in names.
 */
abstract class MessageSchema implements Schema {
    private final Class type;
    private final String[] names;

    MessageSchema(Class type, String... names) {
        this.type = type;
        this.names = names;
    }

    abstract void readField(Input input, Object message, int number) throws IOException;

    /**
     * Field numbers are read until 0 marks the end of the message; numbers past the names go to
     * the input's unknown-field handling, and the rest go to readField.
     */
    public void mergeFrom(Input input, Object message) throws IOException {
        for (int number = input.readFieldNumber(this); number != 0; number = input.readFieldNumber(this)) {
            if (number > names.length) input.handleUnknownField(number, this);
            else readField(input, message, number);
        }
    }

    public String getFieldName(int number) {
        // Zero, negatives and numbers past the end give null; with names {"entry"}, 1 gives
        // "entry" and 2 gives null.
        return number > 0 && number <= names.length ? names[number - 1] : null;
    }

    public int getFieldNumber(String name) {
        // An unknown name gives 0, because indexOf returns -1.
        return Arrays.asList(names).indexOf(name) + 1;
    }

    public boolean isInitialized(Object message) {
        // Every message counts as complete, since no required fields are checked.
        return true;
    }

    public String messageName() {
        return type.getSimpleName();
    }

    public String messageFullName() {
        return type.getName();
    }

    public Class typeClass() {
        return type;
    }
}
