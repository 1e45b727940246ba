/*
 * Wraps java.time to turn epoch milliseconds into a ZonedDateTime, and to move a ZonedDateTime
 * into the device's zone as a LocalDateTime. Each default-zone call reads ZoneId.systemDefault()
 * when invoked, so a zone change takes effect on the next call.
 */
package com.zenbefen.android.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Conversions from the server's epoch milliseconds and zoned times to the types the screens
 * format.
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    public static ZonedDateTime toZonedDateTime(long millis) {
        return toZonedDateTime(millis, ZoneId.systemDefault());
    }

    public static ZonedDateTime toZonedDateTime(long millis, ZoneId zone) {
        // Epoch milliseconds count from UTC, so the instant is fixed and only the wall-clock
        // fields depend on the zone; millis 0 in UTC reads as midnight.
        return Instant.ofEpochMilli(millis).atZone(zone);
    }

    /**
     * The same instant in the system zone; null stays null.
     */
    public static LocalDateTime toLocalDateTime(ZonedDateTime dateTime) {
        return dateTime == null ? null : dateTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * Gives the same result as toZonedDateTime(millis), in the system zone.
     */
    public static ZonedDateTime fromMillis(long millis) {
        return toZonedDateTime(millis);
    }
}
