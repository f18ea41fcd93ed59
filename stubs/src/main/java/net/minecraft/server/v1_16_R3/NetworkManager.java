// Stand-in for the 1.16 server's NetworkManager (the version does not run here: never connected).
package net.minecraft.server.v1_16_R3;

import io.netty.channel.Channel;

public class NetworkManager {
    public Channel channel;
    public boolean isConnected() { return false; }
}
