package ia.equipment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads values of model files (JSON). */
public class JsonUtils
{
    public static double getOrDefault(JsonObject json, String key, double def)
    {
        JsonElement e = json.get(key);
        // A missing key and an explicit JSON null both give the default; a value of the wrong type
        // makes the getAs call throw.
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    public static String getOrDefault(JsonObject json, String key, String def)
    {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    public static boolean getOrDefault(JsonObject json, String key, boolean def)
    {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsBoolean();
    }

    /** [x, y, z]; null for a missing array. */
    public static Vector3 readVector(JsonArray array)
    {
        if (array == null)
            return null;
        // Needs at least three elements; fewer throw IndexOutOfBoundsException, and extra ones are
        // ignored.
        return new Vector3(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    public static Vector3 readHitboxVector(JsonArray array)
    {
        return readVector(array);
    }

    /** The strings of the array; empty for a missing array. */
    public static String[] readStringArray(JsonArray array)
    {
        if (array == null)
            return new String[0];
        String[] result = new String[array.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = array.get(i).getAsString();
        return result;
    }

    /** With the core's Gson (pretty printed unless minify-json is on). */
    public static String toJson(JsonObject json)
    {
        // While the core's Gson is unset, a default compact Gson is used.
        return (PluginCore.gson != null ? PluginCore.gson : new Gson()).toJson(json);
    }
}
