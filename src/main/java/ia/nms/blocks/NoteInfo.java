package ia.nms.blocks;

import org.bukkit.Instrument;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable holder for a note result; the play methods fill only instrument and noteId, and the
 * other fields keep their defaults.
 */
public class NoteInfo {
    @Nullable
    public String label = null;
    public Instrument instrument;
    public byte noteId;
    public Object value;
    public float volume;
    public boolean enabled;
}
