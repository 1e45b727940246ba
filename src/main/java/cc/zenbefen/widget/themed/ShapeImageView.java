/*
 * Shows an image over a single GradientDrawable background whose shape, fill and stroke can be
 * changed in place. Shape changes from the base class switch it between oval and rectangle, and
 * setBackgroundColor and setStroke recolor that drawable rather than replacing the background.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.OSUtil;

public class ShapeImageView extends AbstractShapeImageView {

    private GradientDrawable shapeDrawable;
    /**
     * -1 means not computed yet; setStroke fills it once with 1dp in pixels and reuses it, so
     * later context arguments do not change the width.
     */
    private int strokeWidth = -1;

    public ShapeImageView(Context context) {
        super(context);
        init();
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);

        setBackground(shapeDrawable);
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        // Only CIRCLE gives an oval; every other shape is drawn as a rectangle.
        shapeDrawable.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    public void setStroke(Context context, int color) {
        if (strokeWidth == -1) {
            strokeWidth = OSUtil.dpToPx(1, context);
        }
        shapeDrawable.setStroke(strokeWidth, color);
    }

    /**
     * Puts the color onto the shape drawable, which keeps its shape and stroke instead of being
     * replaced by a plain color background.
     */
    @Override
    public void setBackgroundColor(int color) {
        shapeDrawable.setColor(color);
    }

}
