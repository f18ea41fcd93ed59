// Stand-in for the 1.17+ servers' EnumInteractionResult.
package net.minecraft.world;

public enum EnumInteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL
}
