/*
 * Draws a level bar: a faint full-size track with a filled part whose length is progress divided
 * by max. setProgress stores the target and either jumps straight to it or animates the shown
 * value towards it. onDraw uses only the shown value, so the bar can lag behind getProgress while
 * an animation runs. Any orientation other than VERTICAL draws horizontally.
 */
package cc.zenbefen.dashboard.views.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.themes.AppTheme;

/**
 * Bar filled to progress out of max, horizontal (orientation 1, from the left) or vertical
 * (orientation 2, from the bottom); flipped fills from the other end.
 */
public class LevelView extends View {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private final Paint trackPaint = new Paint();
    private final Paint paint = new Paint();
    private int orientation = HORIZONTAL;
    private boolean flipped;
    private float max = 255;
    private float progress;
    /**
     * The value currently drawn. It differs from progress only while an animation is running.
     */
    private float shown;
    /**
     * Used as the full duration of every animated change, however far the value moves.
     */
    private long maxAnimationDuration;
    private ValueAnimator animator;

    public LevelView(Context context) {
        super(context);
    }

    /**
     * Only this constructor gives the paints a white fill and a track at alpha 50. The
     * one-argument constructor leaves them at the Paint defaults until setColor is called.
     */
    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        trackPaint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, 50));
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Starts from the value currently shown, not the old target. A change that arrives
     * mid-animation therefore continues from where the bar is. The previous animator is cancelled
     * first, so two animations never write to shown at once.
     */
    public void setProgress(float progress) {
        float from = shown;
        this.progress = progress;
        if (animator != null) {
            animator.cancel();
        }
        // With no duration, or when the view is not attached to a window, the new value is shown
        // at once instead of being animated.
        if (maxAnimationDuration <= 0 || !isAttachedToWindow()) {
            shown = progress;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(from, progress);
        animator.setDuration(maxAnimationDuration);
        animator.addUpdateListener(animation -> {
            shown = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setMaxAnimationDuration(long duration) {
        this.maxAnimationDuration = duration;
    }

    public void setColor(int color) {
        paint.setColor(color);
        trackPaint.setColor(ColorUtils.setAlphaComponent(color, 50));
        invalidate();
    }

    public void applyTheme(AppTheme theme) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, trackPaint);
        // Clamped to 0..1, with max 0 treated as empty. With max 200 and shown 50 the ratio is
        // 0.25, so a vertical bar 400 high fills from 300 to 400. Flipped, it fills from 0 to 100.
        float ratio = max == 0 ? 0 : Math.max(0, Math.min(1, shown / max));
        if (orientation == VERTICAL) {
            float filled = height * ratio;
            if (flipped) {
                canvas.drawRect(0, 0, width, filled, paint);
            } else {
                canvas.drawRect(0, height - filled, width, height, paint);
            }
        } else {
            float filled = width * ratio;
            if (flipped) {
                canvas.drawRect(width - filled, 0, width, height, paint);
            } else {
                canvas.drawRect(0, 0, filled, height, paint);
            }
        }
    }
}
