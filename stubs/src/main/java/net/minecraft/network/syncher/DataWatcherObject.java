// Stand-in for the 1.17+ servers' DataWatcherObject (compile-only): a() is the entry's index.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    public int a() { return 0; }
}
