// Stand-in for the 1.17+ servers' GenericAttributes (compile-only).
package net.minecraft.world.entity.ai.attributes;

public final class GenericAttributes {
    public static final AttributeBase a = new AttributeBase();
}
