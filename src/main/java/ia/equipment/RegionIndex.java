/*
 * Stores the set of repaired chunk ids as protostuff bytes in index.dat inside the given folder;
 * load and save are synchronized on the instance.
 */
package ia.equipment;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffIOUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Per-folder index kept beside the region files: the ids of the chunks already repaired
 * (FixedGlitchedChunks).
 */
public class RegionIndex {
    private final File file;
    public FixedGlitchedChunks fixedChunks = FixedGlitchedChunks.createDefault();

    public RegionIndex(File folder) {
        this.file = new File(folder, "index.dat");
    }

    public synchronized void load() throws IOException {
        // With no file, the current fixedChunks set stays as it is.
        if (!file.exists()) return;
        // The data is read into a new object and swapped in only after a full read, so a failing
        // read keeps the old set.
        FixedGlitchedChunks read = FixedGlitchedChunks.createDefault();
        ProtostuffIOUtil.mergeFrom(Files.readAllBytes(file.toPath()), read, FixedGlitchedChunks.SCHEMA);
        fixedChunks = read;
    }

    public synchronized void save() throws IOException {
        // An empty set is not written, and any existing file is left untouched.
        if (fixedChunks.getItemCount() == 0) return;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ProtostuffIOUtil.toByteArray(fixedChunks, FixedGlitchedChunks.SCHEMA, LinkedBuffer.allocate()));
    }
}
