/*
 * Wraps a concurrent key set so that additions are checked against the class given to create.
 */
package ia.equipment;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A thread-safe set that only takes values of one type. */
public class TypedSet<T>
{
    private final Class<T> type;
    private final Set<T> values = ConcurrentHashMap.newKeySet();

    private TypedSet(Class<T> type)
    {
        this.type = type;
    }

    public static <T> TypedSet<T> create(Class<T> type)
    {
        return new TypedSet<>(type);
    }

    public void add(T value)
    {
        // The cast throws for a value of another type that was passed through raw or unchecked
        // code; a null passes the cast, but the key set rejects it.
        values.add(type.cast(value));
    }

    public void remove(Object value)
    {
        values.remove(value);
    }

    public boolean contains(Object value)
    {
        // The concurrent key set throws on a null lookup, so null is answered false here first.
        return value != null && values.contains(value);
    }

    public void clear()
    {
        values.clear();
    }
}
