/*
 * Lists the account states a user can be in and maps each one to a theme color for display.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.themes.AppTheme;

public enum UserStatus {
    Pending, Active, Inactive;

    /**
     * Active uses the positive color, and every other state uses the warning color.
     */
    public int getColor(AppTheme appTheme) {
        switch (this) {
            case Active:
                return appTheme.getPositiveColor();
            case Pending:
            case Inactive:
            default:
                return appTheme.getWarningColor();
        }
    }

}
