// Stand-in for the 1.17+ servers' DataWatcherObject: a() is the entry's index.
package net.minecraft.network.syncher;

public class DataWatcherObject<T> {
    private final int index;

    public DataWatcherObject(int index) {
        this.index = index;
    }

    public int a() { return index; }
}
