/*
 * Turns a custom block's numeric id into the vanilla BlockData that shows it. The data is built
 * once in the constructor from the item's placement type and cloned on each placement. While
 * building, it also records each state property as a string in extraValues. The static helpers
 * give the instrument a block makes a note block above it play: a stored custom value comes first,
 * and vanilla answers are cached per material until clear() runs.
 */
package ia.equipment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ia.nms.blocks.BlockHelper;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;

/**
 * The placed model of a custom block: the vanilla block state its id stands for. REAL ids 0-190
 * are mushroom block face sets, REAL_TRANSPARENT 193-254 chorus plant face sets, REAL_NOTE 256-1005
 * note block states, REAL_WIRE 1008-1135 tripwire states, FIRE 1-15 fire ages; TILE is a spawner.
 */
public class BlockInstruments {
    /**
     * Maps Material to Instrument; getInstrument fills it lazily and clear() empties it.
     */
    private static final Map instrumentCache = new HashMap();
    /**
     * Bit i of a face set turns on FACES[i], counting from bit 0, so this order must stay fixed or
     * stored ids would show other faces.
     */
    private static final BlockFace[] FACES = {BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST};
    private static final BlockFace[] WIRE_FACES = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
    /**
     * Indexed by Instrument ordinal to give the name written to extraValues.
     */
    private static final String[] INSTRUMENT_NAMES = {"harp", "basedrum", "snare", "hat", "bass", "flute", "bell", "guitar", "chime",
            "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling"};

    public final ItemHolder item;
    public final int blockId;
    public final BreakParticles breakParticles;
    public final boolean placeAbove;
    public final boolean placeableOnOtherWire;
    public final boolean placeableOnWater;
    public final boolean placeableOnLava;
    public final int rotX;
    public final int rotY;
    public final List variants;
    public int fireAge;
    public Material breakParticlesMaterial;
    public CustomItem breakParticlesItem;
    private final BlockData blockData;
    /**
     * A LinkedHashMap, so properties keep the order they were put in.
     */
    private final HashMap extraValues = new LinkedHashMap();

    public BlockInstruments(ItemHolder item, int blockId, BreakParticles breakParticles, boolean placeAbove, boolean placeableOnOtherWire,
                            boolean placeableOnWater, boolean placeableOnLava, int rotX, int rotY, List variants) {
        this.item = item;
        this.blockId = blockId;
        this.breakParticles = breakParticles;
        this.placeAbove = placeAbove;
        this.placeableOnOtherWire = placeableOnOtherWire;
        this.placeableOnWater = placeableOnWater;
        this.placeableOnLava = placeableOnLava;
        this.rotX = rotX;
        this.rotY = rotY;
        this.variants = variants;
        this.blockData = createBlockData(item.placementType, blockId);
    }

    private BlockData createBlockData(PlacementType type, int id) {
        switch (type) {
            case REAL: {
                // Each material covers 64 face sets. Id 70 gives index 1, RED_MUSHROOM_BLOCK, with
                // bits 6, so EAST and NORTH are on.
                Material material = new Material[]{Material.BROWN_MUSHROOM_BLOCK, Material.RED_MUSHROOM_BLOCK, Material.MUSHROOM_STEM}[id / 64];
                return faces(Bukkit.createBlockData(material), id % 64);
            }
            case REAL_TRANSPARENT:
                return faces(Bukkit.createBlockData(Material.CHORUS_PLANT), id - 192);
            case REAL_NOTE: {
                int n = id - 256;
                // noteBlock uses the same n arithmetic, so the extra values below must follow it.
                NoteBlock data = noteBlock(id);
                extraValues.put("instrument", INSTRUMENT_NAMES[data.getInstrument().ordinal()]);
                extraValues.put("note", String.valueOf(n % 25));
                extraValues.put("powered", String.valueOf(n >= 375));
                return data;
            }
            // n uses seven bits: 1 attached, 2 disarmed, 4 powered, then 8, 16, 32 and 64 for
            // north, south, east and west. Id 1019 gives n 11, so attached, disarmed and north are
            // on.
            case REAL_WIRE: {
                int n = id - 1008;
                Tripwire data = (Tripwire) Bukkit.createBlockData(Material.TRIPWIRE);
                data.setAttached((n & 1) != 0);
                data.setDisarmed((n & 2) != 0);
                data.setPowered((n & 4) != 0);
                extraValues.put("attached", String.valueOf((n & 1) != 0));
                extraValues.put("disarmed", String.valueOf((n & 2) != 0));
                extraValues.put("powered", String.valueOf((n & 4) != 0));
                for (int i = 0; i < 4; i++) {
                    boolean has = (n & (8 << i)) != 0;
                    data.setFace(WIRE_FACES[i], has);
                    extraValues.put(WIRE_FACES[i].name().toLowerCase(), String.valueOf(has));
                }
                return data;
            }
            case FIRE: {
                // Only FIRE sets fireAge; every other type leaves it at 0.
                fireAge = id;
                Ageable data = (Ageable) Bukkit.createBlockData(Material.FIRE);
                data.setAge(id);
                extraValues.put("age", String.valueOf(id));
                return data;
            }
            default:
                // Any type not listed above, TILE included, shows as a spawner.
                return Bukkit.createBlockData(Material.SPAWNER);
        }
    }

