// Stand-in for the 1.16 server's NBT list tag (the version does not run here: only the members called, empty).
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;

public class NBTTagList extends ArrayList<NBTBase> implements NBTBase {
    public NBTTagCompound getCompound(int i) { return null; }
    public NBTTagList b(int i) { return null; }
    public short d(int i) { return 0; }
    public int e(int i) { return 0; }
    public int[] f(int i) { return null; }
    public double getDoubleAt(int i) { return 0; }
    public float i(int i) { return 0; }
    public String getString(int i) { return null; }
}
