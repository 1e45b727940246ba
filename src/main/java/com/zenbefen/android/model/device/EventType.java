/*
 * Lists the kinds of device log event and maps each kind to a theme color and an icon glyph
 * string. Helpers tell the alert kinds (WARNING, CRITICAL) apart from the device-state kinds
 * (ONLINE, OFFLINE).
 */
package com.zenbefen.android.model.device;

import com.zenbefen.android.themes.AppTheme;

public enum EventType {

    ONLINE, OFFLINE, INFORMATION, WARNING, CRITICAL;

    public boolean isAlertType() {
        return this == WARNING || this == CRITICAL;
    }

    public boolean isDeviceStateType() {
        return this == ONLINE || this == OFFLINE;
    }

    public int getColor(AppTheme appTheme) {
        switch (this) {
            case INFORMATION:
                return appTheme.getPositiveColor();
            case WARNING:
                return appTheme.getWarningColor();
            case CRITICAL:
                return appTheme.getCriticalColor();
        }
        // ONLINE and OFFLINE have no case above, so they take the theme's content color.
        return appTheme.getContentColor();
    }

    public String getIcon() {
        switch (this) {
            case INFORMATION:
                return "\ue668";
            case WARNING:
                return "\ue66a";
            case CRITICAL:
                return "\ue669";
            case ONLINE:
                return "\ue8b7";
            case OFFLINE:
                return "\ue8bd";
        }
        // No current constant reaches this line, since each one has a case, but Java still needs a
        // return after a switch without a default.
        return "\ue66b";
    }
}
