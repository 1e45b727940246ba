/*
 * Seven categories that widgets are grouped under, with no extra data.
 */
package com.zenbefen.android.model.enums;

public enum WidgetGroup {
    CONTROLLERS,
    DISPLAYS,
    INTERFACE,
    SENSORS,
    OTHER,
    DEVICE_MANAGEMENT,
    NOTIFICATIONS
}
