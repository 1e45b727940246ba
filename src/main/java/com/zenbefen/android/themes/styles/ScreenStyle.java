/*
 * Keeps one colour index and resolves it through an AppTheme. The no-argument getter returns the
 * raw index. The theme overloads turn it into a colour through theme.parseColor, or into a
 * ColorDrawable. The navigation bar colour is always that same resolved background.
 */
package com.zenbefen.android.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.themes.AppTheme;

/**
 * A screen's background: one colour index into the theme's colours, also used for the navigation
 * bar.
 */
public class ScreenStyle {
    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundColor(AppTheme theme) {
        return theme.parseColor(backgroundColor);
    }

    /**
     * A new ColorDrawable is built on every call, so callers never share one drawable's state.
     */
    public Drawable getBackgroundDrawable(AppTheme theme) {
        return new ColorDrawable(getBackgroundColor(theme));
    }

    public int getNavigationBarColor(AppTheme theme) {
        return getBackgroundColor(theme);
    }
}
