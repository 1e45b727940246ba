/*
 * Formats values for display: pin values, IP and netmask strings, quoted strings and time-zone
 * labels. Every DecimalFormat built here uses English symbols with '.' and '-', no grouping and
 * HALF_UP rounding, so output does not follow the device locale. Virtual pins get up to two
 * fraction digits and other pins whole numbers, through the two shared formats.
 * createFractionFormat and setFractionDigits let callers derive or adjust per-pin formats.
 */
package com.zenbefen.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.enums.PinType;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ValueFormatter {

    /**
     * Shared by formatValue and getValueFormat. DecimalFormat is not synchronized, so concurrent
     * callers need their own instances from the create methods.
     */
    private static final DecimalFormat valueFormat = createTwoDecimalFormat();
    private static final DecimalFormat integerFormat = createIntegerFormat();

    /**
     * The int's lowest byte is printed first and its highest byte last.
     */
    public static String formatIpAddress(int ipAddress) {
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Only prefixes 8 and 16 are mapped; every other value, including 24 and invalid ones, gives
     * the /24 mask.
     */
    public static String getNetmask(int prefix) {
        switch (prefix) {
            case 8: {
                return "255.0.0.0";
            }
            case 16: {
                return "255.255.0.0";
            }
            default: {
                return "255.255.255.0";
            }
        }
    }

    /**
     * The name is prepended only when requested and when both the pin and its name are non-null.
     */
    public static String formatPinValue(Pin pin, float value, boolean prefixWithName, DecimalFormat decimalFormat) {
        if (prefixWithName && pin != null) {
            return prefixWithName(pin.getName(), decimalFormat.format(value));
        }
        return decimalFormat.format(value);
    }

    /**
     * For non-virtual pins, numeric strings are normalized to integers before the optional name
     * prefix.
     */
    public static String formatPinString(Pin pin, String value, boolean prefixWithName) {
        if (prefixWithName && pin != null) {
            return prefixWithName(pin.getName(), formatIntegerString(pin, value));
        }
        return formatIntegerString(pin, value);
    }

    public static String prefixWithName(String name, String value) {
        if (name != null) {
            return name + ": " + value;
        }
        return value;
    }

    public static String formatNamedValue(String name, String value, boolean prefixWithName) {

        if (prefixWithName && name != null) {
            return prefixWithName(name, value);
        }

        return value;
    }

    /**
     * Removes every double quote anywhere in the string, not only at its ends; null becomes an
     * empty string.
     */
    @NonNull
    public static String stripQuotes(String str) {
        if (str == null) {
            return "";
        }

        return str.replace("\"", "");
    }

    @NonNull
    public static String getTimeZoneInfo(String timeZoneId) {
        return getTimeZoneInfo(timeZoneId, true);
    }

    @NonNull
    public static String getTimeZoneInfo(String timeZoneId, final boolean showGMT) {
        ZoneId zoneId;
        if (timeZoneId == null) {
            zoneId = ZoneId.systemDefault();
        } else {
            try {
                zoneId = ZoneId.of(timeZoneId);
            } catch (DateTimeException e) {
                return "Unknown TimeZone";
            }
        }

        return formatTimeZone(zoneId, showGMT);
    }

    @NonNull
    public static String formatTimeZone(ZoneId zoneId, final boolean showGMT) {
        // The same wall-clock time is placed in the zone and in UTC, so the minutes between them
        // equal the zone's current offset; for example +05:30 gives 330. The offset is taken at
        // this moment, so daylight saving follows the current date.
        LocalDateTime localDateTime = LocalDateTime.now();
        ZonedDateTime zoneTime = localDateTime.atZone(zoneId);
        ZonedDateTime gmtTime = localDateTime.atZone(ZoneId.of("UTC"));
        long diff = ChronoUnit.MINUTES.between(zoneTime, gmtTime);

        long hours = diff / 60;
        long minutes = diff % 60;
        // Both parts are checked because an offset under an hour, such as −30 minutes, has hours 0
        // and only the minutes negative.
        boolean isNegative = hours < 0 || minutes < 0;

        // the sign is written once in front of the whole offset
        String timeZone = String.format(Locale.ENGLISH, "%02d:%02d", Math.abs(hours), Math.abs(minutes));
        // Makes the id readable: America/New_York becomes "America / New York".
        String timeZoneName = zoneId.getId().replace('_', ' ').replace("/", " / ");

        if (showGMT) {
            if (isNegative) {
                timeZoneName = String.format(Locale.ENGLISH, "(GMT-%s) %s", timeZone, timeZoneName);
            } else {
                timeZoneName = String.format(Locale.ENGLISH, "(GMT+%s) %s", timeZone, timeZoneName);
            }
        }
        return timeZoneName;
    }

    /**
     * Virtual pins keep up to two decimals. Any other pin, or a null pin, is rounded HALF_UP to a
     * whole number, so 1.5 gives "2".
     */
    public static String formatValue(Pin forPin, float value) {
        if (forPin != null && forPin.getType() == PinType.VIRTUAL) {
            return valueFormat.format(value);
        } else {
            return integerFormat.format(value);
        }
    }

    private static String formatIntegerString(Pin forPin, String value) {
        if (forPin != null && forPin.getType() != PinType.VIRTUAL) {
            // Integer.MIN_VALUE marks a value that did not parse as an int; a float string such as
            // "3.7" is then truncated toward zero to 3. If both parses fail, the original string
            // is returned unchanged.
            int valueInt = ParseUtils.parseIntOrDefault(value, Integer.MIN_VALUE);

            if (valueInt == Integer.MIN_VALUE) {
                try {
                    valueInt = (int) Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }

            if (valueInt > Integer.MIN_VALUE) {
                value = String.valueOf(valueInt);
            }
        }

        return value;
    }

    public static DecimalFormat createDecimalFormat() {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(createSymbols());
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    public static DecimalFormat createPatternFormat(String pattern) {
        DecimalFormatSymbols decimalFormatSymbols = createSymbols();
        DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat;
    }

    /**
     * Creates format of number with fraction digits based on pattern "integer_part.fraction_part/number_digits"
     * Note : fraction_part contains digits and then "/"
     * Else returns null.
     *
     * @param pattern pattern to parse
     * @return null if pattern format is not fraction pattern
     */
    @Nullable
    public static DecimalFormat createFractionFormat(String pattern) {
        // Example "0.00/": the dot is at 1 and the slash at 4, so the distance of 3 gives 2 fixed
        // fraction digits. "0./" has distance 1 and yields the integer format. A pattern with no
        // dot, or no '/' after it, returns null.
        int dotPos = pattern.indexOf('.');
        if (dotPos >= 0) {
            int secondSlashPos = pattern.indexOf('/', dotPos);
            if (secondSlashPos > dotPos) {
                //extract number of digits after comma
                secondSlashPos -= dotPos;

                //following format will be used :
                // treat decimal value as integer if total digits in fraction == 0
                // else return format with fraction digits = (total digits - 1)
                if (secondSlashPos == 1) {
                    return createIntegerFormat();
                } else {
                    DecimalFormat decimalFormat = createDecimalFormat();
                    int digits = secondSlashPos - 1;
                    decimalFormat.setMinimumFractionDigits(digits);
                    decimalFormat.setMaximumFractionDigits(digits);
                    return decimalFormat;
                }
            }
        }
        return null;
    }

    private static DecimalFormatSymbols createSymbols() {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setMinusSign('-');
        return decimalFormatSymbols;
    }

    public static DecimalFormat getValueFormat() {
        return valueFormat;
    }

    public static DecimalFormat createTwoDecimalFormat() {
        // "0.##" shows at most two fraction digits and drops trailing zeros, so 2.0 gives "2" and
        // 1.256 gives "1.26".
        return createPatternFormat("0.##");
    }

    public static DecimalFormat createIntegerFormat() {
        DecimalFormat decimalFormat = createPatternFormat("0");
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat;
    }

    public static boolean isWhole(float value) {
        // Compares the value with its int truncation; NaN and values outside the int range compare
        // unequal and count as not whole.
        return Float.compare(value, (int) value) == 0;
    }

    public static void setFractionDigits(DecimalFormat decimalFormat, int digits) {
        // -1 means flexible output of zero to five digits, and 0 to 5 fixes the count. Any other
        // value leaves the format untouched.
        if (digits == -1) {
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(5);
        } else if (digits >= 0 && digits <= 5) {
            decimalFormat.setMinimumFractionDigits(digits);
            decimalFormat.setMaximumFractionDigits(digits);
        }
    }

}
