// Stand-in for the 1.15 server's EnumInteractionResult.
package net.minecraft.server.v1_15_R1;

public enum EnumInteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
