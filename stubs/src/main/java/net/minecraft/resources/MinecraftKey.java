// Stand-in for the 1.17+ servers' MinecraftKey: its key (the part after "namespace:") is getKey() in 1.17, a() later.
package net.minecraft.resources;

public class MinecraftKey {
    private final String key;

    public MinecraftKey(String key) {
        this.key = key.substring(key.indexOf(':') + 1);
    }

    public String getKey() {
        return key;
    }

    public String a() {
        return key;
    }
}
