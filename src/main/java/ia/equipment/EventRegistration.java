package ia.equipment;

/**
 * Pairs an event class with the callback to run when an event of that class
 * is dispatched for a custom item.
 */
public class EventRegistration {
    /**
     * The event class object that this listener is for
     */
    public final Class eventType;

    /**
     * The block of code to execute
     */
    public final ItemEventCallback executor;

    /**
     * dispatch matches eventType by exact class, so subclasses of it never reach this executor.
     */
    public EventRegistration(Class eventType, ItemEventCallback executor) {
        this.eventType = eventType;
        this.executor = executor;
    }
}
