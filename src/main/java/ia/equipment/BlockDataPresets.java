/*
 * Holds fixed block data presets for a set of block types, built once when the class loads.
 * createBlockData gives each type a known state. Note blocks get a fixed note, instrument and
 * unpowered flag, mushroom blocks and chorus plant get every face set, fire gets age 0, and
 * tripwire keeps the server default. getBlockData maps a material to its shared preset and returns
 * null for anything else, including air, so callers must handle null. Every caller receives the
 * same instance, so any change made to it is seen by all later callers.
 */
package ia.equipment;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;

public class BlockDataPresets {

    public static final BlockData mushroomStem = createBlockData(Material.MUSHROOM_STEM);
    public static final BlockData brownMushroomBlock = createBlockData(Material.BROWN_MUSHROOM_BLOCK);
    public static final BlockData redMushroomBlock = createBlockData(Material.RED_MUSHROOM_BLOCK);
    public static final BlockData chorusPlant = createBlockData(Material.CHORUS_PLANT);
    public static final NoteBlock noteBlock;
    static
    {
        noteBlock = (NoteBlock) createBlockData(Material.NOTE_BLOCK);
    }
    public static final BlockData fire;
    static
    {
        fire = createBlockData(Material.FIRE);
    }
    public static final BlockData tripwire;
    static
    {
        tripwire = createBlockData(Material.TRIPWIRE);
    }
    /**
     * Air is created directly rather than through createBlockData, and getBlockData never returns
     * it.
     */
    public static final BlockData air;
    static
    {
        air = Bukkit.createBlockData(Material.AIR);
    }

    /**
     * Create a BlockData instance for a specific material with preset values.
     * @param material The material to create BlockData for.
     * @return The created BlockData instance.
     */
    private static BlockData createBlockData(Material material) {
        BlockData blockData;
        switch (material) {
            case NOTE_BLOCK:
                NoteBlock noteBlock = (NoteBlock) Bukkit.createBlockData(material);
                // Note 0, piano and unpowered give note blocks one fixed state.
                noteBlock.setNote(new Note(0));
                noteBlock.setPowered(false);
                noteBlock.setInstrument(Instrument.PIANO);
                blockData = noteBlock;
                break;
            case MUSHROOM_STEM:
            case BROWN_MUSHROOM_BLOCK:
            case RED_MUSHROOM_BLOCK:
            case CHORUS_PLANT:
                MultipleFacing mushroomBlock = (MultipleFacing) Bukkit.createBlockData(material);
                // Setting all six faces gives each of these multiple-facing types a single fixed
                // state.
                mushroomBlock.setFace(BlockFace.NORTH, true);
                mushroomBlock.setFace(BlockFace.SOUTH, true);
                mushroomBlock.setFace(BlockFace.EAST, true);
                mushroomBlock.setFace(BlockFace.WEST, true);
                mushroomBlock.setFace(BlockFace.DOWN, true);
                mushroomBlock.setFace(BlockFace.UP, true);
                blockData = mushroomBlock;
                break;
            case FIRE:
                Fire fire = (Fire) Bukkit.createBlockData(material);
                fire.setAge(0);
                blockData = fire;
                break;
            // Tripwire keeps the server default state, the same as the default branch.
            case TRIPWIRE:
                blockData = Bukkit.createBlockData(material);
                break;
            default:
                blockData = Bukkit.createBlockData(material);
                break;
        }
        return blockData;
    }

    /**
     * Get the BlockData instance for a specific material.
     *
     * @param material The material to get BlockData for.
     * @return The BlockData instance.
     */
    public static BlockData getBlockData(Material material) {
        switch (material) {
            case NOTE_BLOCK:
                return noteBlock;
            case MUSHROOM_STEM:
                return mushroomStem;
            case BROWN_MUSHROOM_BLOCK:
                return brownMushroomBlock;
            case RED_MUSHROOM_BLOCK:
                return redMushroomBlock;
            case CHORUS_PLANT:
                return chorusPlant;
            case FIRE:
                return fire;
            case TRIPWIRE:
                return tripwire;
            // Air and every material without a preset give null.
            default:
                return null;
        }
    }

}
