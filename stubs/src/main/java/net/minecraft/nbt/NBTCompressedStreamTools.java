// Stand-in for the 1.17+ servers' NBTCompressedStreamTools: a compound to a gzip stream and back. Encoding: a tag is
// its type id then its payload; a compound is (type, UTF name, payload)* ended by type 0; a list is the element
// type, the count, then the payloads; arrays are the length then the items; strings are UTF.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NBTCompressedStreamTools {
    private NBTCompressedStreamTools() {
    }

    public static NBTTagCompound a(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new GZIPInputStream(in))) {
            if (data.readByte() != 10) {
                throw new IOException("Root tag must be a compound");
            }
            return (NBTTagCompound) read(10, data);
        }
    }

    public static void a(NBTTagCompound compound, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
            data.writeByte(10);
            write(compound, data);
        }
    }

    static void write(NBTBase tag, DataOutput out) throws IOException {
        if (tag instanceof NBTTagCompound) {
            for (java.util.Map.Entry<String, NBTBase> e : ((NBTTagCompound) tag).map.entrySet()) {
                out.writeByte(e.getValue().getTypeId());
                out.writeUTF(e.getKey());
                write(e.getValue(), out);
            }
            out.writeByte(0);
        } else if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (NBTBase element : list.list) {
                write(element, out);
            }
        } else {
            Object v = ((NBTTagValue) tag).value;
            switch (tag.getTypeId()) {
                case 1: out.writeByte((Byte) v); break;
                case 2: out.writeShort((Short) v); break;
                case 3: out.writeInt((Integer) v); break;
                case 4: out.writeLong((Long) v); break;
                case 5: out.writeFloat((Float) v); break;
                case 6: out.writeDouble((Double) v); break;
                case 7: out.writeInt(((byte[]) v).length); out.write((byte[]) v); break;
                case 8: out.writeUTF((String) v); break;
                case 11: out.writeInt(((int[]) v).length); for (int i : (int[]) v) out.writeInt(i); break;
                case 12: out.writeInt(((long[]) v).length); for (long l : (long[]) v) out.writeLong(l); break;
                default: throw new IOException("Unknown tag type " + tag.getTypeId());
            }
        }
    }

    static NBTBase read(int type, DataInput in) throws IOException {
        switch (type) {
            case 1: return NBTTagByte.a(in.readByte());
            case 2: return NBTTagShort.a(in.readShort());
            case 3: return NBTTagInt.a(in.readInt());
            case 4: return NBTTagLong.a(in.readLong());
            case 5: return NBTTagFloat.a(in.readFloat());
            case 6: return NBTTagDouble.a(in.readDouble());
            case 7: byte[] b = new byte[in.readInt()]; in.readFully(b); return new NBTTagValue(7, b);
            case 8: return NBTTagString.a(in.readUTF());
            case 9:
                NBTTagList list = new NBTTagList();
                int elementType = in.readByte();
                for (int n = in.readInt(); n > 0; n--) {
                    list.list.add(read(elementType, in));
                }
                return list;
            case 10:
                NBTTagCompound compound = new NBTTagCompound();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.map.put(key, read(t, in));
                }
                return compound;
            case 11: int[] ints = new int[in.readInt()]; for (int j = 0; j < ints.length; j++) ints[j] = in.readInt(); return new NBTTagValue(11, ints);
            case 12: long[] longs = new long[in.readInt()]; for (int j = 0; j < longs.length; j++) longs[j] = in.readLong(); return new NBTTagValue(12, longs);
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
