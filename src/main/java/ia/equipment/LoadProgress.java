/*
 * Records named load steps in order of first start and sums whole milliseconds per name; each step
 * closes the one before it, and finish must close the last before printSummary logs the totals.
 */
package ia.equipment;

import java.util.LinkedHashMap;
import java.util.Map;

/** The steps of a load and how long each took, for debug.performance.loading-ms. */
public class LoadProgress
{
    private final LinkedHashMap<String, Long> millisByStep = new LinkedHashMap<>();
    private String current;
    private long stepStart;

    public synchronized void step(String name)
    {
        // Closing the running step here keeps steps from overlapping, so callers need not call
        // finish between steps.
        finish();
        current = name;
        stepStart = System.nanoTime();
    }

    public synchronized void finish()
    {
        if (current != null)
            millisByStep.merge(current, (System.nanoTime() - stepStart) / 1_000_000L, Long::sum);
        current = null;
    }

    public synchronized void printSummary()
    {
        for (Map.Entry<String, Long> e : millisByStep.entrySet())
            Logger.info("&7  [Init] " + e.getKey() + ": &b" + e.getValue() + "ms");
    }
}
