package com.zenbefen.android.model.widget;

import com.zenbefen.android.themes.AppTheme;

/**
 * A widget whose default look is taken from the active theme.
 */
public interface ThemableWidget {

    void initTheme(AppTheme activeTheme);
}
