/*
 * Loads or saves one NBTTagCompound through NBTCompressedStreamTools.a on a file stream. The
 * stream passed to read or writeCompound is closed when the call ends, and checked exceptions
 * escape undeclared via @SneakyThrows.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.INBTStreamTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import lombok.SneakyThrows;

import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class NBTStreamTools_v1_19_R3 implements INBTStreamTools {

    public NBTStreamTools_v1_19_R3() {}

    @Override
    @SneakyThrows
    public NBTTagCompound read(FileInputStream stream) {
        // Closing here hands stream ownership to this method, and the stream closes even when the
        // call inside throws.
        try (stream) {
            return NBTCompressedStreamTools.a(stream);
        }
    }

    @SneakyThrows
    public void writeCompound(NBTTagCompound compound, FileOutputStream stream) {
        try (stream) {
            NBTCompressedStreamTools.a(compound, stream);

        }
    }

    @Override
    public void write(Object object, FileOutputStream stream) {
        // A wrong argument type fails this cast before writeCompound's try block runs, so no close
        // happens in that case.
        writeCompound((NBTTagCompound) object, stream);
    }
}
