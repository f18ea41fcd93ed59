// Stand-in for the 1.16 server's NBTCompressedStreamTools (the version does not run here).
package net.minecraft.server.v1_16_R3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NBTCompressedStreamTools {
    public static NBTTagCompound a(InputStream in) throws IOException { throw new IOException("v1_16_R3 does not run here"); }
    public static void a(NBTTagCompound compound, OutputStream out) throws IOException { throw new IOException("v1_16_R3 does not run here"); }
}
