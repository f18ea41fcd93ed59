/*
 * Counts packets per class and, once a second on an asynchronous task, prints each class's
 * smoothed rate and a total to standard output. recordPacket fills the shared map and printStats
 * reads and resets it.
 */
package ia.nms.packet;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.bukkit.Bukkit;

public class PacketRateCounter {

    /**
     * Shared map from packet class to its counter, created lazily by recordPacket.
     */
    public static HashMap countersByClass = new HashMap();

    public static void recordPacket(Class nms) {
        PacketRateCounter counter = (PacketRateCounter) countersByClass.computeIfAbsent(nms, (Function<Class, PacketRateCounter>) (key) -> {
            return new PacketRateCounter();
        });
        counter.packetCount++;
    }

    static {
        // Loading this class starts the report task, first after 20 ticks and then every 20 ticks.
        Bukkit.getScheduler().runTaskTimerAsynchronously(Main.getInstance(), PacketRateCounter::printStats, 20, 20);
    }

    static void printStats() {
        System.out.println("--------");
        System.out.println("Avg packets sent last 1 second.");
        float tot = 0;
        for (Map.Entry<Class, PacketRateCounter> entry : (Set<Map.Entry<Class, PacketRateCounter>>) countersByClass.entrySet()) {
            System.out.println(entry.getKey() + " | " + entry.getValue().updateAverage());
            tot += entry.getValue().updateAverage();
            // Resetting the count makes the next report cover only the following interval.
            entry.getValue().packetCount = 0;
        }
        System.out.println("# Total AVG: " + tot);
        System.out.println("--------");
    }

    // Blends the new value with the previous average
    static float smooth(float avg, float last) {
        return avg + 0.75f * (last - avg);
    }

    public int packetCount = 1;
    float averageRate = 1;

    public float updateAverage() {
        // The count is passed as avg and the old average as last, so the result is a quarter of
        // the count plus three quarters of the old average: count 8 and old average 4 give 8 +
        // 0.75 * (4 - 8) = 5.
        averageRate = smooth(packetCount, averageRate);
        return averageRate;
    }
}
