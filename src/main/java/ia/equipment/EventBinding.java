package ia.equipment;

/** An EventRegistration under the name some listeners use. */
public class EventBinding extends EventRegistration
{
    /**
     * Passes both arguments on unchanged; behaves as EventRegistration.
     */
    public EventBinding(Class eventType, ItemEventCallback executor)
    {
        super(eventType, executor);
    }
}
