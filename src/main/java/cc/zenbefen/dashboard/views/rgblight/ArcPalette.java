/*
 * Draws a closed sweep-gradient ring from a copied list of colours, with an alpha that is applied
 * again on every draw. setColors must be called before drawWheel, which draws nothing until at
 * least two colours are set. Colour lookup returns white until colours are set, and the first
 * colour for any angle after that.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;

/**
 * Palette whose colours blend into one another around the wheel.
 */
class ArcPalette extends FiveDotPalette {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] arcColors;
    private int alpha = 255;

    @Override
    public void setColors(int[] colors) {
        // Cloning the int array means later changes to the caller's array do not alter the wheel.
        arcColors = colors.clone();
    }

    @Override
    public int getColorAtAngle(float angle) {
        if (arcColors == null) {
            return Color.WHITE;
        }
        return arcColors[0];
    }

    @Override
    public void setPaletteAlpha(int alphaValue) {
        // Stored separately because drawWheel sets it on the paint again after installing a new
        // shader each time.
        alpha = alphaValue;
        arcPaint.setAlpha(alphaValue);
    }

    @Override
    public void drawWheel(Canvas canvas, RectF rect) {
        if (arcColors == null || arcColors.length < 2) {
            return;
        }
        // The first colour is repeated at the end so the sweep closes on itself: {red, green,
        // blue} becomes {red, green, blue, red}, with no hard edge where the sweep starts and
        // ends.
        int[] loop = new int[arcColors.length + 1];
        System.arraycopy(arcColors, 0, loop, 0, arcColors.length);
        loop[arcColors.length] = arcColors[0];
        // Null positions spread the colours evenly around the centre of rect.
        arcPaint.setShader(new SweepGradient(rect.centerX(), rect.centerY(), loop, null));
        arcPaint.setAlpha(alpha);
        canvas.drawOval(rect, arcPaint);
    }
}
