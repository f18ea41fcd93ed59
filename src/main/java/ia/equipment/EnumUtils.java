/*
 * Looks up enum constants by name without throwing. isEnumValue reports whether a name matches a
 * constant, and enumValueOrDefault returns the constant or a fallback. isValid and parseEnum
 * forward to these two.
 */
package ia.equipment;

public class EnumUtils {

    public static boolean isEnumValue(String s, Class enumType) {
        // Enum.valueOf is case sensitive and throws for unknown or null names; any exception
        // counts as no match.
        try {
            Enum.valueOf(enumType, s);
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    public static <T extends Enum<T>> T enumValueOrDefault(String s, Class<T> enumType, T defaultValue) {
        try {
            return Enum.valueOf(enumType, s);
        } catch (Exception ignored) {}
        return defaultValue;
    }

    public static boolean isValid(String s, Class enumType) { return isEnumValue(s, enumType); }

    public static <T extends Enum<T>> T parseEnum(String s, Class<T> enumType, T defaultValue) { return enumValueOrDefault(s, enumType, defaultValue); }
}
