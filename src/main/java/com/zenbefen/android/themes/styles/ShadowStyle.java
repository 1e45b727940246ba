/*
 * Holds one shadow's radius, color and alpha and turns them into drawing values: a shadow layer on
 * a Paint, a pixel radius, or an elevation, each converting the dp radius through OSUtil.
 */
package com.zenbefen.android.themes.styles;

import android.content.Context;
import android.graphics.Paint;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.OSUtil;

public final class ShadowStyle {

    private int radius = 0;
    private float alpha = 0f;
    private int color;

    public void applyToPaint(Paint paint, AppTheme theme, Context ctx) {
        paint.setShadowLayer(OSUtil.dpToPx(radius, ctx), 0, 4, theme.parseColor(color, alpha));
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public int getColor(AppTheme theme) {
        return theme.parseColor(color, alpha);
    }

    public int getElevation(Context ctx) {
        // Elevation is three quarters of the converted radius, truncated: a converted radius of
        // 10.0 gives 30 / 4 = 7.5, so 7.
        return (int) (3 * OSUtil.dpToPxFloat(radius, ctx) / 4);
    }

    public int getRadius() {
        return radius;
    }

    public int getRadius(Context ctx) {
        return OSUtil.dpToPx(radius, ctx);
    }

}
