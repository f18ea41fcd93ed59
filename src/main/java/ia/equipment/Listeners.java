package ia.equipment;

/** The plugin's event helper under the name the core's teardown uses (see EventCaller). */
public class Listeners extends EventCaller
{
    /** The core's teardown: a module takes itself down (its own unregister), another listener only loses its handlers. */
    public static void unregister(Object listener)
    {
        // A Module may override unregister, so dispatching on the type lets that override run
        // instead of plain handler removal.
        if (listener instanceof Module)
            ((Module) listener).unregister();
        else
            EventCaller.unregister(listener);
    }
}