    /** The note block state a REAL_NOTE id stands for. */
    static NoteBlock noteBlock(int id) {
        // n runs 0 to 749, covering 25 notes by 15 instruments twice; the second half (n from 375)
        // is powered. The instrument index skips the first Instrument constant. Id 300 gives n 44:
        // note 19, index 2, not powered.
        int n = id - 256;
        NoteBlock data = (NoteBlock) Bukkit.createBlockData(Material.NOTE_BLOCK);
        data.setInstrument(Instrument.values()[(n / 25) % 15 + 1]);
        data.setNote(new Note(n % 25));
        data.setPowered(n >= 375);
        return data;
    }

    private BlockData faces(BlockData data, int bits) {
        for (int i = 0; i < FACES.length; i++) {
            // Each face is set explicitly, on or off, so the result depends only on the bits. For
            // example, bits 17 turn on DOWN and UP only.
            boolean has = (bits & (1 << i)) != 0;
            ((MultipleFacing) data).setFace(FACES[i], has);
            extraValues.put(FACES[i].name().toLowerCase(), String.valueOf(has));
        }
        return data;
    }

    /**
     * Puts this block's state into the world.
     */
    public void place(Block block, boolean physics) {
        // Places a clone, so the template stays the same for later placements. physics decides
        // whether neighbours get block updates.
        block.setBlockData(blockData.clone(), physics);
    }

    public Material getMaterial() {
        return blockData.getMaterial();
    }

    public HashMap getExtraValues() {
        return extraValues;
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public void setBreakParticlesMaterial(Material material) {
        this.breakParticlesMaterial = material;
    }

    public void setBreakParticlesItem(CustomItem item) {
        this.breakParticlesItem = item;
    }

    public static void clear() {
        instrumentCache.clear();
    }

    /**
     * The instrument a note block above this block plays: the one stored for a custom block,
     * otherwise the vanilla one of the material.
     */
    public static Instrument getInstrument(Block block) {
        // A stored byte wins only when BlockHelper knows it as an instrument; otherwise the
        // material decides.
        Byte stored = PluginCore.getInstance().getChunkData(block).getBlockByte(block);
        if (stored != null && BlockHelper.getInstrumentById(stored) != null) return BlockHelper.getInstrumentById(stored);
        return (Instrument) instrumentCache.computeIfAbsent(block.getType(), m -> vanillaInstrument((Material) m));
    }

    private static Instrument vanillaInstrument(Material material) {
        String name = material.name();
        // Checks run top to bottom and the first match wins. SANDSTONE hits the sand rule before
        // the stone one, GLOWSTONE gets PLING before the STONE rule, and SOUL_SAND is kept out of
        // the sand rule so it reaches COW_BELL.
        if (Tag.PLANKS.isTagged(material) || Tag.LOGS.isTagged(material) || name.endsWith("_WOOD")) return Instrument.BASS_GUITAR;
        if ((name.contains("SAND") && !name.equals("SOUL_SAND")) || name.equals("GRAVEL") || name.endsWith("CONCRETE_POWDER")) return Instrument.SNARE_DRUM;
        if (name.contains("GLASS") || name.equals("SEA_LANTERN") || name.equals("BEACON")) return Instrument.STICKS;
        if (name.equals("GOLD_BLOCK")) return Instrument.BELL;
        if (name.equals("CLAY")) return Instrument.FLUTE;
        if (name.equals("PACKED_ICE")) return Instrument.CHIME;
        if (Tag.WOOL.isTagged(material)) return Instrument.GUITAR;
        if (name.equals("BONE_BLOCK")) return Instrument.XYLOPHONE;
        if (name.equals("IRON_BLOCK")) return Instrument.IRON_XYLOPHONE;
        if (name.equals("SOUL_SAND")) return Instrument.COW_BELL;
        if (name.equals("PUMPKIN")) return Instrument.DIDGERIDOO;
        if (name.equals("EMERALD_BLOCK")) return Instrument.BIT;
        if (name.equals("HAY_BLOCK")) return Instrument.BANJO;
        if (name.equals("GLOWSTONE")) return Instrument.PLING;
        // Matches by name, so REDSTONE_ORE, for example, falls here; anything unmatched plays
        // PIANO.
        if (name.contains("STONE") || name.contains("ORE") || name.contains("BRICK") || name.equals("OBSIDIAN") || name.equals("NETHERRACK")) return Instrument.BASS_DRUM;
        return Instrument.PIANO;
    }
}
