// Stand-in for the 1.17+ servers' AttributeBase (compile-only).
package net.minecraft.world.entity.ai.attributes;

public class AttributeBase {
}
