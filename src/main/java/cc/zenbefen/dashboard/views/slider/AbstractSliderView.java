/*
 * Base for a draggable slider: a track image with a clipped fill, and a thumb view moved along one
 * axis. Progress in [0, max] maps linearly onto thumb offsets 0..progressPixelSize, which
 * onSizeChanged sets to the view length minus the thumb size; progressToX/progressToY and
 * positionToProgress convert both ways. Touches go through a gesture detector: a drag that starts
 * on the thumb moves it directly, while a tap or fling moves it with an animation, and each move
 * updates the fill level from the thumb's position. Subclasses supply the thumb drawable, the
 * thumb size and the theme style, and add styling through applyStyleExtras.
 */
package cc.zenbefen.dashboard.views.slider;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.dashboard.Styleable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.widgets.AbstractSliderStyle;
import com.zenbefen.android.util.OSUtil;

public abstract class AbstractSliderView extends FrameLayout implements ThemeChangeListener {

    // value of the sliderOrientation attribute for a horizontal slider
    private static final int HORIZONTAL = 1;

    /**
     * Receives progress changes and end-of-tracking events; while null, nobody is told.
     */
    protected SliderChangeListener onSliderChangedListener;

    /**
     * Runs on each animation frame, so the fill follows the thumb while it animates.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            updateLevel();
        }
    };

    /**
     * Name of the last applied theme; onThemeChanged skips a theme with the same name.
     */
    private String themeName;

    /**
     * True only while a drag that began on the thumb is in progress; set by the detector's onDown
     * and cleared on up or cancel.
     */
    private boolean isDragging;
    private float max;
    private float progress;
    /**
     * Travel range in pixels: thumb offsets run from 0 to this value.
     */
    private int progressPixelSize;

    /**
     * Path layer alpha, 0..255, taken from the style; it reaches the drawable only when setColor
     * runs.
     */
    private int pathAlpha = 255;

    /**
     * 5dp side margin of the track; it also caps the shadow radius.
     */
    private int edgeMargin;

    /**
     * Current thumb animation; while it runs, setProgress is ignored.
     */
    private ObjectAnimator progressAnimator = null;
    /**
     * Read from the attribute before init, because init builds the track and thumb for this
     * orientation.
     */
    private int orientation = HORIZONTAL;

    /**
     * Path layer beneath a ClipDrawable fill; its level, 0..10000, sets how much of the fill
     * shows.
     */
    private LayerDrawable sliderDrawable;
    private GestureDetectorCompat gestureDetector;

    /**
     * backgroundDrawable is the fill shown through the clip; progressDrawable is the full-length
     * path under it.
     */
    private GradientDrawable backgroundDrawable;
    private GradientDrawable progressDrawable;

    // Thumb view and the drawable set as its background
    private ThumbView thumbView;
    private Drawable thumbDrawable;

    public AbstractSliderView(Context context) {
        super(context);
        init(context);
    }

