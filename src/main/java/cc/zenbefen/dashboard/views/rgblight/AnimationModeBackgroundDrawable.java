/*
 * Draws the wheel behind an animation palette. The current FiveDotPalette paints its wheel into a
 * rectangle around a translated origin, an optional stroke rings the wheel, and a filled circle
 * covers the middle. onBoundsChange must run before draw, because it derives the radius, the
 * translation and the wheel rectangle from the bounds and from the stroke width set at that
 * moment. setModeAndColors switches between an ArcPalette for mode 0 and a SegmentArcPalette for
 * any other mode, and setAlpha goes to whichever palette is current.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Represents drawable wheel for animation palette.
 */
public class AnimationModeBackgroundDrawable extends Drawable {

    /**
     * Fill for the center circle. It stays transparent until setTileColor gives it a color, so by
     * default it adds nothing over the wheel.
     */
    private final Paint cutPaint;
    /**
     * Null until setStrokeColor runs; draw checks for null and then skips both stroke rings.
     */
    private Paint strokePaint;

    private RectF colorWheelRectangle = new RectF();
    private float wheelRadius;
    private float cutRadius;
    /**
     * Zero means the center circle uses cutRadius; otherwise this holds the radius, which is half
     * of the size passed to setCutSize.
     */
    private float cutSize = 0;
    private float translationOffsetX;
    private float translationOffsetY;

    private FiveDotPalette animationColorPalette = new ArcPalette();
    private int animationMode = 0;

    /**
     * Constructor. Initializes the object.
     */
    public AnimationModeBackgroundDrawable() {
        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setColor(Color.TRANSPARENT);
        cutPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The origin moves to the horizontal center and down by wheelRadius, so the wheel is
        // centered across and touches the top; bounds of 120x100 with stroke 4 give wheelRadius 48
        // and offsets of 60 and 48.
        canvas.translate(translationOffsetX, translationOffsetY);

        boolean hasStroke = strokePaint != null;

        animationColorPalette.drawWheel(canvas, colorWheelRectangle);

        if (hasStroke) {
            canvas.drawCircle(0, 0, wheelRadius, strokePaint);
        }

        if (cutSize == 0) {
            if (hasStroke) {
                canvas.drawCircle(0, 0, cutRadius, strokePaint);
            }
            canvas.drawCircle(0, 0, cutRadius, cutPaint);
        } else {
            if (hasStroke) {
                canvas.drawCircle(0, 0, cutSize, strokePaint);
            }
            canvas.drawCircle(0, 0, cutSize, cutPaint);
        }
    }

    @Override
    public void setAlpha(int i) {
        animationColorPalette.setPaletteAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //empty
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        outline.setOval((int) colorWheelRectangle.left, (int) colorWheelRectangle.top, (int) colorWheelRectangle.right, (int) colorWheelRectangle.bottom);
        // An outline alpha of 0 makes any shadow cast from this oval fully transparent.
        outline.setAlpha(0f);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int min = Math.min(bounds.width(), bounds.height());
        float strokeWidth = strokePaint == null ? 0 : strokePaint.getStrokeWidth();

        // Half of the stroke lies outside the ring circle, so the stroke width comes off the
        // diameter before halving; min 100 with stroke 4 gives radius 48.
        wheelRadius = (min - strokeWidth) / 2f;

        translationOffsetX = (float) bounds.width() / 2;
        translationOffsetY = wheelRadius;

        // The wheel rectangle is inset by half the stroke so it ends where the stroke begins: from
        // -46 to 46 in the example above.
        colorWheelRectangle.set(-wheelRadius + strokeWidth / 2, -wheelRadius
                + strokeWidth / 2, wheelRadius - strokeWidth / 2, wheelRadius - strokeWidth / 2);

        // The default center circle is eleven twelfths of the wheel radius, 44 for radius 48,
        // which leaves a thin colored rim.
        cutRadius = (wheelRadius * 11) / 12;
    }

    /**
     * Enables cut mode.
     */
    public void setCutSize(float cutSize) {
        // Takes a diameter and stores its radius; passing 0 goes back to the default cutRadius.
        this.cutSize = cutSize / 2;
        invalidateSelf();
    }

    /**
     * Sets stroke color.
     *
     * @param color       stroke color
     * @param strokeWidth stroke width
     */
    public void setStrokeColor(int color, int strokeWidth) {
        // Neither invalidates nor recomputes geometry; the new width only shapes the wheel at the
        // next onBoundsChange.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets color of cut part.
     *
     * @param color color of cut part
     */
    public void setTileColor(int color) {
        cutPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * Sets colors and animation mode.
     *
     * @param animationMode block or segment modes.
     * @param colors        colors
     */
    public void setModeAndColors(int animationMode, int[] colors) {
        // A new palette is built only when the mode changes, so repeated calls with the same mode
        // reuse the palette and only replace its colors.
        if (this.animationMode != animationMode) {
            animationColorPalette = animationMode == 0 ? new ArcPalette() : new SegmentArcPalette();
            this.animationMode = animationMode;
        }
        animationColorPalette.setColors(colors);
        invalidateSelf();
    }
}
