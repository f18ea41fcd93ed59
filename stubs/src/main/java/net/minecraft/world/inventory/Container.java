// Stand-in for the 1.17+ servers' Container: an open window of a player, known to the client by its window id, field j
// (0: the player's own inventory).
package net.minecraft.world.inventory;

public class Container {
    public final int j;

    public Container(int windowId) {
        j = windowId;
    }
}
