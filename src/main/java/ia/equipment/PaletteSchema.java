/*
 * Protostuff schema of Palette that writes each index-to-id entry of the palette map as a
 * DataEntry in field 1 and puts every read entry back into the palette.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Schema of Palette: every index → id pair is written as a repeated DataEntry in field 1.
 */
final class PaletteSchema extends MessageSchema {
    static final PaletteSchema INSTANCE = new PaletteSchema();

    PaletteSchema() {
        super(Palette.class, "entry");
    }

    public Object newMessage() {
        return Palette.createDefault();
    }

    void readField(Input input, Object message, int number) throws IOException {
        DataEntry entry = (DataEntry) input.mergeObject(null, DataEntry.SCHEMA);
        // An entry missing its key or its value is dropped without notice; ensureEntries is called
        // only for entries that are kept.
        if (entry.hasKey() && entry.hasValue()) ((Palette) message).ensureEntries().putEntry(entry.getKey(), entry.getValue());
    }

    public void writeTo(Output output, Object message) throws IOException {
        Map entries = ((Palette) message).getEntries();
        // A palette with no entries map writes nothing and so reads back as the default message.
        if (entries == null) return;
        for (Map.Entry e : (Set<Map.Entry>) entries.entrySet()) {
            // Keys are cast to Integer and values to String, so other types throw
            // ClassCastException; the final true marks the field as repeated.
            output.writeObject(1, DataEntry.createDefault().setKey((Integer) e.getKey()).setValue((String) e.getValue()), DataEntry.SCHEMA, true);
        }
    }
}
