package ia.equipment;

import org.bukkit.event.Event;

/** The plugin's event helper under another name (see EventCaller). */
public class EventRegistrar extends EventCaller
{
    /**
     * Same answer as EventCaller.isOwnEvent, for an event of any type.
     */
    public static boolean isIgnored(Event event)
    {
        return isOwnEvent(event);
    }
}
