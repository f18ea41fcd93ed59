// Stand-in for the 1.15 server's MinecraftKey: its key, the part after "namespace:".
package net.minecraft.server.v1_15_R1;

public class MinecraftKey {
    private final String key;

    public MinecraftKey(String key) {
        // Characters are not checked here, unlike the server, which throws on invalid ones.
        this.key = key.substring(key.indexOf(':') + 1);
    }

    public String getKey() {
        return key;
    }
}
