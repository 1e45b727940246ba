/*
 * Date and time output styles for reports. Each constant holds a DateTimeFormatter pattern, except
 * TS, which holds a label. format first resolves the time zone name to a zone, falling back to the
 * system default when the name is null or ZoneId.of rejects it. It then either turns the local
 * time into epoch milliseconds or formats it with the pattern in the English locale.
 */
package com.zenbefen.android.model.widget.other.reporting;

import android.os.Build;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.util.Locale;

/**
 * Contains date formatting options
 */
public enum Format {

    /**
     * ISO-8601 date and time without timezone
     */
    ISO_SIMPLE("yyyy-MM-dd HH:mm:ss"),

    /**
     * ISO-8601 date and time with zone offset
     */
    ISO_INSTANT("yyyy-MM-dd'T'HH:mm:ssXXX"),

    /**
     * Same layout as ISO_INSTANT but ends with the zone-name pattern z instead of a numeric
     * offset.
     */
    ISO_INSTANT_Z("yyyy-MM-dd'T'HH:mm:ssz"),

    /**
     * US date format
     */
    ISO_US("MM/dd/yy hh:mm:ss.SSS a"),

    /**
     * Number of milliseconds after the January 1, 1970
     */
    TS("Timestamp");

    /**
     * For TS this holds the word Timestamp, which format never passes to DateTimeFormatter.
     */
    private final String dateFormat;

    Format(final String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String format(final LocalDateTime localDateTime,
                         final String timezoneName) {
        // TS needs only an offset. The zone rules give the offset in force at this local time, so
        // daylight saving shifts are taken into account.
        if (this == TS) {
            ZoneOffset zoneOffset;
            if (timezoneName == null) {
                zoneOffset = ZoneId.systemDefault().getRules().getOffset(localDateTime);
            } else {
                try {
                    zoneOffset = ZoneId.of(timezoneName).getRules().getOffset(localDateTime);
                } catch (DateTimeException e) {
                    zoneOffset = ZoneId.systemDefault().getRules().getOffset(localDateTime);
                }
            }
            // Seconds are multiplied by 1000, so the millisecond digits are always 000. For
            // example, 1970-01-01T00:00:01.500 in UTC gives 1000.
            return String.valueOf(localDateTime.toInstant(zoneOffset).getEpochSecond() * 1000);
        } else {
            ZoneId zoneId;
            if (timezoneName == null) {
                zoneId = ZoneId.systemDefault();
            } else {
                try {
                    zoneId = ZoneId.of(timezoneName);
                } catch (DateTimeException e) {
                    zoneId = ZoneId.systemDefault();
                }
            }
            if (this == ISO_INSTANT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String isoTimestamp = DateTimeFormatter.ofPattern(dateFormat,
                            Locale.ENGLISH)
                            .withZone(zoneId)
                            .format(localDateTime);
                    return isoTimestamp;
                } else {
                    String isoTimestamp = DateTimeFormatter.ofPattern(
                            dateFormat
                                    .replace("XXX", "ZZZZZ"),
                            Locale.ENGLISH)
                            .withZone(zoneId)
                            .format(localDateTime);
                    // converting -0500 to -05:00
                    int splitIndex = isoTimestamp.length() - 2;
                    // splitIndex points two characters before the end. Strings shorter than two
                    // characters are returned unchanged.
                    return splitIndex >= 0
                            ? isoTimestamp.substring(0, splitIndex) + ":" + isoTimestamp.substring(splitIndex)
                            : isoTimestamp;
                }
            }

            // Reached by ISO_SIMPLE, ISO_INSTANT_Z and ISO_US. withZone does not shift a
            // LocalDateTime; it only supplies the zone for zone fields such as z.
            return DateTimeFormatter.ofPattern(dateFormat,
                    Locale.ENGLISH)
                    .withZone(zoneId)
                    .format(localDateTime);
        }
    }

    public String getDateFormat() {
        return dateFormat;
    }

}
