package ia.equipment;

/** A check run before an action goes ahead. */
@FunctionalInterface
public interface Condition
{
    /**
     * True when the action may go ahead.
     */
    boolean call();
}
