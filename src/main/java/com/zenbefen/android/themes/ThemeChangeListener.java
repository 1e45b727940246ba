/*
 * Callback interface that receives an AppTheme through onThemeChanged.
 */
package com.zenbefen.android.themes;

public interface ThemeChangeListener {
    void onThemeChanged(AppTheme theme);
}
