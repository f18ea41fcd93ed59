// Stand-in for the 1.16 server's NBT compound (the version does not run here: only the members called, empty).
package net.minecraft.server.v1_16_R3;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NBTTagCompound implements NBTBase {
    /**
     * Setters here drop their value and hasKey stays false, whereas the 1.16 server's compound
     * stores each one under its key.
     */
    public void setByte(String k, byte v) { }
    public void setShort(String k, short v) { }
    public void setInt(String k, int v) { }
    public void setLong(String k, long v) { }
    public void setFloat(String k, float v) { }
    public void setDouble(String k, double v) { }
    public void setString(String k, String v) { }
    public void setByteArray(String k, byte[] v) { }
    public void setIntArray(String k, int[] v) { }
    public void setBoolean(String k, boolean v) { }
    public NBTBase set(String k, NBTBase v) { return null; }
    public void a(String k, UUID v) { }
    public void a(String k, long[] v) { }
    public void b(String k, List<?> v) { }
    public void c(String k, List<?> v) { }
    public boolean hasKey(String k) { return false; }
    public boolean b(String k) { return false; }
    public UUID a(String k) { return null; }
    public byte getByte(String k) { return 0; }
    public short getShort(String k) { return 0; }
    public int getInt(String k) { return 0; }
    public long getLong(String k) { return 0; }
    public float getFloat(String k) { return 0; }
    public double getDouble(String k) { return 0; }
    /**
     * Null here, where the server's compound gives an empty string for a missing key.
     */
    public String getString(String k) { return null; }
    public byte[] getByteArray(String k) { return null; }
    public int[] getIntArray(String k) { return null; }
    public long[] getLongArray(String k) { return null; }
    public boolean getBoolean(String k) { return false; }
    public NBTTagCompound getCompound(String k) { return null; }
    public NBTTagList getList(String k, int type) { return null; }
    public Set<String> getKeys() { return null; }
    public boolean isEmpty() { return true; }
    public void remove(String k) { }
    public NBTTagCompound a(NBTTagCompound other) { return this; }
}
