// Stand-in for the author's library's bStats Metrics: no network; every 30 minutes (first after 5) it builds the data it
// would submit (service id, plugin, custom chart values) and records it in getSubmitted().
package dev.lone.LoneLibs;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final Plugin plugin;
    private final int serviceId;
    private final List<SimplePie> charts = new CopyOnWriteArrayList<>();
    private final List<JsonObject> submitted = new CopyOnWriteArrayList<>();

    public Metrics(Plugin plugin, int serviceId) {
        this.plugin = plugin;
        this.serviceId = serviceId;
        // The timer here starts whatever the server's bStats config says, while bStats skips
        // collecting and sending data when it is disabled there.
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::submitData, 20L * 60 * 5, 20L * 60 * 30);
    }

    public void addCustomChart(SimplePie chart) {
        charts.add(chart);
    }

    /** Builds what would be sent now and records it; returns it. */
    public JsonObject submitData() {
        JsonObject data = new JsonObject();
        data.addProperty("serviceId", serviceId);
        data.addProperty("pluginName", plugin.getName());
        data.addProperty("pluginVersion", plugin.getDescription().getVersion());
        JsonArray custom = new JsonArray();
        for (SimplePie chart : charts) {
            try {
                String value = chart.callable.call();
                if (value != null && !value.isEmpty()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("chartId", chart.chartId);
                    JsonObject d = new JsonObject();
                    d.addProperty("value", value);
                    c.add("data", d);
                    custom.add(c);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to get data for custom chart with id " + chart.chartId);
            }
        }
        data.add("customCharts", custom);
        submitted.add(data);
        return data;
    }

    public List<JsonObject> getSubmitted() {
        return submitted;
    }

    public static class SimplePie {
        final String chartId;
        final Callable<String> callable;

        public SimplePie(String chartId, Callable<String> callable) {
            this.chartId = chartId;
            this.callable = callable;
        }
    }
}
