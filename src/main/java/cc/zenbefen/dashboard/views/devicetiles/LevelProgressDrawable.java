/*
 * Fills a rounded rectangle covering a percentage of its bounds, growing from the edge chosen by
 * gravity, with white as the default color and bottom as the default edge. The fill is recomputed
 * from the current bounds on every draw, and each setter calls invalidateSelf so the host redraws.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class LevelProgressDrawable extends Drawable {

    private final Paint paintProgress;
    private RectF rectF;
    private float cornersRadius;

    /**
     * Kept in the range 0 to 100 by setProgressPercent.
     */
    private int progress;

    /**
     * Compared with == in draw, so combined flags such as BOTTOM | LEFT fall through to a full
     * fill.
     */
    private int gravity = Gravity.BOTTOM;

    public LevelProgressDrawable() {
        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setColor(Color.WHITE);
        paintProgress.setStyle(Paint.Style.FILL);

        rectF = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();

        if (gravity == Gravity.LEFT) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.bottom;
            rectF.left = bounds.left;
            // Integer math: width 250 at 33 percent gives 8250 / 100 = 82 pixels.
            rectF.right = bounds.left + progress * bounds.width() / 100;
        } else if (gravity == Gravity.RIGHT) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.bottom;

            rectF.left = bounds.right - progress * bounds.width() / 100;
            rectF.right = bounds.right;
        } else if (gravity == Gravity.TOP) {
            rectF.top = bounds.top;
            rectF.bottom = bounds.top + progress * bounds.height() / 100;

            rectF.left = bounds.left;
            rectF.right = bounds.right;
        } else if (gravity == Gravity.BOTTOM) {
            // Bottom gravity grows upward from the lower edge.
            rectF.top = bounds.bottom - progress * bounds.height() / 100;
            rectF.bottom = bounds.bottom;

            rectF.left = bounds.left;
            rectF.right = bounds.right;
        } else {
            // Any other gravity value, such as CENTER, fills the whole bounds whatever the
            // progress.
            rectF.set(bounds);
        }

        canvas.drawRoundRect(rectF, cornersRadius, cornersRadius, paintProgress);
    }

    @Override
    public int getOpacity() {
        // Anti-aliased rounded corners and alpha leave some pixels partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paintProgress.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintProgress.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public void setColor(@ColorInt int color) {
        paintProgress.setColor(color);
        invalidateSelf();
    }

    public void setCornerRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidateSelf();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    public void setProgressPercent(int value) {
        // Clamps the value: 150 becomes 100 and -5 becomes 0.
        if (value < 0) {
            this.progress = 0;
        } else if (value > 100) {
            this.progress = 100;
        } else {
            this.progress = value;
        }
        invalidateSelf();
    }

}
