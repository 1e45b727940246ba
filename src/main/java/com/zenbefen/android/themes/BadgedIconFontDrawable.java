/*
 * Draws an icon-font glyph through IconFontDrawable and, when turned on, a filled circular badge
 * at the top-right corner of the drawing area. The badge has its own anti-aliased fill paint,
 * whose color and alpha are set apart from the glyph's. Instances come from the Builder.
 * newBuilder seeds it with the icon typeface from FontsManager, and it converts badge radius and
 * size to pixels with the display metrics. The shorter constructors leave the radius at 0, so no
 * badge is drawn for those.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

public class
BadgedIconFontDrawable extends IconFontDrawable {
    /**
     * Radius in pixels; 0 keeps the badge hidden even when it is set visible.
     */
    private int badgeRadius = 0;
    private final Paint badgePaint;
    private boolean badgeVisible;

    public static BadgedIconFontDrawable.Builder newBuilder(Context context) {
        BadgedIconFontDrawable.Builder builder = new BadgedIconFontDrawable.Builder(context);
        builder.setTypeface(FontsManager.getInstance().getIconTypeface(context));
        return builder;
    }

    BadgedIconFontDrawable(int width, int height, ColorStateList colors, char glyph, int fontSize,
                           int padding, float opticalCentering,
                           Typeface typeface, int badgeColor, int radius) {
        super(width, height, colors, glyph, fontSize, padding, opticalCentering, typeface, false);

        this.badgeRadius = radius;

        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.badgePaint.setStrokeWidth(0);
        this.badgePaint.setColor(badgeColor);

    }

    /**
     * Skips the redraw when the value does not change.
     */
    public void setBadgeVisible(boolean badgeVisible) {
        if (this.badgeVisible == badgeVisible) {
            return;
        }

        this.badgeVisible = badgeVisible;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (badgeVisible && badgeRadius > 0) {
            // The center sits one radius in from the right and top edges, so the badge touches
            // both: with radius 8 and area (0,0,48,48) the center is (40,8).
            canvas.drawCircle(drawableArea.right - badgeRadius, drawableArea.top + badgeRadius, badgeRadius, badgePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // A negative alpha sets the badge paint to 0, but the unchanged value still goes to the
        // superclass.
        if (alpha < 0) {
            badgePaint.setAlpha(0);
        } else {
            badgePaint.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    /**
     * No badge color or radius is set here, so draw never shows a badge for these drawables.
     */
    BadgedIconFontDrawable(Typeface typeface, char glyph, int fontSize) {
        super(typeface, glyph, fontSize);

        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.badgePaint.setStrokeWidth(0);
    }

    BadgedIconFontDrawable(Typeface typeface, char glyph, int fontSize, int color) {
        super(typeface, glyph, fontSize, color);

        this.badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgePaint.setStyle(Paint.Style.FILL);
        this.badgePaint.setStrokeWidth(0);
    }

    /**
     * Redraws at once so the new color shows.
     */
    void setBadgeColor(int badgeColor) {
        this.badgePaint.setColor(badgeColor);
        invalidateSelf();
    }

    public static final class Builder {

        private final Resources resources;
        /**
         * width and fontSize stay -1 if never set and are passed on to the superclass as they are.
         */
        private int width = -1;
        private int height;
        private ColorStateList colors;
        private char glyph;
        private int fontSize = -1;
        private int padding;
        private float scale;
        private Typeface typeface;
        private int badgeColor;
        private int badgeRadius;

        private Builder(Context context) {
            resources = context.getResources();
        }

        /**
         * The Builder sets only typeface, badge color, badge radius and size; width, height,
         * colors, glyph, padding and scale keep their defaults.
         */
        public BadgedIconFontDrawable build() {

            return new BadgedIconFontDrawable(width, height, colors, glyph,
                    fontSize, padding, scale, typeface, badgeColor, badgeRadius);
        }

        public BadgedIconFontDrawable.Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public BadgedIconFontDrawable.Builder setBadgeRadius(int radius) {
            // The radius is given in dp and stored in rounded pixels, e.g. 4 dp at density 2.0
            // gives 8.
            this.badgeRadius = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, radius, resources.getDisplayMetrics()));
            return this;
        }

        public BadgedIconFontDrawable.Builder setBadgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
            return this;
        }

        public BadgedIconFontDrawable.Builder setSize(float value, int unit) {
            // Converts from the given TypedValue unit to rounded pixels, e.g. 12 sp at a scaled
            // density of 2.0 gives 24.
            this.fontSize = Math.round(TypedValue.applyDimension(
                    unit, value, resources.getDisplayMetrics()));
            return this;
        }

        public BadgedIconFontDrawable.Builder setSizeInDp(float sizeDp) {
            this.setSize(sizeDp, TypedValue.COMPLEX_UNIT_DIP);
            return this;
        }
    }
}
