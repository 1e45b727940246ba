/*
 * Parses a group hardware body in the constructor into final fields; malformed input throws, for
 * example NumberFormatException or an out-of-bounds index.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.enums.PinType;

/**
 * Parsed group hardware body: "projectId-widgetId-groupId" '\0' pin mark '\0' pin index '\0'
 * value, as ActionBodyBuilder writes it for a group.
 */
public class GroupMessage {

    public final int projectId;
    public final int widgetId;
    public final int groupId;
    public final PinType pinType;
    public final char mode;
    public final int pinIndex;
    public final String pinValue;

    public GroupMessage(String body) {
        // The limit of 4 keeps any separators inside the value part, and when there are only three
        // parts, pinValue becomes null.
        String[] parts = body.split(HardwareMessage.BODY_SEPARATOR, 4);
        String[] target = HardwareMessage.getTargetPair(parts[0]);
        projectId = Integer.parseInt(target[0]);
        widgetId = Integer.parseInt(target[1]);
        groupId = Integer.parseInt(target[2]);
        // The first char picks the pin type and the second the mode; an unknown type char gives a
        // null pinType.
        pinType = PinType.getPinTypeBasedOnChar(parts[1].charAt(0));
        mode = parts[1].charAt(1);
        pinIndex = Integer.parseInt(parts[2]);
        pinValue = parts.length > 3 ? parts[3] : null;
    }
}
