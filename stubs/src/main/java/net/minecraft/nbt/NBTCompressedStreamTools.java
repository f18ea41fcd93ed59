// Stand-in for the 1.17+ servers' NBTCompressedStreamTools: a compound to a gzip stream and back (the common TagStreams).
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.craftbukkit.nbt.TagStreams;

public final class NBTCompressedStreamTools {
    private NBTCompressedStreamTools() {
    }

    public static NBTTagCompound a(InputStream in) throws IOException {
        return TagStreams.read(in, new NBTTagCompound());
    }

    public static void a(NBTTagCompound compound, OutputStream out) throws IOException {
        TagStreams.write(compound, out);
    }
}
