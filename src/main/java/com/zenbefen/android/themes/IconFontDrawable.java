/*
 * Renders one character as a Drawable. The constructor fixes sizes, padding and typeface on a
 * single anti-aliased Paint. draw recomputes the text size and baseline from the current bounds on
 * every call, and state changes recolour the Paint from the colour list. Builder gathers values in
 * pixels, and build passes its one intrinsic size as both width and height. Setters change the
 * drawable and call invalidateSelf so that it is drawn again.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.zenbefen.android.icons.IconCodes;

/**
 * Draws one glyph of a font (the icon font by default), centred in its bounds less the padding.
 * A width or height of 0 or less takes the font size plus padding; a font size of 0 or less, or
 * fitToBounds, sizes the glyph to the bounds. The colour follows the drawable state.
 */
public class IconFontDrawable extends Drawable {

    /**
     * Each draw reuses this to hold the bounds less padding, so drawing allocates no Rect.
     */
    protected final Rect drawableArea = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width;
    private int height;
    private ColorStateList colors;
    private char glyph;
    private int fontSize;
    private int padding;
    /**
     * This is the fraction of the text size added to the baseline, so 0.1 with a 40 px glyph moves
     * it 4 px down.
     */
    private float opticalCentering;
    private boolean fitToBounds;

    public IconFontDrawable(int width, int height, ColorStateList colors, char glyph, int fontSize,
                            int padding, float opticalCentering, Typeface typeface, boolean fitToBounds) {
        this.width = width;
        this.height = height;
        this.colors = colors;
        this.glyph = glyph;
        this.fontSize = fontSize;
        this.padding = padding;
        this.opticalCentering = opticalCentering;
        this.fitToBounds = fitToBounds;
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        // With null colours nothing is set, and a new Paint draws black.
        updateColor(getState());
    }

    public IconFontDrawable(Typeface typeface, char glyph, int fontSize) {
        this(-1, -1, null, glyph, fontSize, 0, 0, typeface, false);
    }

