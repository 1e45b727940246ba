/*
 * Full-hue color wheel. A SweepGradient over thirteen hue stops fills an oval, getAngle turns a
 * color into its HSV hue in radians, and getColorAtAngle goes back by interpolating the same
 * stops, so a thumb placed by angle takes the color the shader shows there. White is handled
 * separately: it is invalid as a selection and is drawn with grey filters and a light-grey halo.
 * drawPalette and drawWheel paint the same oval with one shared paint, so setPaletteAlpha affects
 * both.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * Represents hue color wheel.
 * Contains all hues.
 */
class HueWheelPalette implements Palette {

    /**
     * Scratch array for colorToHSV, reused across getAngle calls so they allocate nothing.
     */
    private final float[] hsvBuffer = new float[3];
    private final int[] hueColors;
    private final Paint wheelPaint;
    private final PorterDuffColorFilter whiteFilter;

    HueWheelPalette() {
        hueColors = HueWheelPalette.buildHueColors(12, 1f, 1f);

        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(new SweepGradient(0f, 0f, hueColors, null));
        wheelPaint.setStyle(Paint.Style.FILL);

        whiteFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Rounds to the nearest integer; with t in [0, 1) the result stays between from and to.
     */
    private int lerpChannel(int from, int to, float t) {
        return from + Math.round(t * (to - from));
    }

    private int interpolateHue(float angle) {
        // Normalize angle to [0, 1]
        float norm = (float) (angle / (2 * Math.PI));
        // A single wrap turns angles in (-2pi, 0) into the matching positive fraction; an angle
        // below -2pi stays negative and falls to stop 0.
        if (norm < 0) norm += 1;
        if (norm <= 0) return hueColors[0];
        if (norm >= 1) return hueColors[12];
        // 12 equal segments between 13 hue stops
        float scaled = norm * 12;
        int idx = (int) scaled;
        float frac = scaled - idx;
        int ca = hueColors[idx];
        int cb = hueColors[idx + 1];
        return Color.argb(
                lerpChannel(Color.alpha(ca), Color.alpha(cb), frac),
                lerpChannel(Color.red(ca), Color.red(cb), frac),
                lerpChannel(Color.green(ca), Color.green(cb), frac),
                lerpChannel(Color.blue(ca), Color.blue(cb), frac));
    }

    private static int[] buildHueColors(int segments, float saturation, float value) {
        // With 12 segments the step is 30 degrees, giving hues 360, 30, 60, ... 330, 360 across 13
        // entries.
        int step = 360 / segments;
        int[] colors = new int[segments + 1];
        float[] hsv = new float[3];
        // Both ends use hue 360, the same color as hue 0, so the sweep closes without a seam.
        colors[0] = colors[segments] = hsvToColor(360, saturation, value, hsv);
        for (int hue = step, i = 1; hue < 360; hue += step, i++) {
            colors[i] = hsvToColor(hue, saturation, value, hsv);
        }
        return colors;
    }

    private static int hsvToColor(float hue, float saturation, float value, float[] hsv) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    /**
     * Creates a new sweep gradient shader with the same hue stops.
     *
     * @return sweep gradient shader
     */
    static SweepGradient createSweepShader() {
        // Builds new stops and a new shader on each call, so the caller does not share a shader
        // with any wheel instance.
        int[] hueColors = buildHueColors(12, 1f, 1f);
        return new SweepGradient(0f, 0f, hueColors, null);
    }

    @Override
    public void drawPalette(Canvas canvas, RectF bounds) {
        canvas.drawOval(bounds, wheelPaint);
    }

    @Override
    public float getSizeFactor() {
        return 0.3f;
    }

    @Override
    public void applyDimFilter(Drawable drawable, int color, boolean selected) {
        if (selected) {
            // A selected white drawable gets a new dark-grey filter on each call; any other
            // selected color shares the white filter, which is set only when not already applied.
            if (color == Color.WHITE) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP));
            } else {
                ColorFilter oldColorFilter = drawable.getColorFilter();
                if (oldColorFilter != whiteFilter) {
                    drawable.setColorFilter(whiteFilter);
                }
            }
        } else {
            if (color == Color.WHITE) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP));
            } else {
                // An unselected drawable that is not white takes on the color itself.
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    @Override
    public void applyGreyFilter(Paint paint, int color) {
        // White becomes light grey so the tinted paint stays visible.
        int color2 = (color == Color.WHITE) ? Color.LTGRAY : color;
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
    }

    @Override
    public boolean isValidColor(int color) {
        // Only pure white is rejected; every other color has a hue on the wheel.
        return color != Color.WHITE;
    }

    @Override
    public float getAngle(int color) {
        Color.colorToHSV(color, hsvBuffer);
        // Hue degrees become radians, the same convention interpolateHue reads; greys and white
        // have hue 0 and map to angle 0.
        return (float) Math.toRadians(hsvBuffer[0]);
    }

    @Override
    public int getColorAtAngle(float angle) {
        return interpolateHue(angle);
    }

    @Override
    public void applyHaloColors(Paint fillPaint, Paint haloPaint, int color, int alpha) {
        if (color == Color.WHITE) {
            color = Color.LTGRAY;
        }
        fillPaint.setColor(color);
        haloPaint.setColor(color);
        // alpha is read on a 0 to 10000 scale, so 5000 becomes 127.
        haloPaint.setAlpha((int) (alpha * 255f / 10000));
    }

    @Override
    public boolean hasHalo() {
        return PaletteFactory.isHaloVisible(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setPaletteAlpha(int alphaValue) {
        wheelPaint.setAlpha(alphaValue);
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }

    @Override
    public void drawWheel(Canvas canvas, RectF rect) {
        canvas.drawOval(rect, wheelPaint);
    }
}
