/*
 * Describes one text look (size, color, font key, alpha, case, line height) and applies it to an
 * Android Paint. Sizes pass through getScaledSize, which enlarges them on tablets, and then
 * through OSUtil.spToPx; the stored font key is resolved by the AppTheme before a typeface is
 * loaded. The copy constructors let callers derive a variant, such as the same style in another
 * color.
 */
package com.zenbefen.android.themes.styles;

import android.content.Context;
import android.graphics.Paint;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;

public class TextStyle {

    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_SECONDARY = "secondary";
    public static final String FONT_TERMINAL = "terminal";

    private int size;
    private int color;
    /**
     * A font key, not a typeface name; getFont asks the AppTheme to resolve it.
     */
    private String font = FONT_PRIMARY;
    private float alpha = 1f;
    private boolean uppercase;
    private int lineHeight;

    public TextStyle() {
    }

    public TextStyle(TextStyle ts) {
        this.size = ts.size;
        this.color = ts.color;
        this.font = ts.font;
        this.alpha = ts.alpha;
        this.uppercase = ts.uppercase;
        this.lineHeight = ts.lineHeight;
    }

    /**
     * Same copy as above but with the color swapped, so the original style is left unchanged.
     */
    public TextStyle(TextStyle ts, int newColor) {
        this.size = ts.size;
        this.color = newColor;
        this.font = ts.font;
        this.alpha = ts.alpha;
        this.uppercase = ts.uppercase;
        this.lineHeight = ts.lineHeight;
    }

    /**
     * Tablets get four thirds of the size with integer division, applied before the multiply's
     * truncation: 15 gives 20, 14 gives 56 / 3 = 18.
     */
    public static int getScaledSize(Context ctx, int initSize) {
        return OSUtil.isTablet(ctx) ? initSize * 4 / 3 : initSize;
    }

    public static int getScaledSize(Context ctx, TextStyle textStyle) {
        return getScaledSize(ctx, textStyle.size);
    }

    public void applyToPaint(Context ctx, AppTheme appTheme, Paint paint) {
        paint.setTextSize(OSUtil.spToPx(getScaledSize(ctx, this), ctx));
        paint.setTypeface(FontsManager.getInstance().loadTypeface(ctx, getFont(appTheme)));
        paint.setColor(appTheme.parseColor(this));
    }

    /**
     * Builds a new anti-aliased paint with size and typeface only; no color is set, so the paint
     * keeps its default, unlike applyToPaint.
     */
    public Paint createPaint(Context ctx, ThemesManager themesManager, AppTheme appTheme) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(OSUtil.spToPx(getScaledSize(ctx, this), ctx));
        paint.setTypeface(themesManager.getTypeface(ctx, getFont(appTheme)));
        return paint;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public String getFont(AppTheme appTheme) {
        return appTheme.getFont(this.font);
    }

    public String getFontName() {
        return font;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getSize() {
        return size;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }
}
