/*
 * GradientDrawable handle that draws its own fill, stroke and corners, then three rounded strips
 * centred on it, side by side along X when horizontal or stacked along Y otherwise. onBoundsChange
 * recomputes the strip rectangles, so they follow every setBounds. The corner radius is a
 * percentage of the bounds height, and the stored percentage is capped at 50.
 */
package cc.zenbefen.dashboard.views.slider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

class HandleDrawable extends GradientDrawable {

    private static final int STRIPS_COUNT = 3;

    private final float stripWidth;
    private final float stripHeight;
    private final float stripMargin;
    private final float stripCornerRadius;
    private final boolean horizontal;

    /**
     * Percentage of the bounds height used as the corner radius; 0 gives square corners.
     */
    private int cornersRadiusPercent = 0;

    private final RectF[] stripRects = new RectF[]{new RectF(), new RectF(), new RectF()};

    private Paint stripsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    HandleDrawable(boolean horizontal, float stripWidth, float stripHeight) {
        this.stripsPaint.setStyle(Paint.Style.FILL);
        this.horizontal = horizontal;
        // Strip corners use half the strip width, so strips no wider than they are tall get round
        // ends.
        this.stripCornerRadius = stripWidth / 2;
        this.stripWidth = stripWidth;
        this.stripHeight = stripHeight;
        // Half a strip along the row axis, used to centre the middle strip on the centre line.
        this.stripMargin = (horizontal ? stripWidth : stripHeight) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < STRIPS_COUNT; i++) {
            RectF r = stripRects[i];
            canvas.drawRoundRect(r, stripCornerRadius, stripCornerRadius, stripsPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Integer arithmetic: a height of 40 at 50% gives a radius of 20, half the height.
        setCornerRadius(bounds.height() * cornersRadiusPercent / 100);

        if (horizontal) {
            float cY = bounds.centerY();
            float top = cY - stripHeight / 2;
            float bottom = top + stripHeight;

            float cX = bounds.centerX();

            // With stripWidth 4, the strips span cX−8..cX−4, cX−2..cX+2 and cX+4..cX+8, leaving
            // 2px gaps.
            stripRects[0].left = cX - 2 * stripWidth;
            stripRects[0].top = top;
            stripRects[0].right = stripRects[0].left + stripWidth;
            stripRects[0].bottom = bottom;

            stripRects[1].left = cX - stripMargin;
            stripRects[1].top = top;
            stripRects[1].right = cX + stripMargin;
            stripRects[1].bottom = bottom;

            stripRects[2].left = cX + stripWidth;
            stripRects[2].top = top;
            stripRects[2].right = stripRects[2].left + stripWidth;
            stripRects[2].bottom = bottom;
        } else {
            float cX = bounds.centerX();
            float left = cX - stripWidth / 2;
            float right = left + stripWidth;

            float cY = bounds.centerY();

            stripRects[0].left = left;
            // The same pattern along Y, using stripHeight and the half-height margin.
            stripRects[0].top = cY - 2 * stripHeight;
            stripRects[0].right = right;
            stripRects[0].bottom = stripRects[0].top + stripHeight;

            stripRects[1].left = left;
            stripRects[1].top = cY - stripMargin;
            stripRects[1].right = right;
            stripRects[1].bottom = stripRects[1].top + stripHeight;

            stripRects[2].left = left;
            stripRects[2].top = cY + stripHeight;
            stripRects[2].right = right;
            stripRects[2].bottom = stripRects[2].top + stripHeight;
        }
    }

    /**
     * Values above 50 are stored as 50; the radius is applied at once from the current bounds, and
     * again on each bounds change.
     */
    void setCornersRadiusPercent(int percent) {
        if (percent > 50) {
            this.cornersRadiusPercent = 50;
        } else {
            this.cornersRadiusPercent = percent;
        }

        setCornerRadius(getBounds().height() * percent / 100);
    }

    void setStripsColor(int stripsColor) {
        stripsPaint.setColor(stripsColor);
        // Only the strip paint changed, so a redraw is requested without new bounds.
        invalidateSelf();
    }
}
