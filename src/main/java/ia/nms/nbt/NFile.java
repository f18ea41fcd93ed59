package ia.nms.nbt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import ia.nms.nbt.nms.INBTStreamTools;
import ia.nms.reflection.Reflection;

/**
 * The compound stored in a (compressed) NBT file; empty when the file does not exist.
 */
public abstract class NFile extends NCompound {
    static final INBTStreamTools streams = Reflection.create(INBTStreamTools.class, null);

    public NFile(File file) throws FileNotFoundException {
        // A missing file gives a new empty compound instead of an exception. A file that
        // disappears after the check still throws FileNotFoundException.
        super(file.exists() ? streams.read(new FileInputStream(file)) : compounds.newCompound());
    }
}
