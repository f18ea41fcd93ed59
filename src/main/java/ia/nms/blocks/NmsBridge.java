/*
 * Defines version-specific access to server internals for BlockHelper, plus default note-block
 * behaviour built on Bukkit calls. Implementations expose the material class whose static fields
 * BlockHelper reads into fieldValues, answer block queries and look up item ids. The note defaults
 * read the note from the block's data and take the instrument either from the block below or from
 * an ordinal id. They sound the note for players within 48 blocks and report the result in a
 * NoteInfo.
 */
package ia.nms.blocks;

import ia.equipment.BlockInstruments;
import ia.equipment.EntityUtils;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public interface NmsBridge {
    /**
     * As an interface field this is implicitly static and final, so one map is shared by every
     * implementation; v1_15_R1 uses it to cache item ids by Material.
     */
    HashMap idCache = new HashMap();

    Class getNmsMaterialClass();

    boolean isBlockInCategory(Block block, BlockCategory category);

    boolean isRaining(Block block);

    boolean isTileEntityType(Material material);

    boolean isTileEntity(Block block);

    boolean isReplaceable2(Block block);

    boolean isLiquid2(Block block);

    boolean isAirBelow(Block block);

    int getHighestBlockY2(Chunk chunk, int x, int z, HeightMap map);

    /**
     * Called by the BlockHelper constructor in place of its reflective field scan when
     * Settings.useDirectBinding is set.
     */
    void bind(BlockHelper helper);

    int getItemId(Material material);

    default Instrument getInstrument(Block block) {
        return BlockInstruments.getInstrument(block);
    }

    @Nullable
    default NoteInfo playNote(Block block) {
        Location location = EntityUtils.getBlockCenter(block);
        Instrument instrument = BlockInstruments.getInstrument(block.getRelative(BlockFace.DOWN));
        Location location1 = block.getLocation();
        Note note = ((NoteBlock)block.getBlockData()).getNote();

        for (Player player : (List<Player>) EntityUtils.getNearbyPlayers(location1, 48)) {
            player.playNote(location1, instrument, note);
            player.spawnParticle(Particle.NOTE, location, 1);
        }

        NoteInfo noteInfo = new NoteInfo();
        noteInfo.instrument = instrument;
        noteInfo.noteId = note.getId();
        return noteInfo;
    }

    @Nullable
    default NoteInfo playNoteById(Block block, byte id) {
        Location location = EntityUtils.getBlockCenter(block);
        // Any id without a matching Instrument ordinal yields null, which is then passed to
        // playNote and stored in the result.
        Instrument instrument = BlockHelper.getInstrumentById(id);
        Location location1 = block.getLocation();
        Note note = ((NoteBlock)block.getBlockData()).getNote();

        for (Player player : (List<Player>) EntityUtils.getNearbyPlayers(location1, 48)) {
            player.playNote(location1, instrument, note);
            player.spawnParticle(Particle.NOTE, location, 1);
        }

        NoteInfo noteInfo = new NoteInfo();
        noteInfo.instrument = instrument;
        noteInfo.noteId = note.getId();
        return noteInfo;
    }

    /**
     * Only instrument is set; noteId stays 0 and the block's own data is not read, so this works
     * on blocks that are not note blocks.
     */
    default NoteInfo getNoteInfo(Block block) {
        Instrument instrument = getInstrument(block.getRelative(BlockFace.DOWN));
        NoteInfo noteInfo = new NoteInfo();
        noteInfo.instrument = instrument;
        return noteInfo;
    }

    default Instrument getInstrumentBelow(Block block) {
        return getInstrument(block.getRelative(BlockFace.DOWN));
    }

    boolean isPlant(Material material);
}
