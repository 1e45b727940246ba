/*
 * Draws a level as a filled shape: a background shape with the same shape layered over it, clipped
 * from the bottom so the level sets how much of the top layer shows. Both layers switch shape
 * together, colors and strokes are set per layer, and setProgressLevel moves the fill.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zenbefen.android.model.widget.devicetiles.tiles.Shape;
import com.zenbefen.android.util.OSUtil;

import cc.zenbefen.widget.themed.AbstractShapeImageView;

public class DimmerShapeImageView extends AbstractShapeImageView {

    private GradientDrawable shapeForeground;
    private GradientDrawable shapeBackground;

    private LayerDrawable progressDrawable;

    private int strokeWidth = -1;

    public DimmerShapeImageView(Context context) {
        super(context);
        init();
    }

    public DimmerShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shapeForeground = new GradientDrawable();
        shapeForeground.setShape(GradientDrawable.OVAL);
        shapeBackground = new GradientDrawable();
        shapeBackground.setShape(GradientDrawable.OVAL);

        // foreground fills from the bottom up according to the level
        ClipDrawable progressClip = new ClipDrawable(shapeForeground, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        // Levels use the ClipDrawable scale of 0 to 10000; at 5000 the lower half of the
        // foreground shows, at 10000 all of it.
        progressDrawable = new LayerDrawable(new Drawable[] {shapeBackground, progressClip});

        setBackground(progressDrawable);
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        // Any shape other than CIRCLE is drawn as a rectangle, and both layers get it.
        int gShape = GradientDrawable.RECTANGLE;
        if (shape == Shape.CIRCLE) {
            gShape = GradientDrawable.OVAL;
        }

        shapeForeground.setShape(gShape);
        shapeBackground.setShape(gShape);
        invalidate();
    }

    public void setShapeBackgroundStroke(Context context, int color) {
        // Stroke width is 1dp, converted on first use and shared by both strokes.
        if (this.strokeWidth == -1) {
            strokeWidth = OSUtil.dpToPx(1f, context);
        }

        shapeBackground.setStroke(strokeWidth, color);
    }

    public void setShapeForegroundStroke(Context context, int color) {
        if (strokeWidth == -1) {
            strokeWidth = OSUtil.dpToPx(1f, context);
        }

        shapeForeground.setStroke(strokeWidth, color);
    }

    public void setProgressLevel(int level) {
        // LayerDrawable passes the level on to its layers, where the clip uses it.
        progressDrawable.setLevel(level);
        invalidate();
    }

    public void setShapeBackgroundColor(int color) {
        shapeBackground.setColor(color);
        invalidate();
    }

    public void setShapeForegroundColor(int color) {
        shapeForeground.setColor(color);
        invalidate();
    }
}
