/*
 * Reads and writes ChunkData messages through the protostuff Schema contract. mergeFields loops
 * over tagged fields until the end marker 0, and writeFields emits them again. Field 1 repeats:
 * each occurrence is one BlockEntry holding a key and block data. The reader folds these into the
 * ChunkData blocks map, and the writer turns every map entry back into a fresh BlockEntry. Fields
 * 2 to 4 are palettes that are written only when their bit in ChunkData.presenceBits is set, and
 * the reader sets that bit when it reads one. getFieldName and the FIELD_NUMBERS table map names
 * and numbers both ways.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChunkDataSchema implements Schema {
    static final ChunkDataSchema INSTANCE = new ChunkDataSchema();
    /**
     * Name-to-number table filled once by the static initializer and read only by getFieldNumber;
     * it must agree with getFieldName.
     */
    private static final Map FIELD_NUMBERS = new HashMap();


    public ChunkData create() {
        return ChunkData.create();
    }

    public Class typeClass() {
        return ChunkData.class;
    }

    public String messageName() {
        return ChunkData.class.getSimpleName();
    }

    public String messageFullName() {
        return ChunkData.class.getName();
    }

    @Deprecated
    public boolean isValid(ChunkData message) {
        return true;
    }

    public void mergeFields(Input input, ChunkData message) throws IOException {
        while(true) {
            // A field number of 0 marks the end of the message.
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    // At the end marker the message is initialized and reading stops; apart from
                    // an exception, this is the only way out of the loop.
                    message.initialize();
                    return;
                case 1: {
                    // The map is created on the first block entry. A later entry with the same key
                    // overwrites the earlier one, because put replaces it.
                    if (message.blocks == null) message.blocks = new ConcurrentHashMap<>();
                    // Passing null makes mergeObject build a new BlockEntry each time, so
                    // successive entries never merge into one another.
                    BlockEntry block = (BlockEntry) input.mergeObject(null, BlockEntry.SCHEMA);
                    message.blocks.put(block.getKey(), block.getBlockData());
                } break;

                case 2:
                    // The existing palette is passed in, so a repeated field 2 merges into the
                    // same Palette instead of replacing it.
                    message.blocksPalette = (Palette) input.mergeObject(message.blocksPalette, Palette.SCHEMA);
                    // Bit 2 marks the blocks palette, 4 the biomes palette and 8 the crops seeds
                    // palette. Bit 1 is not used by this schema.
                    message.presenceBits |= 2;
                    break;
                case 3:
                    message.biomesPalette = (Palette) input.mergeObject(message.biomesPalette, Palette.SCHEMA);
                    message.presenceBits |= 4;
                    break;
                case 4:
                    message.cropsSeedsPalette = (Palette) input.mergeObject(message.cropsSeedsPalette, Palette.SCHEMA);
                    message.presenceBits |= 8;
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeFields(Output output, ChunkData message) throws IOException {
        // Holds the map's monitor for the whole iteration, so other code that synchronizes on the
        // same map cannot interleave with this write.
        synchronized(message.blocks) {
            Iterator iterator = message.blocks.entrySet().iterator();

            while(true) {
                if (!iterator.hasNext()) break;
                Map.Entry block = (Map.Entry)iterator.next();
                // Each map entry becomes a new BlockEntry written as repeated field 1.
                output.writeObject(1, BlockEntry.createDefault().setKey((String) block.getKey()).setBlockData((BlockData2) block.getValue()), BlockEntry.SCHEMA, true);
            }
        }

        // A palette assigned without setting its presence bit is skipped here and is lost on a
        // round trip.
        if ((message.presenceBits & 2) == 2) {
            output.writeObject(2, message.blocksPalette, Palette.SCHEMA, false);
        }

        if ((message.presenceBits & 4) == 4) {
            output.writeObject(3, message.biomesPalette, Palette.SCHEMA, false);
        }

        if ((message.presenceBits & 8) == 8) {
            output.writeObject(4, message.cropsSeedsPalette, Palette.SCHEMA, false);
        }

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "block";
            case 2:
                return "blocksPalette";
            case 3:
                return "biomesPalette";
            case 4:
                return "cropsSeedsPalette";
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
     * The untyped entry points cast and delegate, so passing a message of another type throws
     * ClassCastException.
     */
    public void writeTo(Output output, Object message) throws IOException {
        this.writeFields(output, (ChunkData)message);
    }

    public void mergeFrom(Input input, Object message) throws IOException {
        this.mergeFields(input, (ChunkData)message);
    }

    public Object newMessage() {
        return this.create();
    }

    @Deprecated
    public boolean isInitialized(Object message) {
        return this.isValid((ChunkData)message);
    }

    public ChunkDataSchema() {
    }

    static {
        FIELD_NUMBERS.put("block", 1);
        FIELD_NUMBERS.put("blocksPalette", 2);
        FIELD_NUMBERS.put("biomesPalette", 3);
        FIELD_NUMBERS.put("cropsSeedsPalette", 4);
    }
}
