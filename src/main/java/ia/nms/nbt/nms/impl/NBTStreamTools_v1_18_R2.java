/*
 * Serializes an NBTTagCompound to and from file streams through NBTCompressedStreamTools for
 * INBTStreamTools. Both methods close the stream they are handed, and any failure, checked or
 * unchecked, is rethrown undeclared through Lombok.sneakyThrow.
 */
package ia.nms.nbt.nms.impl;

import ia.nms.nbt.nms.INBTStreamTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import lombok.Lombok;
import net.minecraft.nbt.NBTCompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class NBTStreamTools_v1_18_R2 implements INBTStreamTools {

    public NBTStreamTools_v1_18_R2() {
    }

    @Override
    public NBTTagCompound read(FileInputStream inputsteam) {
        try {
            NBTTagCompound compound;
            try {
                compound = NBTCompressedStreamTools.a(inputsteam);
            } finally {
                inputsteam.close();
            }

            return compound;
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    public void writeCompressed(NBTTagCompound nbttagcompound, FileOutputStream outputsteam) {
        try {
            try {
                NBTCompressedStreamTools.a(nbttagcompound, outputsteam);
            } finally {
                outputsteam.close();
            }

        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    @Override
    public void write(Object target, FileOutputStream outputsteam) {
        // Because the cast sits outside writeCompressed's try, a target of the wrong type throws
        // ClassCastException and the stream stays open.
        this.writeCompressed((NBTTagCompound) target, outputsteam);
    }
}
