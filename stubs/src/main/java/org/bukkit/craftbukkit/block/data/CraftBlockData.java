// Stand-in server: block data, a material with its state properties (kept by name, as the game does). The nested
// subclasses give the materials that have them the NoteBlock, MultipleFacing, Fire, Levelled and Ageable views.
package org.bukkit.craftbukkit.block.data;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;

public class CraftBlockData implements BlockData {
    private static final EnumSet<BlockFace> FIVE = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST,
            BlockFace.UP);
    private static final EnumSet<BlockFace> SIX = EnumSet.range(BlockFace.NORTH, BlockFace.DOWN);

    protected final Material material;
    protected Map<String, Object> state = new TreeMap<>();

    public CraftBlockData(Material material) {
        if (!material.isBlock()) {
            throw new IllegalArgumentException(material + " is not a block");
        }
        this.material = material;
    }

    /** The material's default block data, of the subclass that fits it. */
    public static CraftBlockData newData(Material material) {
        switch (material) {
            case NOTE_BLOCK:
                return new NoteBlockData(material);
            case BROWN_MUSHROOM_BLOCK:
            case RED_MUSHROOM_BLOCK:
            case MUSHROOM_STEM:
                return new Facing(material, SIX, true);
            case CHORUS_PLANT:
                return new Facing(material, SIX, false);
            case VINE:
                return new Facing(material, FIVE, false);
            case TRIPWIRE:
                return new Wire(material);
            case FIRE:
                return new FireData(material);
            case WATER:
            case LAVA:
            // LIGHT starts at level 0 here and has no waterlogged property, while in the game a
            // new light block's level is 15.
            case LIGHT:
                return new Level(material);
            case WHEAT:
            case CARROTS:
            case POTATOES:
                return new Age(material, 7);
            case BEETROOTS:
            case SWEET_BERRY_BUSH:
                return new Age(material, 3);
            default:
                // Any other material gets data with no state properties at all, so blocks that
                // have them in the game (stairs, doors, logs) show none here and getAsString gives
                // the bare key.
                return new CraftBlockData(material);
        }
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        StringBuilder b = new StringBuilder(material.getKey().toString());
        if (!state.isEmpty()) {
            b.append('[');
            for (Map.Entry<String, Object> e : state.entrySet()) {
                Object v = e.getValue();
                b.append(e.getKey()).append('=').append(v instanceof Instrument ? instrumentName((Instrument) v)
                        : v.toString().toLowerCase(Locale.ROOT)).append(',');
            }
            b.setCharAt(b.length() - 1, ']');
        }
        return b.toString();
    }

    private static String instrumentName(Instrument instrument) {
        switch (instrument) {
            case PIANO:
                return "harp";
            case BASS_DRUM:
                return "basedrum";
            case SNARE_DRUM:
                return "snare";
            case STICKS:
                return "hat";
            case BASS_GUITAR:
                return "bass";
            default:
                return instrument.name().toLowerCase(Locale.ROOT);
        }
    }

    @Override
    public boolean matches(BlockData data) {
        return equals(data);
    }

    @Override
    public CraftBlockData clone() {
        try {
            CraftBlockData copy = (CraftBlockData) super.clone();
            copy.state = new TreeMap<>(state);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    protected int range(String key, int value, int max) {
        if (value < 0 || value > max) {
            throw new IllegalArgumentException("Invalid " + key + " " + value + " for " + material + ", must be 0.." + max);
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlockData && ((CraftBlockData) o).material == material && ((CraftBlockData) o).state.equals(state);
    }

    @Override
    public int hashCode() {
        return material.hashCode() * 31 + state.hashCode();
    }

    @Override
    public String toString() {
        return "CraftBlockData{" + getAsString() + "}";
    }

    public static class NoteBlockData extends CraftBlockData implements NoteBlock {
        NoteBlockData(Material material) {
            super(material);
            state.put("instrument", Instrument.PIANO);
            state.put("note", 0);
            state.put("powered", false);
        }

        @Override
        public Instrument getInstrument() {
            return (Instrument) state.get("instrument");
        }

        @Override
        public void setInstrument(Instrument instrument) {
            state.put("instrument", instrument);
        }

        @Override
        public Note getNote() {
            return new Note((Integer) state.get("note"));
        }

        @Override
        public void setNote(Note note) {
            state.put("note", (int) note.getId());
        }

        @Override
        public boolean isPowered() {
            return (Boolean) state.get("powered");
        }

        @Override
        public void setPowered(boolean powered) {
            state.put("powered", powered);
        }
    }

    public static class Facing extends CraftBlockData implements MultipleFacing {
        private final Set<BlockFace> allowed;

        Facing(Material material, Set<BlockFace> allowed, boolean all) {
            super(material);
            this.allowed = allowed;
            for (BlockFace face : allowed) {
                state.put(face.name().toLowerCase(Locale.ROOT), all);
            }
        }

        @Override
        public boolean hasFace(BlockFace face) {
            return Boolean.TRUE.equals(state.get(face.name().toLowerCase(Locale.ROOT)));
        }

        @Override
        public void setFace(BlockFace face, boolean has) {
            if (!allowed.contains(face)) {
                throw new IllegalArgumentException("Invalid face " + face + " for " + material);
            }
            state.put(face.name().toLowerCase(Locale.ROOT), has);
        }
    }

    public static class Wire extends Facing implements Tripwire {
        Wire(Material material) {
            super(material, EnumSet.range(BlockFace.NORTH, BlockFace.WEST), false);
            state.put("attached", false);
            state.put("disarmed", false);
            state.put("powered", false);
        }

        @Override
        public boolean isAttached() {
            return (Boolean) state.get("attached");
        }

        @Override
        public void setAttached(boolean attached) {
            state.put("attached", attached);
        }

        @Override
        public boolean isDisarmed() {
            return (Boolean) state.get("disarmed");
        }

        @Override
        public void setDisarmed(boolean disarmed) {
            state.put("disarmed", disarmed);
        }

        @Override
        public boolean isPowered() {
            return (Boolean) state.get("powered");
        }

        @Override
        public void setPowered(boolean powered) {
            state.put("powered", powered);
        }
    }

    public static class FireData extends Facing implements Fire {
        FireData(Material material) {
            super(material, FIVE, false);
            state.put("age", 0);
        }

        @Override
        public int getAge() {
            return (Integer) state.get("age");
        }

        @Override
        public void setAge(int age) {
            state.put("age", range("age", age, 15));
        }

        @Override
        public int getMaximumAge() {
            return 15;
        }
    }

    public static class Level extends CraftBlockData implements Levelled {
        Level(Material material) {
            super(material);
            state.put("level", 0);
        }

        @Override
        public int getLevel() {
            return (Integer) state.get("level");
        }

        @Override
        public void setLevel(int level) {
            state.put("level", range("level", level, 15));
        }

        @Override
        public int getMaximumLevel() {
            return 15;
        }
    }

    public static class Age extends CraftBlockData implements Ageable {
        private final int max;

        Age(Material material, int max) {
            super(material);
            this.max = max;
            state.put("age", 0);
        }

        @Override
        public int getAge() {
            return (Integer) state.get("age");
        }

        @Override
        public void setAge(int age) {
            state.put("age", range("age", age, max));
        }

        @Override
        public int getMaximumAge() {
            return max;
        }
    }
}
