/*
 * Parses strings into numbers and returns a caller-supplied fallback instead of throwing when the
 * input is null or malformed.
 */
package com.zenbefen.android.util;

public final class ParseUtils {

    /**
     * Input outside the int range, such as 3000000000, also fails to parse and yields the default.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrNegative(String str) {
        if (str == null) {
            return -1;
        }
        return parseIntOrDefault(str, -1);
    }

    public static float parseFloat(String value) {
        return parseFloatOrDefault(value, 0);
    }

    /**
     * Commas are removed before parsing, so 1,234.5 gives 1234.5.
     */
    public static float parseFloatOrDefault(String str, float defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return parseFloatStripCommas(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Unlike the other helpers, this throws NumberFormatException on bad text and fails on null.
     */
    public static float parseFloatStripCommas(String value) {
        return Float.parseFloat(value.replace(",", ""));
    }

    /**
     * The fraction is truncated toward zero, so 3.9 gives 3 and -3.9 gives -3. Commas are not
     * stripped here, so 1,5 returns the default.
     */
    public static int parseFloatAsInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return (int) Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
