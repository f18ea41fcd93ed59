/*
 * Possible outcomes of resolving a custom block break attempt.
 */
package ia.equipment;

enum BreakResult {
    MSG,
    CANCEL,
    CREATIVE_ALLOW,
    WRONG_BUT_DO_NOTHING,
    RIGHT_TOOL
}
