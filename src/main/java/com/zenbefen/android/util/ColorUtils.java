/*
 * Turns the colour values that widgets store into drawable ARGB ints. Every entry point routes to
 * one of two resolvers. resolveColor picks a gradient's end colour by state, and getRangeColor
 * interpolates along the gradient for a value; plain colours pass through both unchanged. The
 * remaining methods are fixed blends towards black, a luminance test and alpha forcing, all
 * delegating to androidx ColorUtils.
 */
package com.zenbefen.android.util;

import android.graphics.Color;

import com.zenbefen.android.themes.palette.Palette;

/**
 * Colour rules of the widgets. A widget colour is either a plain ARGB colour or one of the
 * gradient codes that model.additional.Color names; a code is resolved through the theme's
 * palette: its first colour for a positive (on) state, its last for a negative one, and for a
 * value in a range the gradient colour at that point of the range.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * alpha is a 0 to 255 channel value; androidx rejects anything outside that range with an
     * IllegalArgumentException.
     */
    public static int setAlphaComponent(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int resolveColor(Palette palette, int color, boolean positive) {
        if (!com.zenbefen.android.model.additional.Color.isGradient(color)) {
            return color;
        }
        // A one-colour gradient returns that colour for both states, since index 0 and the last
        // index coincide.
        int[] colors = com.zenbefen.android.model.additional.Color.getGradient(color, palette);
        return positive ? colors[0] : colors[colors.length - 1];
    }

    /**
     * Gives the same result as resolveColor and getValueColor; the three names differ only at
     * their call sites.
     */
    public static int getBackgroundColor(Palette palette, int color, boolean on) {
        return resolveColor(palette, color, on);
    }

    public static int getValueColor(Palette palette, int color, boolean positive) {
        return resolveColor(palette, color, positive);
    }

    /**
     * The colour for value between min and max: a plain colour as it is, a gradient code the
     * gradient's colour at that point (values outside the range are clamped).
     */
    public static int getRangeColor(float min, float max, float value, int color, Palette palette) {
        if (!com.zenbefen.android.model.additional.Color.isGradient(color)) {
            return color;
        }
        int[] colors = com.zenbefen.android.model.additional.Color.getGradient(color, palette);
        // Equal bounds would divide by zero, so they give fraction 0 and therefore the first
        // gradient colour.
        float fraction = max == min ? 0f : (value - min) / (max - min);
        // Scales the value to gradient segments. With min 0, max 100, value 25 and five colours,
        // 0.25 times 4 gives 1.0, so the index is 1 with weight 0, which is exactly colours[1].
        fraction = Math.max(0f, Math.min(1f, fraction)) * (colors.length - 1);
        // The cap keeps index+1 in bounds at the top end. Value 100 gives fraction 4, which is
        // capped to index 3 with weight 1, so colours[4] is returned.
        int index = Math.min((int) fraction, colors.length - 2);
        // Only a one-colour gradient makes the cap negative, since min of 0 and -1 is -1; its
        // single colour is then returned.
        if (index < 0) {
            return colors[0];
        }
        return androidx.core.graphics.ColorUtils.blendARGB(colors[index], colors[index + 1], fraction - index);
    }

    /**
     * getColorForValue, getColorForProgress, getGaugeColor and getLevelColor all forward unchanged
     * to getRangeColor.
     */
    public static int getColorForValue(float min, float max, float value, int color, Palette palette) {
        return getRangeColor(min, max, value, color, palette);
    }

    public static int getColorForProgress(float min, float max, float progress, int color, Palette palette) {
        return getRangeColor(min, max, progress, color, palette);
    }

    public static int getGaugeColor(float min, float max, float progress, int color, Palette palette) {
        return getRangeColor(min, max, progress, color, palette);
    }

    public static int getLevelColor(float min, float max, float value, int color, Palette palette) {
        return getRangeColor(min, max, value, color, palette);
    }

    /**
     * Perceived brightness below one half.
     */
    public static boolean isDark(int color) {
        // OR-ing in full alpha makes the test ignore transparency. Pure white scores 1 and counts
        // as light; pure black scores 0 and counts as dark.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color | 0xFF000000) < 0.5;
    }

    /**
     * The colour for text and icons drawn on the colour.
     */
    public static int getOnColor(int color) {
        return isDark(color) ? Color.WHITE : Color.BLACK;
    }

    public static int shadeColor(int color) {
        // Mixes 20 percent black into every channel, alpha included; darkenColor does the same at
        // 30 percent.
        return androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, 0.2f);
    }

    public static int darkenColor(int color) {
        return androidx.core.graphics.ColorUtils.blendARGB(color, Color.BLACK, 0.3f);
    }

    /**
     * A stroke is the 20 percent shade of its fill colour.
     */
    public static int getStrokeColor(int color) {
        return shadeColor(color);
    }

    public static int toStatusBarColor(int color) {
        // Alpha is forced opaque before darkening, so a translucent input still yields an opaque
        // status bar colour.
        return darkenColor(color | 0xFF000000);
    }

    public static int toCompatColor(int color) {
        // Keeps the RGB channels and sets alpha to 255, discarding any transparency.
        return color | 0xFF000000;
    }
}
