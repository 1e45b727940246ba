/*
 * Abstract renderer that draws five dots on a circle around the center and colors them with a
 * full-hue sweep gradient. Subclasses supply the wheel through drawWheel, setColors and the alpha
 * and color lookups. Dot positions are cached per integer size, so repeated draws at one size
 * reuse them. Thumb behavior is fixed here: disabled, white paint, a light-grey halo, and an angle
 * pointing straight up for every color.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Palette that draws 5 dots around center.
 */
abstract class FiveDotPalette implements PaletteRenderer {

    private final float[] mDotX = new float[5];
    private final float[] mDotY = new float[5];
    /**
     * Zero forces the first drawPalette call to compute the dot positions.
     */
    private int mLastSize = 0;
    private final Paint mDotPaint;
    private final PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    private final PorterDuffColorFilter darkFilter = new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
    private final Paint gradientPaint;

    /**
     * Constructor.
     */
    FiveDotPalette() {
        // The shader uses the same twelve-segment hue stops as HueWheelPalette, and SRC_IN lets it
        // color only pixels that are already drawn, which are the dots.
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setShader(HueWheelPalette.createSweepShader());
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientPaint.setStyle(Paint.Style.FILL);

        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.RED);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawPalette(Canvas canvas, RectF rect) {
        int size = (int) Math.min(rect.width(), rect.height());
        float side = size;
        // Each dot's radius is a seventh of the side, and the orbit keeps a margin of half a
        // radius: side 70 gives radius 10 and orbit 35 - 15 = 20, so the dots reach 30 from the
        // center.
        float dotR = side / 7f;
        double angle;
        float orbitRadius = (float) (((side / 2f) - ((3 * dotR) / 2)));
        // dot positions are recomputed only when the size changes
        if (mLastSize != size) {
            for (int j = 0; j < 5; j++) {
                // Starting at pi/2 and negating y puts dot 0 straight up in screen coordinates;
                // each following dot sits 72 degrees further counterclockwise.
                angle = Math.PI * 2 / 5 * j + Math.PI / 2;
                mDotX[j] = (float) (orbitRadius * Math.cos(angle));
                mDotY[j] = (float) -(orbitRadius * Math.sin(angle));
            }
            mLastSize = size;
        }

        for (int j = 0; j < 5; j++) {
            canvas.drawCircle(mDotX[j], mDotY[j], dotR, mDotPaint);
        }

        // Drawn after the dots so that SRC_IN tints them; drawn first, it would leave the dots
        // red.
        canvas.drawOval(rect, gradientPaint);
    }

    @Override
    public float getSizeFactor() {
        return 0.3f;
    }

    @Override
    public void applyDimFilter(Drawable drawable, int color, boolean selected) {
        ColorFilter oldColorFilter = drawable.getColorFilter();
        if (oldColorFilter != darkFilter) {
            drawable.setColorFilter(darkFilter);
        }
    }

    @Override
    public void applyGreyFilter(Paint paint, int color) {
        ColorFilter oldColorFilter = paint.getColorFilter();
        if (oldColorFilter != greyFilter) {
            paint.setColorFilter(greyFilter);
        }
    }

    @Override
    public boolean isValidColor(int color) {
        return PaletteFactory.isColorValid(this, color);
    }

    @Override
    public float getAngle(int color) {
        // Every color maps to -pi/2, the top of the wheel.
        return (float) (-Math.PI / 2);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setPaintColor(Paint paint, int color) {
        paint.setColor(Color.WHITE);
    }

    @Override
    public void applyHaloColors(Paint fillPaint, Paint haloPaint, int color, int alpha) {
        // The color and alpha arguments are ignored; both paints become opaque light grey.
        fillPaint.setColor(Color.LTGRAY);
        haloPaint.setColor(Color.LTGRAY);
    }

    @Override
    public boolean hasHalo() {
        return PaletteFactory.isHaloVisible(this);
    }
}
