/*
 * Parses a NUL-separated hardware body (target, pin mark, pin index, value) into fields, and
 * offers static helpers that build and check such strings. The target is either "project-device"
 * or a bare device id. The pin mark is two characters: a pin-type letter, then a mode letter.
 * Parsing throws on a malformed shape, while verify reports the same shape checks as a boolean.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Parsed hardware message body: target, pin mark, pin index and value.
 *
 */
public class HardwareMessage {

    public static final char UPDATE = 'u';
    public static final char WRITE = 'w';
    public static final char READ = 'r';
    public static final char MULTIPLE_SYNC = 'm';

    public static final String DEVICE_SEPARATOR = "-";
    public static final String BODY_SEPARATOR = "\0";
    public static final char BODY_SEPARATOR_CHAR = '\0';

    private static final int MINIMUM_BODY_SIZE = 6;

    public final int projectId;
    public final int deviceId;
    public final PinType pinType;
    public final int pinIndex;
    public final String pinValue;
    public final char mode;

    /**
     * Example: "5-7\0vw\03\0255" gives projectId 5, deviceId 7, a pin type from 'v', mode 'w',
     * pinIndex 3 and pinValue "255". A target without '-' leaves projectId at -1. Non-numeric ids
     * or an index throw NumberFormatException.
     */
    public HardwareMessage(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            throw new ParseException("strange body string: " + body);
        }

        // The limit of 4 keeps any further NULs inside the value, so "7\0vw\01\0a\0b" yields the
        // pinValue "a\0b".
        String[] parts = body.split(BODY_SEPARATOR, 4);
        if (parts.length <= 3 || parts[1].length() < 2 || parts[2].equals("") || parts[3].equals("")) {
            throw new ParseException("strange body parts: " + Arrays.toString(parts));
        }

        if (parts[0].contains(DEVICE_SEPARATOR)) {
            String[] targetPair = parts[0].split(DEVICE_SEPARATOR);
            projectId = Integer.parseInt(targetPair[0]);
            deviceId = Integer.parseInt(targetPair[1]);
        } else {
            projectId = -1;
            deviceId = Integer.parseInt(parts[0]);
        }

        pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        mode = parts[1].charAt(1);
        pinIndex = Integer.parseInt(parts[2]);

        // The literal text "null" becomes a Java null value.
        if ("null".equals(parts[3])) {
            pinValue = null;
        } else {
            pinValue = parts[3];
        }
    }

    public static String create(Object... parts) {
        return StringUtils.join(parts, BODY_SEPARATOR);
    }

    public static String create(String... parts) {
        return StringUtils.join(parts, BODY_SEPARATOR);
    }

    public static String createPinMark(char pinType, char action) {
        return String.format("%c%c", pinType, action);
    }

    public static String createTargetPair(int projectId, int deviceId) {
        return projectId + DEVICE_SEPARATOR + deviceId;
    }

    /**
     * Three-part form such as "5-7-3"; the constructor reads only the first two parts of such a
     * target.
     */
    public static String createTargetPair(int projectId, int deviceId, int pin) {
        return projectId + DEVICE_SEPARATOR + deviceId + DEVICE_SEPARATOR + pin;
    }

    public static String[] getTargetPair(String data) {
        return data.split(DEVICE_SEPARATOR);
    }

    /**
     * String.split drops trailing empty parts, so "a\0b\0\0" gives two elements.
     */
    public static String[] split(String body) {
        if (body == null) {
            return new String[] {};
        }

        return body.split(BODY_SEPARATOR);
    }

    /**
     * Runs the same shape checks as the constructor but parses no numbers, so true does not
     * guarantee that construction succeeds.
     */
    public static boolean verify(String body) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] parts = body.split(BODY_SEPARATOR, 4);
        return parts.length > 3 && parts[1].length() >= 2 && !parts[2].equals("") && !parts[3].equals("");
    }

    /**
     * With the limit, the count equals expectedPartsCount only if the body has at least
     * expectedPartsCount - 1 separators. With 3, "a\0b\0c\0d" passes as "a", "b", "c\0d".
     */
    public static boolean verify(String body, int expectedPartsCount) {
        if (body == null || body.length() < MINIMUM_BODY_SIZE) {
            return false;
        }

        String[] parts = body.split(BODY_SEPARATOR, expectedPartsCount);
        return parts.length == expectedPartsCount;
    }

    @Override
    public String toString() {
        return "HardwareMessage{" + "projectId=" + projectId + ", deviceId=" + deviceId + ", pinType=" + pinType
                + ", pinIndex=" + pinIndex + ", pinValue='" + pinValue + '\'' + ", mode=" + mode + '}';
    }

    /**
     * Private to this class, so callers can catch it only as RuntimeException.
     */
    private static class ParseException extends RuntimeException {

        private ParseException(String detailMessage) {
            super(detailMessage);
        }

    }

}
