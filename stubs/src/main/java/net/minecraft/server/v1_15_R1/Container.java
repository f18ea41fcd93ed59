// Stand-in for the 1.15 server's Container: an open window of a player, known to the client by its window id (0: the
// player's own inventory).
package net.minecraft.server.v1_15_R1;

public class Container {
    public final int windowId;

    public Container(int windowId) {
        this.windowId = windowId;
    }
}
