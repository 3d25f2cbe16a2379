/*
 * Static number-parsing helper; the private constructor prevents instances.
 */
package com.adobe.mediacore.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * The whole part of a decimal number such as "30" or "29.97", or the fallback for anything
     * that is not a number.
     */
    public static long parseNumber(String value, long fallback) {
        try {
            // The cast truncates toward zero, so "29.97" gives 29 and "-1.5" gives -1, while null
            // throws NullPointerException and yields the fallback.
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
