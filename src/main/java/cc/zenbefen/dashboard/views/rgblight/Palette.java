/*
 * Declares what a round light control needs from a palette: drawing it and its wheel, converting
 * between colours and angles, checking whether a colour belongs to it, tinting drawables and
 * paints for dim, grey and halo states, and an overall alpha. Only the contract is given here;
 * each implementation decides how it behaves.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A colour palette drawn on a round light control: it maps angles to colours and back.
 */
public interface Palette {

    void drawPalette(Canvas canvas, RectF rect);

    void drawWheel(Canvas canvas, RectF rect);

    float getSizeFactor();

    void applyDimFilter(Drawable drawable, int color, boolean selected);

    void applyGreyFilter(Paint paint, int color);

    boolean isValidColor(int color);

    float getAngle(int color);

    int getColorAtAngle(float angle);

    void applyHaloColors(Paint fillPaint, Paint haloPaint, int color, int alpha);

    boolean hasHalo();

    boolean isEnabled();

    void setPaletteAlpha(int alphaValue);

    void setPaintColor(Paint paint, int color);
}
