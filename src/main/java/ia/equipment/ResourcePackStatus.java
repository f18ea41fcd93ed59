/*
 * Per-player pack phase; NONE is never stored and means untracked.
 */
package ia.equipment;

public enum ResourcePackStatus {
    SERVER_SENT,
    PLAYER_DOWNLOADING,
    NONE;
}
