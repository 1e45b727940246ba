/*
 * Lets code outside the app's R package refer to these view ids. Each constant equals its R field
 * and so follows the resources at build time.
 */
package com.zenbefen.android;

import com.newpalahsu.ttt.R;

/**
 * View resource ids, each under its name in R.
 */
public final class CommonIds {
    public static final int widget_bg_back = R.id.widget_bg_back;
    public static final int widget_bg_face = R.id.widget_bg_face;
    public static final int widget_bg_highlight = R.id.widget_bg_highlight;
    public static final int widget_bg_shadow = R.id.widget_bg_shadow;
}
