// Stand-in for the 1.17+ servers' EntityTypes (compile-only).
package net.minecraft.world.entity;

public class EntityTypes<T> {
}
