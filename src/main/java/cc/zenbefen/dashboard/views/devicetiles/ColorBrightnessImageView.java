/*
 * Shape icon view whose background is either a layered drawable or an animation drawable. The
 * layered drawable stacks a full background shape under a foreground shape that is clipped from
 * the bottom according to the drawable level. Callers set the fill with setProgressLevel, passing
 * levels in the 0..10000 range, and switch between the two backgrounds with setType. Both shapes
 * share one stroke width of 1 dp, worked out on first use.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import cc.zenbefen.dashboard.views.rgblight.AnimationModeBackgroundDrawable;
import cc.zenbefen.widget.themed.AbstractShapeImageView;

import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.OSUtil;

/**
 * Icon view that shows a color shape filled up to the brightness level.
 *
 */
public class ColorBrightnessImageView extends AbstractShapeImageView {

    private GradientDrawable backgroundShape;
    private GradientDrawable foregroundShape;

    private LayerDrawable layers;

    private AnimationModeBackgroundDrawable animationBackground;

    /**
     * -1 means the width has not been computed yet. Both stroke setters fill it in and then reuse
     * it.
     */
    private int strokeWidth = -1;

    public ColorBrightnessImageView(Context context) {
        super(context);
        initDrawables();
    }

    public ColorBrightnessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables() {
        foregroundShape = new GradientDrawable();
        foregroundShape.setShape(GradientDrawable.OVAL);

        backgroundShape = new GradientDrawable();
        backgroundShape.setShape(GradientDrawable.OVAL);

        // A vertical ClipDrawable with bottom gravity shows the foreground from the bottom up in
        // proportion to its level: 0 hides it, 5000 shows the lower half, 10000 shows all of it.
        layers = new LayerDrawable(new Drawable[]{
                backgroundShape, new ClipDrawable(foregroundShape, Gravity.BOTTOM, ClipDrawable.VERTICAL)
        });

        setBackground(layers);
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        // Only CIRCLE maps to an oval, and every other shape is drawn as a rectangle.
        int type = shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;

        foregroundShape.setShape(type);
        backgroundShape.setShape(type);

        invalidate();
    }

    public void setAnimationMode(int mode, int[] colors, int tileColor) {
        // Created on first use and reused afterwards. It is only shown after a later setType(2).
        if (animationBackground == null) {
            animationBackground = new AnimationModeBackgroundDrawable();
        }

        animationBackground.setTileColor(tileColor);
        animationBackground.setModeAndColors(mode, colors);
    }

    public void setBackgroundStroke(Context context, int bgColor) {
        if (strokeWidth == -1) {
            strokeWidth = OSUtil.dpToPx(1, context);
        }
        backgroundShape.setStroke(strokeWidth, bgColor);
    }

    public void setForegroundStroke(Context context, int bgColor) {
        if (strokeWidth == -1) {
            strokeWidth = OSUtil.dpToPx(1, context);
        }
        foregroundShape.setStroke(strokeWidth, bgColor);
    }

    public void setProgressLevel(int progress) {
        // LayerDrawable passes its level on to its layers, which drives the ClipDrawable fill.
        layers.setLevel(progress);
        invalidate();
    }

    public void setShapeBackgroundColor(@ColorInt int bgColor) {
        backgroundShape.setColor(bgColor);
        invalidate();
    }

    public void setShapeForegroundColor(@ColorInt int fgColor) {
        foregroundShape.setColor(fgColor);
        invalidate();
    }

    public void setType(int type) {
        // type 2 shows the animation background, any other type the color layers
        if (type == 2) {
            // If setAnimationMode has never been called, type 2 leaves the current background in
            // place.
            if (animationBackground != null) {
                setBackground(animationBackground);
            }
        } else {
            setBackground(layers);
        }
    }
}
