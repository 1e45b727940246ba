/*
 * Draws an oval, then a filled circle in its middle whose color comes from setCircleColor;
 * onBoundsChange works out the circle's centre and radius so that draw only paints.
 */
package cc.zenbefen.dashboard.views.stepslider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * Oval handle drawable with a filled circle in its center
 */
class HandleDrawable extends GradientDrawable {

    private int circleRadius = 0;
    private float centerX;
    private float centerY;

    private Paint circlePaint;

    HandleDrawable() {
        setShape(GradientDrawable.OVAL);

        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (circleRadius > 0) {
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The radius is a third of half the shorter side in integer math: 48×60 gives 48/2/3 = 8
        // px, while sides under 6 px give 0, and draw then skips the circle.
        circleRadius = Math.min(bounds.width(), bounds.height()) / 2 / 3;
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
    }

    void setCircleColor(int circleColor) {
        circlePaint.setColor(circleColor);
    }

}
