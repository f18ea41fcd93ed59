// Stand-in for ViaVersion's API interface: the protocol number of a player's client.
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI {
    int getPlayerVersion(UUID uuid);
}
