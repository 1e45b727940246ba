/*
 * Lists the automation kinds a DataStream stores and parcels by ordinal.
 */
package com.zenbefen.android.model.organization;

public enum AutomationType {
    POWER_SWITCH,
    SWITCH,
    RANGE,
    COLOR,
    SENSOR,
    BRIGHTNESS
}
