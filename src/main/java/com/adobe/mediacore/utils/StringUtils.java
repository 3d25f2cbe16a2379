/*
 * Static string helper; isEmpty is true only for null or zero length, so " " counts as not empty.
 */
package com.adobe.mediacore.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
