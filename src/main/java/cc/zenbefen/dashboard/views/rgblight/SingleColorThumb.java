package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import cc.zenbefen.dashboard.ColorIds;

/**
 * A palette that represents a single color with a solid circular thumb and
 * no menu rings. The thumb resides at the top of the menu, angle = -PI/2.
 */
class SingleColorThumb extends BasePalette {

    private final Paint paint;
    private final int color;

    /**
     * Fill paint for the thumb and highlight. Its alpha changes only through setPaletteAlpha; the
     * Paints passed to applyHaloColors are separate.
     */
    SingleColorThumb(int color) {
        this.color = color;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    SingleColorThumb(Context context) {
        this(ContextCompat.getColor(context, ColorIds.rgb_white_only_color));
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getColorAtAngle(float colorAngle) {
        // no menu rings - always return -1
        return -1;
    }

    @Override
    public float getAngle(int angleIndex) {
        // always return top of the menu, angle = -PI/2
        return -0.5f * (float) Math.PI;
    }

    @Override
    public void applyHaloColors(Paint thumb, Paint halo, int angleIndex, int alpha) {
        thumb.setColor(color);
        // setColor also replaces the paint's alpha, so the halo alpha must be set after it. alpha
        // runs 0..10000 and is scaled to 0..255, so 5000 gives 127.
        halo.setColor(color);
        halo.setAlpha((int) (alpha * 255F / 10000F));
    }

    /**
     * Affects only this palette's own paint, which drawPalette and drawWheel use.
     */
    @Override
    public void setPaletteAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setPaintColor(Paint thumb, int angleIndex) {
        thumb.setColor(color);
    }

    @Override
    public void drawPalette(Canvas canvas, RectF rect) {
        canvas.drawOval(rect, paint);
    }

    @Override
    public void drawWheel(android.graphics.Canvas canvas, RectF thumbRect) {
        canvas.drawOval(thumbRect, paint);
    }
}
