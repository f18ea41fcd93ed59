/*
 * Holds one block entry of a chunk, a palette index and an optional extra record, and reads and
 * writes it as a protostuff message through SCHEMA. Fields at their default (id 0, null record)
 * are left out when written, so a read that never sees them leaves the defaults in place.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;

/**
 * Value of ChunkData.blocks: field 1 the index of the block id in the chunk's block palette (0 =
 * no custom block, the entry only carries a record), field 2 the optional BlockRecord.
 */
public final class BlockData2 implements Message {
    int blockId;
    BlockRecord record;

    /**
     * readField treats any field number other than 1 as the record, and mergeObject merges those
     * bytes into the current record.
     */
    public static final Schema SCHEMA = new MessageSchema(BlockData2.class, "blockId", "record") {
        public Object newMessage() {
            return create();
        }

        void readField(Input input, Object message, int number) throws IOException {
            BlockData2 data = (BlockData2) message;
            if (number == 1) data.blockId = input.readInt32();
            else data.record = (BlockRecord) input.mergeObject(data.record, BlockRecord.SCHEMA);
        }

        public void writeTo(Output output, Object message) throws IOException {
            BlockData2 data = (BlockData2) message;
            if (data.blockId != 0) output.writeInt32(1, data.blockId, false);
            if (data.record != null) output.writeObject(2, data.record, BlockRecord.SCHEMA, false);
        }
    };

    public static BlockData2 create() {
        return new BlockData2();
    }

    /**
     * Returns this so creation can be chained, as in create().withBlockId(3).
     */
    public BlockData2 withBlockId(int blockId) {
        this.blockId = blockId;
        return this;
    }

    public int getBlockId() {
        return blockId;
    }

    public BlockRecord getRecord() {
        return record;
    }

    public void setRecord(BlockRecord record) {
        this.record = record;
    }

    public Schema cachedSchema() {
        return SCHEMA;
    }

    public String toString() {
        return "BlockData2{blockId=" + blockId + ", record=" + record + "}";
    }
}
