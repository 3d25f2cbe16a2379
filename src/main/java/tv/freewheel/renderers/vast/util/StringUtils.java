package tv.freewheel.renderers.vast.util;

public class StringUtils {

    /**
     * Returns 0 for text that is not an integer.
     */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * Returns defaultValue instead of throwing when s is null or not a valid int.
     */
    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same as parseInt but boxed, so a null defaultValue can mark a failed parse.
     */
    public static Integer parseInteger(String s, Integer defaultValue) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    public static Integer parseInteger(String s) {
        return parseInteger(s, null);
    }
    public static Boolean parseBoolean(String s) {
        return parseBoolean(s, null);
    }
    public static Boolean parseBoolean(String s, Boolean defaultValue) {
        try {
            return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s) ? Boolean.valueOf(s) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    /**
     * True only for null or "". Whitespace-only strings are not blank.
     */
    public static boolean isBlank(String s) {
        return null == s || s.length() == 0;
    }
}
