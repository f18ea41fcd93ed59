/*
 * Outcome of an action, which either succeeded or failed.
 */
package ia.equipment;

public enum ActionResult {
    SUCCESS,
    FAILED
}
