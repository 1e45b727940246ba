/*
 * Draws a vertical level slider whose value grows upward from a bottom strip, and turns touch
 * gestures into a progress between 0 and max. progressForY and pixelForProgress convert between
 * progress and the y pixel where the fill begins. The conversion is continuous, or snapped to
 * equal segments when there are at least three. Size changes and set(LevelSlider) rebuild the
 * shared rects and paths in order: fill rect, segment positions, corner radius and paths, then
 * thumb, and onDraw only paints them. Drags update progress and notify on every move, while taps
 * and fast flings animate a pixel position whose frames are turned back into progress, reporting
 * only at the end.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.StyledButton.Edge;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public class LevelSliderView extends View implements ThemeChangeListener {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF viewRect = new RectF();
    private final Paint bottomSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fillRect = new RectF();
    private final RectF valueRect = new RectF();
    private final Path fillPath = new Path();
    private final Path valuePath = new Path();

    private final Paint segmentLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint segmentShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    private OnLevelSliderChangedListener onSliderChangedListener;
    private ValueAnimator valueAnimator;
    private ValueAnimator.AnimatorUpdateListener valueAnimatorUpdateListener;
    private Animator.AnimatorListener valueAnimatorListener;
    private GestureDetectorCompat gestureDetector;

    private int[] gradientColors;
    /**
     * Y pixels of the segment boundaries from the top, ascending; filled only when segments is at
     * least 3, and the last entry equals fillRect.top.
     */
    private float[] segmentPositions = new float[0];

    private int thumbWidth;
    private int thumbHeight;
    private float thumbRadius;
    /**
     * Gap in pixels between the top of the fill and the top of the thumb, so the thumb sits inside
     * the filled area.
     */
    private int thumbTopOffset;

    private float cornerRadius;
    private Edge edge = Edge.SHARP;
    /**
     * Percentage of the view width used as the corner radius when edge is CUSTOM.
     */
    private int customCornersRadius = 0;

    private boolean isTouching;
    /**
     * Set when the bottom strip is shorter than the corner radius; onDraw then clips all content
     * to the rounded outline.
     */
    private boolean isCompact = false;

    private String themeName;
    /**
     * Segment count already reduced by one from the model value; below 3 the slider is continuous.
     */
    private int segments;

    private float progress;
    private float max;

    public LevelSliderView(Context context) {
        super(context);
        init(context);
    }

    public LevelSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Listeners are removed before cancel because cancel still runs onAnimationEnd, which would
     * otherwise report a stop for an animation that was superseded.
     */
    private void cancelAnimation() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
    }

    /**
     * Returns progress value for Y pixel position.
     *
     * @param y the Y pixel position.
     * @return value.
     */
    protected float progressForY(int y) {
        // Segmented mode snaps to multiples of max / segments. With 4 segments on a 500 px view
        // the boundaries are 100, 200, 300 and 400: y = 350 first passes at i = 1 (350 > 300) and
        // gives max/4, while y at or above 100 falls through to max.
        if (segments >= 3) {
            if (y <= fillRect.top && segments >= 3) {
                float valuePerSegment = max / segments;
                for (int i = 0; i < segments; i++) {
                    if (y > segmentPositions[segments - 1 - i]) {
                        return i * valuePerSegment;
                    }
                }
                return max;
            }
        } else if (y <= fillRect.top) {
            // Continuous mode maps fillRect.top to 0 and the top edge to max linearly: with the
            // strip top at 450, y = 225 gives max/2.
            float value = Math.min(max * (fillRect.top - y) / fillRect.top, max);
            if (value < 0) {
                return 0;
            } else if (value > max) {
                return max;
            } else {
                return value;
            }
        }
        // Any y below fillRect.top, inside the bottom strip, reads as 0; animateToLimit targets
        // one pixel below it to reach 0.
        return 0;
    }

    /**
     * Returns Y pixel position for progress value.
     *
     * @param progress the progress vale.
     * @return pixel position.
     */
    protected int pixelForProgress(float progress) {
        // At or above max the fill reaches the very top.
        if (Float.compare(progress, max) >= 0) {
            return 0;
        } else if (segments >= 3) {
            float valuePerSegment = max / segments;
            // Truncation picks the segment whose boundary is returned: with 4 segments, max 100
            // and a 500 px view, progress 25 is segment 1 and returns 300, and progress 0 returns
            // 400, the top of the bottom strip.
            int segment = (int) (progress / valuePerSegment);
            if (segment < segments) {
                return (int) segmentPositions[segments - 1 - segment];
            }
        } else if (max != 0) {
            // Inverse of the continuous branch of progressForY; a max of 0 skips this to avoid
            // dividing by zero.
            return (int) (fillRect.top * (max - progress) / max);
        }
        return 0;
    }

    /**
     * Keeps a touch y inside the view, so a drag past the top reads as max and one past the bottom
     * as 0.
     */
    protected int clampY(int y) {
        if (y < 0) {
            return 0;
        } else if (y > getHeight()) {
            return getHeight();
        }
        return y;
    }

    protected void init(Context context) {
        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        // The outline follows the corner radius so it matches the drawn shape; updateCornerRadius
        // calls invalidateOutline to have it queried again.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (edge == Edge.SHARP) {
                    outline.setRect(0, 0, getWidth(), getHeight());
                } else {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
                }
            }
        });

        thumbWidth = OSUtil.dpToPx(32, context);
        thumbHeight = OSUtil.dpToPx(5, context);
        // Half the height gives the thumb fully rounded ends.
        thumbRadius = thumbHeight / 2f;
        thumbTopOffset = OSUtil.dpToPx(6, context);

        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        // Applies the current theme right away so the paints have colors before the first draw.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While set, setValue leaves progress alone so outside updates do not fight the
                // finger.
                isTouching = true;
                // Keeps parents such as scroll containers from taking over the gesture while
                // dragging.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isTouching = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Reports the value as the finger left it; a tap that starts an animation reports
                // again when that animation ends.
                if (onSliderChangedListener != null) {
                    onSliderChangedListener.onProgressStopped(this, progress);
                }
                break;
            }
        }

        // Drags, taps and flings are interpreted by gestureListener.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When the bottom strip is too short for its rounded corners, the whole content is clipped
        // to the rounded outline instead.
        if (isCompact) {
            canvas.save();
            canvas.clipPath(clipPath);

            canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius, backgroundPaint);

            if (progress > 0) {
                canvas.drawPath(valuePath, fillPaint);
            }
            canvas.drawPath(fillPath, bottomSegmentPaint);

            if (segments >= 3) {
                int width = getWidth();
                // Only segments - 1 lines are drawn, because the last boundary coincides with the
                // top of the bottom strip.
                for (int i = 0; i < segments - 1; i++) {
                    // A light line one stroke width above each boundary is paired with a dark line
                    // on the boundary itself.
                    float y = segmentPositions[i] - segmentLinePaint.getStrokeWidth();
                    canvas.drawLine(0, y, width, y, segmentLinePaint);
                    float yShadow = segmentPositions[i];
                    canvas.drawLine(0, yShadow, width, yShadow, segmentShadowPaint);
                }
            }

            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);

            canvas.restore();
        } else {

            canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius, backgroundPaint);

            if (progress > 0) {
                canvas.drawPath(valuePath, fillPaint);
            }
            canvas.drawPath(fillPath, bottomSegmentPaint);

            if (segments >= 3) {
                canvas.save();
                // Only the segment lines need clipping here, since the fill and strip paths carry
                // their own rounded corners.
                canvas.clipPath(clipPath);

                int width = getWidth();
                for (int i = 0; i < segments - 1; i++) {
                    float y = segmentPositions[i] - segmentLinePaint.getStrokeWidth();
                    canvas.drawLine(0, y, width, y, segmentLinePaint);
                    float yShadow = segmentPositions[i];
                    canvas.drawLine(0, yShadow, width, yShadow, segmentShadowPaint);
                }

                canvas.restore();
            }

            canvas.drawRoundRect(thumbRect, thumbRadius, thumbRadius, thumbPaint);
        }
    }

    /**
     * Used by animation frames: updates progress and the drawing without notifying the listener.
     */
    private void setProgressFromPixel(int pY) {
        this.progress = progressForY(pY);
        updateThumb();
    }

    protected void notifyProgressChanged() {
        updateThumb();
        if (onSliderChangedListener != null) {
            onSliderChangedListener.onProgressChanged(this, progress);
        }
    }

    private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
        if (valueAnimatorUpdateListener == null) {
            valueAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animated values are y pixels, turned back into progress on each frame.
                    float newValue = (float) animation.getAnimatedValue();
                    setProgressFromPixel((int) newValue);
                }
            };
        }
        return valueAnimatorUpdateListener;
    }

    public Animator.AnimatorListener getProgressAnimatorListener() {
        if (valueAnimatorListener == null) {
            valueAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (onSliderChangedListener != null) {
                        onSliderChangedListener.onProgressChanged(LevelSliderView.this, progress);
                        onSliderChangedListener.onProgressStopped(LevelSliderView.this, progress);
                    }
                }
            };
        }
        return valueAnimatorListener;
    }

    private void animateToLimit(boolean max) {
        cancelAnimation();

        // Runs from the current fill top to 0 for max, or to valueRect.bottom, one pixel below the
        // range, which progressForY reads as 0.
        valueAnimator = ValueAnimator.ofFloat(valueRect.top, max ? 0 : valueRect.bottom);
        valueAnimator.addUpdateListener(getProgressUpdateListener());
        valueAnimator.addListener(getProgressAnimatorListener());

        valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        valueAnimator.start();
    }

    private void animateToProgress(float y) {
        cancelAnimation();

        // Starts at the pixel of the current progress, which in segmented mode is the snapped
        // boundary, and ends at the tapped y, where progressForY snaps again.
        valueAnimator = ValueAnimator.ofFloat(pixelForProgress(this.progress), y);
        valueAnimator.addUpdateListener(getProgressUpdateListener());
        valueAnimator.addListener(getProgressAnimatorListener());

        valueAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        valueAnimator.start();
    }

    private boolean handleFling(MotionEvent e2, float velocityX, float velocityY) {
        // Only mainly vertical flings act. Above 4000 px/s the value jumps to an end, with
        // negative velocity meaning upward to max; slower flings apply the end position like a
        // drag.
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            if (velocityY < -4000) {
                animateToLimit(true);
                return true;
            } else if (velocityY > 4000) {
                animateToLimit(false);
                return true;
            }
            return handleScroll(e2);
        }
        // Horizontal flings are left unhandled.
        return false;
    }

    private boolean handleScroll(MotionEvent e2) {
        // A drag overrides any running tap or fling animation.
        cancelAnimation();

        int pY = (int) e2.getY();
        pY = clampY(pY);
        progress = progressForY(pY);

        notifyProgressChanged();
        return true;
    }

    private boolean handleSingleTap(MotionEvent e) {
        cancelAnimation();

        int pY = (int) e.getY();
        pY = clampY(pY);

        animateToProgress(pY);
        return true;
    }

    private void updateCornerRadius(int width) {
        // SHARP keeps 0, ROUNDED is 4 dp, PILL is half the width and CUSTOM a percentage of it:
        // customCornersRadius 25 on a 40 px wide view gives 10 px.
        cornerRadius = 0;

        if (edge == Edge.ROUNDED) {
            cornerRadius = OSUtil.dpToPx(4, getContext());
        } else if (edge == Edge.PILL) {
            cornerRadius = width / 2f;
        } else if (edge == Edge.CUSTOM) {
            cornerRadius = width * customCornersRadius / 100f;
        }

        // Needs fillRect already placed, since the fill path shape and isCompact depend on its
        // height.
        updateFillPath();

        // Rounded outline of the whole view, used by onDraw for clipping.
        clipPath.reset();
        clipPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();

        invalidateOutline();
    }

    private void updateFillRect(int height) {
        // The bottom strip is a tenth of the view, or one segment slice when segmented: on 500 px
        // its top is at 450 without segments and at 400 with 4.
        float first = height * 1.0f;

        int additionalSegments = 10;

        if (segments >= 3) {
            additionalSegments = segments + 1;
        }

        float top = height - first / additionalSegments;

        fillRect.top = top;
        // One pixel below the range top; this is the bottom of the fill and a y that progressForY
        // reads as 0.
        valueRect.bottom = top + 1;
    }

    private void updateSegmentPositions(int height) {
        if (segments < 3) {
            return;
        }

        // Reallocated only when the count changes.
        if (segmentPositions.length != segments) {
            segmentPositions = new float[segments];
        }

        // Splits the height into segments + 1 equal slices, the lowest being the bottom strip.
        float segmentHeight = height * 1.0f / (segments + 1);
        for (int i = 0; i < segments; i++) {
            segmentPositions[i] = segmentHeight * (i + 1);
        }
    }

    private void updateFillPath() {
        fillPath.reset();

        if (cornerRadius > 0) {
            // Radii run top-left, top-right, bottom-right, bottom-left, so only the strip's bottom
            // corners are rounded.
            fillPath.addRoundRect(fillRect, new float[] {
                    0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            }, Path.Direction.CW);
        } else {
            fillPath.addRect(fillRect, Path.Direction.CW);
        }

        fillPath.close();

        // Recomputed on every path rebuild so onDraw picks the matching clipping.
        isCompact = fillRect.height() < cornerRadius;
    }

    private void updateLayout(int w, int h) {
        int cWidth = w;

        viewRect.set(0, 0, w, h);
        fillRect.set(0, 0, w, h);
        valueRect.set(0, 0, w, h);

        updateFillRect(h);

        if (gradientColors != null) {
            // The gradient spans from the view top to the strip top, so it is rebuilt whenever
            // that height moves.
            fillPaint.setShader(new LinearGradient(0, 0, 0, fillRect.top, gradientColors,
                    null, Shader.TileMode.MIRROR));
        }

        // The thumb is at most 32 dp wide, or a fifth of the width on narrow views, and is centred
        // horizontally.
        thumbWidth = (int) Math.min(w / 5f, OSUtil.dpToPxFloat(32, getContext()));
        thumbRect.left = (cWidth - thumbWidth) / 2f;
        thumbRect.right = thumbRect.left + thumbWidth;

        // Order matters: corners use the fill rect set above, and updateThumb needs the segment
        // positions.
        updateSegmentPositions(h);
        updateCornerRadius(w);
        updateThumb();
    }

    private void updateValuePath() {
        valuePath.reset();

        if (cornerRadius > 0) {
            // Top corners are rounded only at full value, when the fill reaches the rounded top
            // edge; otherwise its top stays square.
            if (progress == max) {
                valuePath.addRoundRect(valueRect, new float[]{
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0, 0, 0, 0,
                }, Path.Direction.CW);
            } else {
                valuePath.addRect(valueRect, Path.Direction.CW);
            }
        } else {
            valuePath.addRect(valueRect, Path.Direction.CW);
        }

        valuePath.close();
    }

    protected void updateThumb() {
        // The thumb hangs thumbTopOffset below the fill top, so at max it stays inside the view.
        int top = pixelForProgress(progress);
        thumbRect.top = top + thumbTopOffset;
        thumbRect.bottom = thumbRect.top + thumbHeight;
        valueRect.top = top;

        updateValuePath();
        invalidate();
    }

    public void setValue(float progress, float max) {
        // max is stored even mid-drag, and only progress is held back while touching; no listener
        // is notified here.
        this.max = max;

        if (isTouching) {
            return;
        }
        this.progress = progress;

        updateThumb();
    }

    public void set(LevelSlider levelSlider) {
        // A running animation would otherwise keep moving progress under the new configuration.
        cancelAnimation();

        Color[] gradient = levelSlider.getGradient();
        if (gradient != null && gradient.length >= 2) {
            int length = gradient.length;
            if (this.gradientColors == null || this.gradientColors.length != length) {
                this.gradientColors = new int[length];
            }

            int i = 0;
            for (Color color : gradient) {
                // Colors are stored in reverse, so the model's last color sits at the top of the
                // view and its first at the strip.
                this.gradientColors[length - 1 - i] = color.getInt();
                i++;
            }

            // Built with the current fillRect.top; updateLayout rebuilds it after size changes.
            fillPaint.setShader(new LinearGradient(0, 0, 0, fillRect.top, gradientColors,
                    null, Shader.TileMode.MIRROR));
        } else {
            fillPaint.setColor(levelSlider.getColor());
            fillPaint.setShader(null);
            gradientColors = null;
        }

        this.bottomSegmentPaint.setColor(levelSlider.getBottomSegmentColor());

        int dragElementColor = levelSlider.getDragElementColor();
        // The color is set opaque and its own alpha is then applied through setAlpha.
        thumbPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(dragElementColor, 255));
        thumbPaint.setAlpha(android.graphics.Color.alpha(dragElementColor));

        // The model's segment count minus one becomes segments, so a model value of 4 gives 3, the
        // smallest segmented case.
        int segmentsNum = levelSlider.getSegments() - 1;
        // With the same segment count only the corners or the strip height need updating; a new
        // count redoes the full layout at the current size.
        if (this.segments == segmentsNum) {
            if (this.edge != levelSlider.getEdge() || this.customCornersRadius != levelSlider.getCustomCornersRadius()) {
                this.edge = levelSlider.getEdge();
                this.customCornersRadius = levelSlider.getCustomCornersRadius();
                updateCornerRadius(getWidth());
            } else {
                updateFillRect(getHeight());
            }
        } else {
            this.segments = segmentsNum;
            this.edge = levelSlider.getEdge();
            this.customCornersRadius = levelSlider.getCustomCornersRadius();
            updateLayout(getWidth(), getHeight());
        }

        updateThumb();
    }

    public void setOnSliderChangedListener(OnLevelSliderChangedListener onSliderChangedListener) {
        this.onSliderChangedListener = onSliderChangedListener;
    }

    public OnLevelSliderChangedListener getOnSliderChangedListener() {
        return onSliderChangedListener;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector receiving the rest of the gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            //ignore
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return handleSingleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return handleScroll(e2);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //ignore
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return handleFling(e2, velocityX, velocityY);
        }
    };

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // Paints are reconfigured only when the theme name changes.
        if (this.themeName == null || !this.themeName.equals(appTheme.getName())) {
            this.themeName = appTheme.getName();

            bottomSegmentPaint.setStyle(Paint.Style.FILL);
            bottomSegmentPaint.setStrokeWidth(0);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(0);

            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(0);

            thumbPaint.setStyle(Paint.Style.FILL);
            thumbPaint.setStrokeWidth(0);

            backgroundPaint.setColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());

            // Segment line and shadow share a 1 dp stroke width.
            float width = OSUtil.dpToPx(1, getContext());

            segmentLinePaint.setStrokeWidth(width);
            segmentLinePaint.setColor(appTheme.getLightColor(0.25f));

            segmentShadowPaint.setStrokeWidth(width);
            segmentShadowPaint.setColor(appTheme.getDarkColor(0.05f));
        }
    }
}
