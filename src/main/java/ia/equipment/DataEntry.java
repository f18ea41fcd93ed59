/*
 * Pairs an int key with a String value and records in presenceBits which of the two has been set:
 * bit 1 for the key and bit 2 for the value. Getters return 0 or null when the bit is clear, and
 * the setters and clearers change the bit together with the value. DataEntrySchema reads and
 * writes the fields and bits directly.
 */
package ia.equipment;

import ia.sh.io.protostuff.Message;
import ia.sh.io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DataEntry implements Message {
    int key;
    String value;
    int presenceBits;
    public static final Schema SCHEMA = DataEntrySchema.INSTANCE;

    final DataEntry initialize() {
        return this;
    }

    public static DataEntry createDefault() {
        return create(true);
    }

    public static DataEntry create(boolean assignDefaultValues) {
        return assignDefaultValues ? (new DataEntry()).initialize() : new DataEntry();
    }

    public int getKey() {
        // Returns 0 whenever bit 1 is clear, even if the key field holds another number.
        return (this.presenceBits & 1) == 0 ? 0 : this.key;
    }

    public DataEntry setKey(int key) {
        this.key = key;
        this.presenceBits |= 1;
        return this;
    }

    public DataEntry clearKey() {
        this.key = 0;
        // -2 is all ones except the lowest bit, so only the key's presence bit is cleared.
        this.presenceBits &= -2;
        return this;
    }

    public boolean hasKey() {
        return (this.presenceBits & 1) == 1;
    }

    public String getValue() {
        return (this.presenceBits & 2) == 0 ? null : this.value;
    }

    public DataEntry setValue(String value) {
        this.value = value;
        this.presenceBits |= 2;
        return this;
    }

    public DataEntry clearValue() {
        this.value = null;
        // -3 clears only bit 2, the value's presence bit.
        this.presenceBits &= -3;
        return this;
    }

    public boolean hasValue() {
        return (this.presenceBits & 2) == 2;
    }

    public Schema cachedSchema() {
        return DataEntrySchema.INSTANCE;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            DataEntry that = (DataEntry)o;
            // Equality compares the raw fields and ignores presence. For example, an entry whose
            // key was explicitly set to 0 equals one whose key was never set.
            if (!Objects.equals(this.key, that.key)) {
                return false;
            } else {
                return Objects.equals(this.value, that.value);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = 1;
        result = 31 * result + Integer.hashCode(this.key);
        result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
        return result;
    }

    public String toString() {
        List<String> stringify = new ArrayList();
        // Only present fields are listed. With just key 5 set, the result is "DataEntry{key=5}".
        if (this.hasKey()) {
            stringify.add("key=" + this.getKey());
        }

        if (this.hasValue()) {
            stringify.add("value=" + this.getValue());
        }

        return "DataEntry{" + String.join(", ", stringify) + "}";
    }
}
