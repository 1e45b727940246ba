/*
 * Draws a rectangle whose corner radius can follow a percentage of its current height, recomputed
 * on every bounds change. Without a positive percentage it behaves as a plain GradientDrawable.
 */
package cc.zenbefen.widget.themed.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * Gradient drawable whose corner radius can be given as a percentage of its height.
 *
 */
public class PercentCornerRadiusGradientDrawable extends GradientDrawable {

    private int cornerRadiusInPercent = -1;

    public PercentCornerRadiusGradientDrawable() {
        super();
        setShape(GradientDrawable.RECTANGLE);
    }

    public PercentCornerRadiusGradientDrawable(int cornerRadiusInPercent) {
        super();
        setShape(GradientDrawable.RECTANGLE);
        this.cornerRadiusInPercent = cornerRadiusInPercent;
    }

    public PercentCornerRadiusGradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
        setShape(GradientDrawable.RECTANGLE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        if (cornerRadiusInPercent > 0) {
            // Float division keeps fractions: height 45 at 30 percent gives a radius of 13.5.
            float radius = bounds.height() * cornerRadiusInPercent / 100f;
            setCornerRadius(radius);
        }
    }

    public void setCornerRadiusInPercent(int cornerRadiusInPercent) {
        this.cornerRadiusInPercent = cornerRadiusInPercent;
        Rect bounds = getBounds();
        // With no height yet, the radius is left for onBoundsChange to set; a non-positive
        // percentage keeps the current radius.
        if (cornerRadiusInPercent > 0 && bounds.height() > 0) {
            float radius = bounds.height() * cornerRadiusInPercent / 100f;
            setCornerRadius(radius);
            invalidateSelf();
        }
    }
}
