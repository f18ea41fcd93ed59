/*
 * Holds the optional extra data of one stored block and reads and writes it as a protostuff
 * message through SCHEMA, with fields 1 to 8 in declaration order. Only values that differ from
 * their defaults are written, so an unset record takes few bytes and reads back as it was.
 */
package ia.equipment;

import ia.sh.io.protostuff.Input;
import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Output;
import ia.sh.io.protostuff.Schema;

import java.io.IOException;

/**
 * Extra data of one stored block: name (jukebox sound), crop seed and fruit palette indexes, an
 * int (fire age), a byte (note instrument), the other-plugin flag, the linked flag and stored
 * items. Index 0 and null mean unset.
 */
public final class BlockRecord implements Message {
    String name;
    int cropSeedId;
    int fruitId;
    /**
     * Boxed so that 0 can be stored and told apart from unset; null is left out when written.
     */
    Integer intValue;
    /**
     * A plain int, so 0 is never written and reads back as unset.
     */
    int byteValue;
    boolean flag;
    boolean linked;
    Inventory2 nbt;

    public static final Schema SCHEMA = new MessageSchema(BlockRecord.class, "name", "cropSeedId", "fruitId", "intValue", "byteValue", "flag", "linked", "nbt") {
        public Object newMessage() {
            return create();
        }

        void readField(Input input, Object message, int number) throws IOException {
            BlockRecord r = (BlockRecord) message;
            switch (number) {
                case 1: r.name = input.readString(); break;
                case 2: r.cropSeedId = input.readInt32(); break;
                case 3: r.fruitId = input.readInt32(); break;
                case 4: r.intValue = input.readInt32(); break;
                case 5: r.byteValue = input.readInt32(); break;
                case 6: r.flag = input.readBool(); break;
                case 7: r.linked = input.readBool(); break;
                // Any field number not matched above is read as the stored items and merged into
                // the current value.
                default: r.nbt = (Inventory2) input.mergeObject(r.nbt, Inventory2.SCHEMA);
            }
        }

        public void writeTo(Output output, Object message) throws IOException {
            BlockRecord r = (BlockRecord) message;
            if (r.name != null) output.writeString(1, r.name, false);
            if (r.cropSeedId != 0) output.writeInt32(2, r.cropSeedId, false);
            if (r.fruitId != 0) output.writeInt32(3, r.fruitId, false);
            if (r.intValue != null) output.writeInt32(4, r.intValue, false);
            if (r.byteValue != 0) output.writeInt32(5, r.byteValue, false);
            // Flags are written only when true, since false is what a read leaves by default.
            if (r.flag) output.writeBool(6, true, false);
            if (r.linked) output.writeBool(7, true, false);
            if (r.nbt != null) output.writeObject(8, r.nbt, Inventory2.SCHEMA, false);
        }
    };

    /**
     * Every field starts unset: null, 0 or false.
     */
    public static BlockRecord create() {
        return new BlockRecord();
    }

    /**
     * Returns the record to the state create() gives, which writeTo turns into no fields at all.
     */
    public void reset() {
        name = null;
        cropSeedId = fruitId = byteValue = 0;
        intValue = null;
        flag = linked = false;
        nbt = null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCropSeedId() {
        return cropSeedId;
    }

    public void setCropSeedId(int cropSeedId) {
        this.cropSeedId = cropSeedId;
    }

    public int getFruitId() {
        return fruitId;
    }

    public void setFruitId(int fruitId) {
        this.fruitId = fruitId;
    }

    public Integer getIntValue() {
        return intValue;
    }

    /**
     * Takes a plain int, so intValue can be set here but not cleared; reset() clears it.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int getByteValue() {
        return byteValue;
    }

    public void setByteValue(int byteValue) {
        this.byteValue = byteValue;
    }

    public boolean isFlagSet() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public Inventory2 getNbt() {
        return nbt;
    }

    public void setNbt(Inventory2 nbt) {
        this.nbt = nbt;
    }

    public Schema cachedSchema() {
        return SCHEMA;
    }

    public String toString() {
        return "BlockRecord{name=" + name + ", cropSeedId=" + cropSeedId + ", fruitId=" + fruitId + ", intValue=" + intValue
                + ", byteValue=" + byteValue + ", flag=" + flag + ", linked=" + linked + ", nbt=" + nbt + "}";
    }
}
