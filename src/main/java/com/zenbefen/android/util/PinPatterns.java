/*
 * Each method compiles a new case-insensitive Pattern for tokens such as /pin0/ or /PIN1#/. A
 * token is the prefix, one optional character, any number of # characters and a closing slash.
 */
package com.zenbefen.android.util;

import java.util.regex.Pattern;

public final class PinPatterns {

    public static Pattern pin0Pattern() {
        return Pattern.compile("/pin0.?#*/", Pattern.CASE_INSENSITIVE);
    }

    public static Pattern pin1Pattern() {
        return Pattern.compile("/pin1.?#*/", Pattern.CASE_INSENSITIVE);
    }

    public static Pattern pinPattern() {
        return Pattern.compile("/pin.?#*/", Pattern.CASE_INSENSITIVE);
    }

}
