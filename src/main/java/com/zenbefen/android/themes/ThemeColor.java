/*
 * Names theme color roles and resolves each one to the matching int getter on a given AppTheme, so
 * a role can be stored once and looked up against whichever theme applies.
 */
package com.zenbefen.android.themes;

public enum ThemeColor {
    PRIMARY, SECONDARY,
    CRITICAL, WARNING, INFORMATION,
    LIGHT, DARK,
    CONTENT;

    public int colorOf(AppTheme theme) {
        switch (this) {
            case SECONDARY:
                return theme.getSecondaryColor();
            case CRITICAL:
                return theme.getCriticalColor();
            case WARNING:
                return theme.getWarningColor();
            case INFORMATION:
                // INFORMATION resolves to the theme's positive color.
                return theme.getPositiveColor();
            case LIGHT:
                return theme.getLightColor();
            case DARK:
                return theme.getDarkColor();
            case CONTENT:
                return theme.getContentColor();
            // PRIMARY has no case of its own and reaches getPrimaryColor through this default
            // branch.
            default:
                return theme.getPrimaryColor();
        }
    }
}