    public IconFontDrawable(Typeface typeface, char glyph, int fontSize, int color) {
        this(-1, -1, ColorStateList.valueOf(color), glyph, fontSize, 0, 0, typeface, false);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Bounds 0,0,48,48 with padding 4 give the area 4,4,44,44, which is 40 px square.
        drawableArea.set(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
        // The shorter side wins so that the glyph fits a non-square area, and here a fontSize of 0
        // gives 40 px.
        float textSize = fitToBounds || fontSize <= 0
                ? Math.min(drawableArea.width(), drawableArea.height()) : fontSize;
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the glyph
        // vertically. For example, ascent -37 and descent 9 put the baseline 14 px below the
        // centre.
        float y = drawableArea.exactCenterY() - (metrics.ascent + metrics.descent) / 2 + opticalCentering * textSize;
        canvas.drawText(String.valueOf(glyph), drawableArea.exactCenterX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // width -1, fontSize 24 and padding 4 give 32. With neither size set it returns -1, which
        // is the framework's value for no intrinsic size.
        return width > 0 ? width : fontSize > 0 ? fontSize + 2 * padding : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        // With no height set, the drawable stays square.
        return height > 0 ? height : getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges leave partly transparent pixels whatever the colour.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // A single colour or null never changes with state, so views need not pass state changes
        // to it.
        return colors != null && colors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // This returns true only when the colour really changed, so a redraw happens only then.
        int old = paint.getColor();
        updateColor(state);
        return old != paint.getColor();
    }

    private void updateColor(int[] state) {
        // Null colours keep the paint's current colour, so setColor(null) leaves the last colour
        // drawn.
        if (colors != null) {
            paint.setColor(colors.getColorForState(state, colors.getDefaultColor()));
        }
    }

    public void setGlyph(char glyph) {
        this.glyph = glyph;
        invalidateSelf();
    }

    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }

    public void setColor(ColorStateList colors) {
        this.colors = colors;
        updateColor(getState());
        invalidateSelf();
    }

    /**
     * This sets both sides, so the drawable becomes square, and 0 or less returns to sizing by
     * font size and padding.
     */
    public void setIntrinsicSize(int size) {
        this.width = size;
        this.height = size;
        invalidateSelf();
    }

    /**
     * Collects the drawable's values. Sizes and paddings are kept in pixels; the methods without a
     * unit in their name take pixels for an int and dp for a float, setTextSize takes sp.
     */
    public static class Builder {

        /**
         * The value goes through size(float), so it is in dp, which gives 72 px at density 3.
         */
        private static final float MENU_ICON_SIZE_DP = 24f;

        private final Resources resources;
        private Typeface typeface;
        private ColorStateList colors;
        private char glyph;
        /**
         * The value -1 sizes the glyph to the bounds unless a size is set.
         */
        private int fontSize = -1;
        private int padding;
        /**
         * The value -1 lets the intrinsic size follow the font size and padding.
         */
        private int intrinsicSize = -1;
        private boolean fitToBounds;

        private Builder(Context context) {
            resources = context.getResources();
            typeface = FontsManager.getInstance().getIconTypeface(context);
        }

        public IconFontDrawable build() {
            // The builder always passes 0 for opticalCentering, so only the constructor can set
            // it.
            return new IconFontDrawable(intrinsicSize, intrinsicSize, colors, glyph, fontSize, padding, 0,
                    typeface, fitToBounds);
        }

        private int toPx(float value, int unit) {
            // This rounds to the nearest pixel, so 11 dp at density 1.5 is 16.5 and is stored as
            // 17.
            return Math.round(TypedValue.applyDimension(unit, value, resources.getDisplayMetrics()));
        }

        /**
         * The icon font is already the builder's typeface; this names it at the call site.
         */
        public Builder iconFont() {
            return this;
        }

        public Builder glyph(char glyph) {
            this.glyph = glyph;
            return this;
        }

        public Builder glyph(String text) {
            // Only the first char counts, and an empty string throws
            // StringIndexOutOfBoundsException.
            return glyph(text.charAt(0));
        }

        public Builder character(char glyph) {
            return glyph(glyph);
        }

        /**
         * Takes an icon code ("e87e") or the glyph itself, as IconCodes.decode reads them.
         */
        public Builder icon(String icon) {
            return glyph(IconCodes.decode(icon));
        }

        public Builder setIcon(String icon) {
            return icon(icon);
        }

        public Builder text(String text) {
            return icon(text);
        }

        public Builder color(int color) {
            return color(ColorStateList.valueOf(color));
        }

        public Builder color(ColorStateList colors) {
            this.colors = colors;
            return this;
        }

        public Builder setColor(int color) {
            return color(color);
        }

        public Builder setColor(ColorStateList colors) {
            return color(colors);
        }

        public Builder setColors(ColorStateList colors) {
            return color(colors);
        }

        public Builder setColorStateList(ColorStateList colors) {
            return color(colors);
        }

        public Builder setSize(float value, int unit) {
            this.fontSize = toPx(value, unit);
            return this;
        }

        public Builder sizePx(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder sizeDp(int size) {
            return setSize(size, TypedValue.COMPLEX_UNIT_DIP);
        }

        public Builder size(int size) {
            return sizePx(size);
        }

        /**
         * The overload is chosen by argument type, so 24f is taken as dp here and 24 is taken as
         * px by size(int).
         */
        public Builder size(float sizeDp) {
            return setSize(sizeDp, TypedValue.COMPLEX_UNIT_DIP);
        }

        public Builder setSize(int size) {
            return sizePx(size);
        }

        public Builder setSize(float sizeDp) {
            return size(sizeDp);
        }

        public Builder setSizeInDp(float sizeDp) {
            return size(sizeDp);
        }

        public Builder setTextSize(float sizeSp) {
            return setSize(sizeSp, TypedValue.COMPLEX_UNIT_SP);
        }

        public Builder menuSize() {
            return size(MENU_ICON_SIZE_DP);
        }

        public Builder paddingPx(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder paddingDp(int padding) {
            // For example, paddingDp(8) at density 2 stores 16 px.
            return paddingPx(toPx(padding, TypedValue.COMPLEX_UNIT_DIP));
        }

        public Builder setPadding(int paddingDp) {
            return paddingPx(paddingDp);
        }

        public Builder setIntrinsicSize(int size) {
            this.intrinsicSize = size;
            return this;
        }

        /**
         * true sizes the glyph to the bounds even when a font size is set.
         */
        public Builder fitToBounds(boolean fitToBounds) {
            this.fitToBounds = fitToBounds;
            return this;
        }
    }
}
