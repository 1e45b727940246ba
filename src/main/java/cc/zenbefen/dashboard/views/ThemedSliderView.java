/*
 * Slider view that supplies a square oval thumb, the slider style from the theme, and 3 dp insets
 * for the track's first two layers. The thumb is a HandleDrawable: an oval filled with the theme's
 * light or dark color in applyStyleExtras, with a smaller dot drawn in the color passed to
 * setColor. Both color methods cast getThumbDrawable to HandleDrawable, so they depend on it
 * returning the drawable built by createThumbDrawable.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.views.slider.AbstractSliderView;

import com.zenbefen.android.R;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.AbstractSliderStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * View displays Themed Slider Widget.
 */

public class ThemedSliderView extends AbstractSliderView {

    public ThemedSliderView(Context context) {
        super(context);
    }

    public ThemedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getThumbHeight() {
        return getResources().getDimensionPixelSize(R.dimen.slider_handle_height);
    }

    /**
     * The width reuses the height dimension, which makes the thumb square and the oval a circle.
     */
    @Override
    protected int getThumbWidth() {
        return getResources().getDimensionPixelSize(R.dimen.slider_handle_height);
    }

    @Override
    protected Drawable createThumbDrawable() {
        HandleDrawable thumbDrawable = new HandleDrawable();
        thumbDrawable.setSize(
                getThumbWidth(),
                getThumbHeight());
        return thumbDrawable;
    }

    @Override
    protected AbstractSliderStyle getSliderStyle(AppTheme appTheme) {
        return appTheme.widget.slider;
    }

    @Override
    protected void setTrackInsets(LayerDrawable track, boolean vertical) {
        // Example: at density 2.0 the inset is 6 px at each end of the track.
        int inset = OSUtil.dpToPx(3, getContext());

        // Only layers 0 and 1 are inset, along the slider's length: top and bottom when vertical,
        // left and right otherwise.
        if (vertical) {
            track.setLayerInset(0, 0, inset, 0, inset);
            track.setLayerInset(1, 0, inset, 0, inset);
        } else {
            track.setLayerInset(0, inset, 0, inset, 0);
            track.setLayerInset(1, inset, 0, inset, 0);
        }
    }

    @Override
    public void setColor(int newColor) {
        // After the superclass handles the color, the thumb's center dot takes it too.
        super.setColor(newColor);
        ((HandleDrawable) getThumbDrawable()).setCircleColor(newColor);
    }

    @Override
    protected void applyStyleExtras(AppTheme appTheme, AbstractSliderStyle widgetStyle) {
        // The oval fill comes from the theme's light color in light themes and from its dark color
        // otherwise.
        super.applyStyleExtras(appTheme, widgetStyle);

        ((HandleDrawable) getThumbDrawable()).setColor(
                appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    /**
     * Oval GradientDrawable with a filled dot drawn on top, centered in its bounds.
     */
    private static class HandleDrawable extends GradientDrawable {

        private Paint circlePaint;
        /**
         * Stays 0 until bounds are set, and draw skips the dot while it is 0.
         */
        private int circleRadius = 0;
        private float cx;
        private float cy;

        HandleDrawable() {
            super();
            setShape(OVAL);

            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (circleRadius > 0) {
                canvas.drawCircle(cx, cy, circleRadius, circlePaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Example: 60 × 40 px bounds give 40 / 2 / 3 = 6 px with integer division; a short
            // side under 6 px gives 0 and no dot.
            circleRadius = Math.min(bounds.width(), bounds.height()) / 2 / 3;

            cx = bounds.exactCenterX();
            cy = bounds.exactCenterY();
        }

        /**
         * Until this is called, the dot uses Paint's default color, black.
         */
        void setCircleColor(int newColor) {
            circlePaint.setColor(newColor);
        }
    }
}
