/*
 * Three outcomes of a play request: played, cancelled or unknown emote.
 */
package ia.equipment;

public enum PlayResult {
    PLAY,
    CANCELLED,
    UNKNOWN_EMOTE
}
