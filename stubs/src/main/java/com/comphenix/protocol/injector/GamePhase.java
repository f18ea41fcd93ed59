// Stand-in for ProtocolLib's GamePhase: the connection phase a listener wants (the stand-in server has only PLAYING).
package com.comphenix.protocol.injector;

public enum GamePhase {
    LOGIN, PLAYING, BOTH
}
