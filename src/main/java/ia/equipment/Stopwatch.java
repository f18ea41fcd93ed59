package ia.equipment;

/** Milliseconds since it was created. */
public class Stopwatch
{
    private final long start = System.nanoTime();

    public long elapsed()
    {
        // Whole milliseconds, rounded down: 1_999_999 ns elapsed gives 1.
        return (System.nanoTime() - start) / 1_000_000L;
    }
}
