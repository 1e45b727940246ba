/*
 * Names the widget properties that can be addressed by a text key.
 */
package com.zenbefen.android.model.enums;

public enum WidgetProperty {
    LABEL,
    LABELS,
    COLOR,
    ON_LABEL,
    OFF_LABEL,
    ON_COLOR,
    OFF_COLOR,
    ON_BACK_COLOR,
    OFF_BACK_COLOR,
    MIN,
    MAX,
    STEP,
    FRACTION,
    SUFFIX,
    VALUE_FORMATTING,
    URL,
    URLS,
    OPACITY,
    SCALE,
    ROTATION,
    ICONS,
    DISABLED,
    SORT_TYPE;

    /**
     * Matches constant names case-insensitively, so "min" or "Sort_Type" resolve; a null or
     * unknown key returns null.
     */
    public static WidgetProperty getProperty(String key) {
        for (WidgetProperty property : values()) {
            if (property.name().equalsIgnoreCase(key)) {
                return property;
            }
        }
        return null;
    }
}
