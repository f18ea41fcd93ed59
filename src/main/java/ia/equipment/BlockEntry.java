/*
 * Pairs a block key with its BlockData2 so that one map entry of a chunk can be written and read
 * as a protostuff message. SCHEMA reads field 1 as the key and any other field as the data. It
 * writes a field only when that field is not null, so an entry saved without data comes back with
 * a null blockData.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;

/**
 * One entry of ChunkData.blocks on the wire: field 1 the block key, field 2 its BlockData2.
 */
public final class BlockEntry implements Message {
    String key;
    BlockData2 blockData;

    public static final Schema SCHEMA = new MessageSchema(BlockEntry.class, "key", "blockData") {
        public Object newMessage() {
            return createDefault();
        }

        void readField(Input input, Object message, int number) throws IOException {
            BlockEntry entry = (BlockEntry) message;
            if (number == 1) entry.key = input.readString();
            else entry.blockData = (BlockData2) input.mergeObject(entry.blockData, BlockData2.SCHEMA);
        }

        public void writeTo(Output output, Object message) throws IOException {
            BlockEntry entry = (BlockEntry) message;
            if (entry.key != null) output.writeString(1, entry.key, false);
            if (entry.blockData != null) output.writeObject(2, entry.blockData, BlockData2.SCHEMA, false);
        }
    };

    public static BlockEntry createDefault() {
        return new BlockEntry();
    }

    public String getKey() {
        return key;
    }

    public BlockEntry setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * An entry read without field 2 gives an empty BlockData2, since the chunk map rejects nulls.
     */
    public BlockData2 getBlockData() {
        // The empty value is made fresh on each call and not stored back, so changes to it are
        // lost unless it is passed to setBlockData.
        return blockData != null ? blockData : BlockData2.create();
    }

    public BlockEntry setBlockData(BlockData2 blockData) {
        this.blockData = blockData;
        return this;
    }

    public Schema cachedSchema() {
        return SCHEMA;
    }
}
