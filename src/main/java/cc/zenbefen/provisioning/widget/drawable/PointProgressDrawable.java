package cc.zenbefen.provisioning.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A row of points of which one at a time is drawn opaque, moving left to right once per
 * duration.
 */
public class PointProgressDrawable extends Drawable implements Animatable {

    private final int count;
    private final int pointSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private int active = 0;

    public PointProgressDrawable(int count, int pointSize, int color) {
        this.count = count;
        this.pointSize = pointSize;
        paint.setColor(color);
        animator = ValueAnimator.ofInt(0, count);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            active = Math.min((int) animation.getAnimatedValue(), count - 1);
            invalidateSelf();
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float step = (float) bounds.width() / count;
        float radius = pointSize / 2f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == active ? alpha : alpha / 3);
            canvas.drawCircle(bounds.left + step * (i + 0.5f), bounds.exactCenterY(), radius, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return pointSize * count * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return pointSize;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
