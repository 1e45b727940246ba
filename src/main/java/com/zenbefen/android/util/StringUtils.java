/*
 * Gives one static emptiness test for any CharSequence; null counts as empty, but a string of
 * spaces does not, since its length is above zero.
 */
package com.zenbefen.android.util;

/**
 * Text checks that do not need a Context.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