    public AbstractSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.AbstractSliderView, 0, 0);
            orientation = a.getInteger(Styleable.AbstractSliderView_sliderOrientation, HORIZONTAL);
            a.recycle();
        }
        init(context);
    }

    /**
     * Both layers take the same colour; the path is then dimmed by pathColor, which callers pass
     * as an alpha from 0 to 255, not as a colour.
     */
    private void applyTrackColors(int progressColor, int pathColor) {
        backgroundDrawable.setColor(progressColor);
        progressDrawable.setColor(progressColor);
        progressDrawable.setAlpha(pathColor);
    }

    /**
     * The shadow is limited to edgeMargin so it fits in the side margin; in a LinearLayout parent,
     * the view is also pulled up by the radius with a negative top margin.
     */
    private void applyShadow(int shadowColor, int shadowRadius) {
        if (shadowRadius > edgeMargin) {
            shadowRadius = edgeMargin;
        }

        thumbView.setThumbElevation(shadowColor, shadowRadius);

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) params);
            layoutParams.setMargins(0, -shadowRadius, 0, 0);
        }
    }

    /**
     * Any running animation is cancelled first, and its update listener is removed beforehand so
     * that animator no longer drives updateLevel. Duration scales with distance: a move across
     * half the range takes half of config_mediumAnimTime, and abs drops the direction.
     */
    private void animateProperty(String propertyName, float endValue, float distance) {
        if (progressAnimator != null) {
            progressAnimator.removeUpdateListener(animatorUpdateListener);
            progressAnimator.cancel();
        }

        int duration = (int) Math.abs(getResources().getInteger(android.R.integer.config_mediumAnimTime) * distance / progressPixelSize);
        progressAnimator = ObjectAnimator.ofFloat(thumbView, propertyName, endValue);
        progressAnimator.addUpdateListener(animatorUpdateListener);
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * Only the screen X is checked, with strict bounds, so a touch exactly on the thumb's edge
     * does not count.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        int thumbStartX[] = new int[2];
        thumbView.getLocationOnScreen(thumbStartX);
        int start = thumbStartX[0];
        int end = start + thumbView.getMeasuredWidth();
        int rawX = (int) event.getRawX();

        return rawX > start && rawX < end;
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector reporting the rest of the gesture; isDragging
            // records whether the gesture started on the thumb.
            isDragging = isTouchOnThumb(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return AbstractSliderView.this.handleSingleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return AbstractSliderView.this.handleScroll(e2);
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return AbstractSliderView.this.handleFling(e2);
        }
    };

    /**
     * Like handleScroll, but it animates to the target. Progress is set from the target at once,
     * so the listener hears the final value while the thumb is still moving.
     */
    private boolean handleFling(MotionEvent e2) {
        if (isDragging) {
            if (orientation == HORIZONTAL) {
                // Subtracting half the thumb width centres the thumb under the finger; the
                // vertical branch uses the raw Y as the thumb's top.
                int newEventX = (int) (e2.getX()) - thumbView.getWidth() / 2;
                int nextXPosition = (int) clampX(newEventX);
                moveToX(nextXPosition, true);
                progress = positionToProgress(nextXPosition);
            } else {
                int newEventY = (int) (e2.getY());
                int nextYPosition = (int) clampY(newEventY);
                moveToY(nextYPosition, true);
                progress = positionToProgress(nextYPosition);
            }

            notifyValueChanged();
        }

        return isDragging;
    }

    /**
     * During a drag, the thumb jumps straight to the clamped touch point and each step is reported
     * through onProgressChanged; the event is not consumed when the drag did not start on the
     * thumb.
     */
    private boolean handleScroll(MotionEvent e2) {
        if (isDragging) {
            if (orientation == HORIZONTAL) {
                int newEventX = (int) (e2.getX()) - thumbView.getWidth() / 2;
                int nextXPosition = (int) clampX(newEventX);
                moveToX(nextXPosition, false);
                progress = positionToProgress(nextXPosition);
            } else {
                int newEventY = (int) (e2.getY());
                int nextYPosition = (int) clampY(newEventY);
                moveToY(nextYPosition, false);
                progress = positionToProgress(nextYPosition);
            }

            notifyValueChanged();
        }

        return isDragging;
    }

    /**
     * A tap animates to the tapped point whether or not it hit the thumb, then reports both a
     * change and the end of tracking, since a tap is a complete interaction.
     */
    private boolean handleSingleTap(MotionEvent e) {
        if (orientation == HORIZONTAL) {
            int eventX = (int) (e.getX()) - thumbView.getWidth() / 2;
            int xPosition = (int) clampX(eventX);
            moveToX(xPosition, true);
            progress = positionToProgress(xPosition);
        } else {
            int eventY = (int) (e.getY());
            int yPosition = (int) clampY(eventY);
            moveToY(yPosition, true);
            progress = positionToProgress(yPosition);
        }

        if (onSliderChangedListener != null) {
            onSliderChangedListener.onProgressChanged(this, progress);
            onSliderChangedListener.onStopTracking(AbstractSliderView.this, progress);
        }
        return true;
    }

    /**
     * The level runs from 0 to 10000, the ClipDrawable range. Horizontal, with range 200px and
     * thumb X 50: 50 × 10000 / 200 = 2500, so a quarter of the fill shows. Vertical Y counts from
     * the top, so the level is inverted: Y 50 gives (200 − 50) × 10000 / 200 = 7500. A zero-size
     * view leaves the level unchanged.
     */
    protected void updateLevel() {
        int level = -1;
        if (orientation == HORIZONTAL) {
            if (getWidth() == 0) {
                level = -1;
            } else {
                level = (int) (thumbView.getX() * 10000f / progressPixelSize);
            }
        } else {
            if (getHeight() == 0) {
                level = -1;
            } else if (progressPixelSize == 0) {
                level = -1;
            } else {
                level = (int) ((progressPixelSize - thumbView.getY()) * 10000f / progressPixelSize);
            }
        }

        if (level >= 0) {
            sliderDrawable.setLevel(level);
        }
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // themeName starts null, so the first theme always applies.
        if (themeName != null && TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();
        AbstractSliderStyle style = getSliderStyle(appTheme);

        ShadowStyle handleShadowStyle = appTheme.getShadowStyle(style.getHandleShadow());

        Context context = getContext();

        // Corner radii come from the style in dp and are converted to pixels.
        int trackBarRadius = OSUtil.dpToPx(style.getProgressCornerRadius(), context);
        int trackRadius = OSUtil.dpToPx(style.getPathCornerRadius(), context);

        // apply shadow
        if (handleShadowStyle != null) {
            int shadowColor = appTheme.parseColor(handleShadowStyle.getColor(), handleShadowStyle.getAlpha());
            int shadowRadius = handleShadowStyle.getRadius(context);
            applyShadow(shadowColor, shadowRadius);
        }

        backgroundDrawable.setCornerRadius(trackBarRadius);
        progressDrawable.setCornerRadius(trackRadius);
        // The style's path alpha is a 0..1 fraction, so 0.3 gives 76; it takes effect on the next
        // setColor.
        pathAlpha = (int) (style.getPathAlpha() * 255);

        // Subclass hook, called after the base styling.
        applyStyleExtras(appTheme, style);
    }

    protected void applyStyleExtras(AppTheme theme, AbstractSliderStyle style) {
    }

    protected abstract AbstractSliderStyle getSliderStyle(AppTheme appTheme);

    /**
     * Keeps a horizontal thumb offset within [0, progressPixelSize]; clampY does the same for
     * vertical.
     */
    protected int clampX(int x) {
        if (x < 0) {
            x = 0;
        } else if (x > progressPixelSize) {
            x = progressPixelSize;
        }
        return x;
    }

    protected int clampY(int y) {
        if (y < 0) {
            y = 0;
        } else if (y > progressPixelSize) {
            y = progressPixelSize;
        }
        return y;
    }

    protected abstract android.graphics.drawable.Drawable createThumbDrawable();

    public float getMax() {
        return max;
    }

    public SliderChangeListener getOnSliderChangedListener() {
        return onSliderChangedListener;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressPixelSize() {
        return progressPixelSize;
    }

    public String getThemeName() {
        return themeName;
    }

    public android.graphics.drawable.Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    protected abstract int getThumbHeight();

    protected abstract int getThumbWidth();

    protected void notifyProgressChanged() {
        updateLevel();
    }

    /**
     * Values out of range pin to the ends; otherwise the mapping is linear and the int cast
     * truncates: with max 100 and range 200px, progress 25 gives 50px.
     */
    protected int progressToX(float progress) {
        if (Float.compare(progress, 0) < 0) {
            return 0;
        }

        if (Float.compare(progress, max) >= 0) {
            return progressPixelSize;
        }

        if (max == 0) {
            return 0;
        }

        return (int) (progress * progressPixelSize / max);
    }

    /**
     * Inverse of progressToX and progressToY, capped at max but not floored at zero, since callers
     * clamp the position first. Vertical, with range 200, y 50 and max 100: (200 − 50) × 100 / 200
     * = 75.
     */
    protected float positionToProgress(int x) {
        if (orientation == HORIZONTAL) {
            return Math.min(x * max / progressPixelSize, max);
        } else {
            return Math.min((progressPixelSize - x) * max / progressPixelSize, max);
        }
    }

    /**
     * The vertical mapping is flipped so progress grows upward: below 0 sits at the bottom
     * (progressPixelSize), max or more at the top (0). With max 100 and range 200, progress 25
     * gives 150.
     */
    protected int progressToY(float progress) {
        if (Float.compare(progress, 0) < 0) {
            return progressPixelSize;
        }

        if (Float.compare(progress, max) >= 0) {
            return 0;
        }

        if (max == 0) {
            return 0;
        }

        return (int) ((max - progress) * progressPixelSize / max);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the animation and clearing the reference means a later setProgress is not
        // blocked by an animator left over from before.
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.removeUpdateListener(animatorUpdateListener);
            progressAnimator.cancel();
        }
        progressAnimator = null;
    }

    /**
     * While enabled, every touch is taken from the child views (track and thumb) and handled by
     * this view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The thumb is re-placed for the stored progress after each layout, since onSizeChanged
        // may have changed progressPixelSize.
        super.onLayout(changed, l, t, r, b);
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // In vertical mode the thumb's extent along the axis is getThumbWidth, because init swaps
        // the drawable's sides.
        super.onSizeChanged(w, h, oldw, oldh);
        if (orientation == HORIZONTAL) {
            progressPixelSize = w - getThumbWidth();
        } else {
            progressPixelSize = h - getThumbWidth();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEnabled = isEnabled();
        if (!isEnabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb stops parents, such as scroll containers, from
                // intercepting, so they cannot take over the drag.
                if (isTouchOnThumb(event)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The stop callback and the parent release happen only if a drag was active. This
                // switch runs before the gesture detector handles the same event.
                if (isDragging) {
                    if (onSliderChangedListener != null) {
                        onSliderChangedListener.onStopTracking(AbstractSliderView.this, progress);
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isDragging = false;
                }
                break;
        }

        // The detector then handles down, scroll, fling and tap for this event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs from the constructors, so orientation must already be set, and subclass overrides
     * (getThumbWidth, getThumbHeight, createThumbDrawable) run before the subclass's own field
     * initialisers.
     */
    protected void init(Context context) {
        backgroundDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();

        boolean isHorizontal = orientation == HORIZONTAL;

        // The orientation attribute value is passed straight in as the ClipDrawable orientation,
        // and 1 equals ClipDrawable.HORIZONTAL. The fill grows from the start edge, or from the
        // bottom when vertical.
        ClipDrawable clipDrawable = new ClipDrawable(backgroundDrawable,
                isHorizontal ? Gravity.START : Gravity.BOTTOM, orientation);

        // Layer order: the path first, underneath, and the clipped fill on top.
        sliderDrawable = new LayerDrawable(new android.graphics.drawable.Drawable[]{progressDrawable, clipDrawable});
        setTrackInsets(sliderDrawable, isHorizontal);

        int thumbWidth = getThumbWidth();
        int thumbHeight = getThumbHeight();
        int thumbHalf = thumbWidth / 2;

        ImageView trackImageView = new ImageView(context);
        trackImageView.setImageDrawable(sliderDrawable);
        FrameLayout.LayoutParams trackParams;
        if (isHorizontal) {
            // Half-thumb padding at each end lines up the track's ends with the thumb centre at
            // offsets 0 and progressPixelSize.
            trackImageView.setPaddingRelative(thumbHalf, 0, thumbHalf, 0);
            int trackHeight = OSUtil.dpToPx(8.0F, context);
            trackParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, trackHeight, Gravity.CENTER_VERTICAL);
            edgeMargin = OSUtil.dpToPx(5.0F, context);
            trackParams.setMarginStart(edgeMargin);
            trackParams.setMarginEnd(edgeMargin);
        } else {
            int trackWidth = OSUtil.dpToPx(8.0F, context);
            trackParams = new FrameLayout.LayoutParams(trackWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            edgeMargin = OSUtil.dpToPx(5.0F, context);
            // Vertical form of the same alignment, using top and bottom margins of half the thumb.
            trackParams.topMargin = thumbHalf;
            trackParams.bottomMargin = thumbHalf;
            trackParams.setMarginStart(edgeMargin);
            trackParams.setMarginEnd(edgeMargin);
        }
        addView(trackImageView, trackParams);

        thumbView = new ThumbView(context);

        // The drawable's sides swap in vertical mode, so getThumbWidth is always the thumb's
        // extent along the travel axis.
        int thumbDrawableWidth = isHorizontal ? thumbWidth : thumbHeight;
        int thumbDrawableHeight = isHorizontal ? thumbHeight : thumbWidth;

        thumbDrawable = createThumbDrawable();
        thumbDrawable.setBounds(0, 0, thumbDrawableWidth, thumbDrawableHeight);
        thumbView.setThumbDrawable(thumbDrawable);

        FrameLayout.LayoutParams thumbParams =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, isHorizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
        thumbView.setMinimumWidth(thumbDrawableWidth);
        thumbView.setMinimumHeight(thumbDrawableHeight);
        addView(thumbView, thumbParams);

        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);
        // Children may draw outside the bounds, so the thumb and its shadow are not cut off.
        setClipChildren(false);
        setClipToPadding(false);

        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    /**
     * Only layer 0, the path, is inset by 3dp on the two sides across the track, so the path draws
     * thinner than the fill.
     */
    protected void setTrackInsets(LayerDrawable layerDrawable, boolean isHorizontal) {
        Context context = getContext();
        int trackInset = OSUtil.dpToPx(3.0F, context);
        if (isHorizontal) {
            layerDrawable.setLayerInset(0, 0, trackInset, 0, trackInset);
        } else {
            layerDrawable.setLayerInset(0, trackInset, 0, trackInset, 0);
        }
    }

    protected boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    public void setColor(int color) {
        // One colour drives both the fill and the path; pathAlpha from the last theme dims the
        // path.
        applyTrackColors(color, pathAlpha);
    }

    public void setMax(float max) {
        this.max = max;
        // Re-places the thumb for the new range; if setProgress returns early during a drag or
        // animation, the next call still refreshes the fill.
        setProgress(progress);
        notifyProgressChanged();
    }

    public void setOnSliderChangedListener(SliderChangeListener onSliderChangedListener) {
        this.onSliderChangedListener = onSliderChangedListener;
    }

    public void setProgress(float progress) {
        // External updates are dropped, not queued, while the user drags or an animation runs, so
        // they cannot fight the user's input. No listener is told here.
        if (isDragging || progressAnimator != null && progressAnimator.isRunning()) {
            return;
        }

        this.progress = progress;

        if (orientation == HORIZONTAL) {
            int progressX = progressToX(progress);
            thumbView.setX((float) progressX);
        } else {
            int progressY = progressToY(progress);
            thumbView.setY((float) progressY);
        }

        notifyProgressChanged();
    }

    /**
     * Animated moves refresh the fill through the animator listener on each frame; direct moves
     * refresh it at once.
     */
    protected void moveToX(int positionX, boolean withAnimation) {
        if (withAnimation) {
            animateProperty("x", positionX, thumbView.getX() - positionX);
        } else {
            thumbView.setX((float) positionX);
            updateLevel();
        }
    }

    protected void moveToY(int positionY, boolean withAnimation) {
        if (withAnimation) {
            animateProperty("y", positionY, thumbView.getY() - positionY);
        } else {
            thumbView.setY((float) positionY);
            updateLevel();
        }
    }

    /**
     * Used for drags and flings; taps notify the listener directly.
     */
    protected void notifyValueChanged() {
        updateLevel();

        if (onSliderChangedListener != null) {
            onSliderChangedListener.onProgressChanged(AbstractSliderView.this, progress);
        }
    }

}
