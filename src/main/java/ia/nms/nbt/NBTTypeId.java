package ia.nms.nbt;

/**
 * NBT tag type ids, for the element type of a list.
 */
public enum NBTTypeId {
    String(8),
    Compound(10);

    /**
     * The numeric type id handed to the server's list getters, e.g. 10 for compounds.
     */
    final int id;

    NBTTypeId(int id) {
        this.id = id;
    }
}
