// Stand-in server: the NBTCompressedStreamTools of every version: a compound to a gzip stream and back. Encoding: a tag
// is its type id then its payload; a compound is (type, UTF name, payload)* ended by type 0; a list is the element
// type, the count, then the payloads; arrays are the length then the items; strings are UTF.
package org.bukkit.craftbukkit.nbt;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TagStreams {
    private TagStreams() {
    }

    /** Reads the stream's compound into the given empty one of the running version. */
    public static <C extends TagCompound<?, ?, ?>> C read(InputStream in, C root) throws IOException {
        try (DataInputStream data = new DataInputStream(new GZIPInputStream(in))) {
            // No root name is read after the type byte. The servers' files carry one, so they do
            // not load here.
            if (data.readByte() != 10) {
                throw new IOException("Root tag must be a compound");
            }
            root.readPayload(data);
            return root;
        }
    }

    public static void write(TagCompound<?, ?, ?> compound, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
            // Likewise, no root name is written.
            data.writeByte(10);
            writeTag(compound, data);
        }
    }

    private static void writeTag(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof TagCompound) {
            for (Map.Entry<String, ? extends Tag> e : ((TagCompound<?, ?, ?>) tag).map.entrySet()) {
                out.writeByte(e.getValue().getTypeId());
                out.writeUTF(e.getKey());
                writeTag(e.getValue(), out);
            }
            out.writeByte(0);
        } else if (tag instanceof TagList) {
            TagList<?, ?, ?> list = (TagList<?, ?, ?>) tag;
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (Tag element : list.list) {
                writeTag(element, out);
            }
        } else {
            Object v = ((TagValue) tag).value;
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
}
