package ia.equipment;

/**
 * How a custom block is shown in the world: as a state of a vanilla block (mushroom blocks, note
 * block, chorus plant, tripwire), as a tile (spawner) or as fire.
 */
public enum PlacementType {
    /**
     * REAL writes into three files, one for each vanilla mushroom block.
     */
    REAL("brown_mushroom_block", "red_mushroom_block", "mushroom_stem"),
    REAL_NOTE("note_block"),
    REAL_TRANSPARENT("chorus_plant"),
    REAL_WIRE("tripwire"),
    TILE("spawner"),
    FIRE("fire");

    /**
     * getBlockstates returns this array itself, so callers must not change it.
     */
    private final String[] blockstates;

    PlacementType(String... blockstates) {
        this.blockstates = blockstates;
    }

    /**
     * The vanilla blockstates files this type writes into.
     */
    public String[] getBlockstates() {
        return blockstates;
    }
}
