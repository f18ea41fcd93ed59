// Stand-in for the 1.16 server's NBT tag interface (the version does not run here).
package net.minecraft.server.v1_16_R3;

public interface NBTBase {
}
