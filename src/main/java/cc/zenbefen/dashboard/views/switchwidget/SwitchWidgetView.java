/*
 * Draws a toggle switch as a rounded track with a round thumb, and keeps the thumb position, the
 * track colour and the checked state in step. onMeasure works out both rectangles. onTouchEvent
 * feeds every event to a gesture detector: taps toggle the switch, drags slide the thumb between
 * its two end positions, and flings pick a side. When a touch that began on the thumb ends, the
 * state is read from where the thumb sits, the thumb animates to that end and the listener is
 * told. setChecked and toggle change the state from code.
 */
package cc.zenbefen.dashboard.views.switchwidget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Switch UI element for widget.
 */
public final class SwitchWidgetView extends View implements Checkable, ThemeChangeListener {

    /**
     * Listener for check event
     */
    public static interface OnCheckedChangeListener {
        /**
         * Called when the switch on/off state changed
         */
        public void onCheckedChanged(SwitchWidgetView view, boolean value);
    }

    /**
     * Holds the off colour, the on colour, or a colour partway between them while an animation
     * runs.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The left edge of thumbRect is the value that drags and animations move; the thumb is a
     * square with side trackHeight - 2 * thumbInset, and a circle is drawn inside it.
     */
    private final RectF thumbRect = new RectF();
    private final RectF trackRect = new RectF();

    /**
     * Each call to animateThumb replaces these with new instances.
     */
    private AnimatorSet animatorSet;
    private ValueAnimator positionAnimator;
    private ValueAnimator backgroundAnimator;

    /**
     * Created lazily and reused, so a later call can detach the same listener instance.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdateListener;
    private ValueAnimator.AnimatorUpdateListener backgroundUpdateListener;

    private OnCheckedChangeListener checkedChangeListener;

    private boolean checked = false;
    /**
     * Set by onDown; only a touch that began on the thumb gets the release handling in
     * onTouchEvent.
     */
    private boolean touchingThumb = false;
    private String themeName;

    private GestureDetectorCompat gestureDetector;
    /**
     * Posted by setChecked when the view has no measured width yet.
     */
    private Runnable checkChange;

    private int onBackgroundColor;
    private int offBackgroundColor;

    /**
     * Half the track height, set in onMeasure, which gives the track round ends.
     */
    private float cornerRadius = 0f;
    private float thumbInset = 0f;

    public SwitchWidgetView(Context context) {
        super(context);
        init();
    }

    public SwitchWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reuses one Runnable so that onDetachedFromWindow can remove the same instance it posted.
     */
    private Runnable getCheckChange() {
        if (checkChange == null) {
            checkChange = new Runnable() {
                @Override
                public void run() {
                    updateThumbPosition();
                }
            };
        }

        return checkChange;
    }

    private float getNotSelectedPositionX() {
        return trackRect.left + thumbInset;
    }

    /**
     * For a 120 px track, a 68 px thumb and a 6 px inset, the off x is 6 and the on x is 120 - 68
     * - 6 = 46.
     */
    private float getSelectedPositionX() {
        return trackRect.right - thumbRect.width() - thumbInset;
    }

    private void notifyListener() {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    private boolean hitsThumb(MotionEvent event) {
        return thumbRect.contains(event.getX(), event.getY());
    }

    /**
     * Moves the thumb straight to the end for the current state, with no animation.
     */
    private void updateThumbPosition() {
        if (checked) {
            thumbRect.offsetTo(getSelectedPositionX(), thumbRect.top);
        } else {
            thumbRect.offsetTo(getNotSelectedPositionX(), thumbRect.top);
        }

        invalidate();
    }

    /**
     * The state comes from the half of the track that holds the thumb centre; with a track centre
     * of 60, a thumb at left 20 and width 68 has centre 54, so it is unchecked.
     */
    private void updateCheckedState() {
        checked = thumbRect.centerX() > trackRect.centerX();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Drawn after super.draw, so the track and thumb sit on top of the view background.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRect.width() / 2f, thumbPaint);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // A theme with the same name as the last applied one is skipped; the first call always
        // applies because themeName starts null.
        if (themeName != null && TextUtils.equals(theme.getName(), themeName)) {
            return;
        }

        themeName = theme.getName();

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);
        backgroundPaint.setColor(checked ? onBackgroundColor : offBackgroundColor);

        // The thumb paint takes its shadow from the theme's slider handle shadow style, when that
        // style exists.
        ShadowStyle handleShadow = theme.getShadowStyle(theme.widget.slider.getHandleShadow());
        if (handleShadow != null) {
            handleShadow.applyToPaint(thumbPaint, theme, getContext());
        }
    }

    /**
     * Moves the thumb's left edge to each animated x value and redraws.
     */
    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        if (positionUpdateListener == null) {
            positionUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float newX = (float) animation.getAnimatedValue();
                    thumbRect.offsetTo(newX, thumbRect.top);
                    invalidate();
                }
            };
        }

        return positionUpdateListener;
    }

    /**
     * Sets the track paint to each interpolated ARGB value and redraws.
     */
    public ValueAnimator.AnimatorUpdateListener getBackgroundUpdateListener() {
        if (backgroundUpdateListener == null) {
            backgroundUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int color = (int) animation.getAnimatedValue();
                    backgroundPaint.setColor(color);
                    invalidate();
                }
            };
        }

        return backgroundUpdateListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Called by both constructors; the thumb inset is 3 dp converted to pixels.
     */
    protected void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        thumbInset = OSUtil.dpToPx(3f, getContext());

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false here makes onTouchEvent return false for ACTION_DOWN, so the
                // view gets no further events from a touch that starts off the thumb.
                touchingThumb = hitsThumb(e);
                return touchingThumb;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // setChecked has already snapped the thumb to the new end, so the ACTION_UP
                // handling that runs next in onTouchEvent reads the new state from the thumb
                // centre and notifies the listener.
                setChecked(!checked);
                animateThumb(true);

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so subtracting it moves the
                // thumb with the finger; the result is clamped between the two end positions.
                float newLeft = thumbRect.left - distanceX;
                newLeft = Math.max(newLeft, getNotSelectedPositionX());
                newLeft = Math.min(newLeft, getSelectedPositionX());
                thumbRect.offsetTo(newLeft, thumbRect.top);

                // While dragging, the state follows the thumb centre as it crosses the middle of
                // the track.
                updateCheckedState();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // When velocityX is greater than velocityY, the direction from the first to the
                // last event decides the state: a move to the right means checked.
                if (velocityX > velocityY) {
                    boolean newChecked = e2.getX() > e1.getX();
                    setChecked(newChecked);
                    animateThumb(true);
                }
                return true;
            }
        });
    }

    /**
     * Cancels any running set and detaches listeners from the old animators, then animates from
     * the current thumb x and track colour to the targets for the current state; canceled = true
     * uses the short system duration and false uses the medium one.
     */
    protected void animateThumb(boolean canceled) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }

        if (backgroundAnimator != null) {
            backgroundAnimator.removeAllUpdateListeners();
        }

        if (checked) {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getSelectedPositionX());
            backgroundAnimator = ValueAnimator.ofArgb(backgroundPaint.getColor(), onBackgroundColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbRect.left, getNotSelectedPositionX());
            backgroundAnimator = ValueAnimator.ofArgb(backgroundPaint.getColor(), offBackgroundColor);
        }

        animatorSet = new AnimatorSet();

        positionAnimator.addUpdateListener(getAnimatorUpdateListener());

        if (backgroundAnimator != null) {
            backgroundAnimator.addUpdateListener(getBackgroundUpdateListener());
            animatorSet.playTogether(positionAnimator, backgroundAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        int duration = getResources().getInteger(
                canceled ? android.R.integer.config_shortAnimTime : android.R.integer.config_mediumAnimTime);
        animatorSet.setDuration(duration);

        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending position update and stops the animations, so none of them touch the
        // view after it leaves the window.
        super.onDetachedFromWindow();

        if (checkChange != null) {
            removeCallbacks(checkChange);
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeUpdateListener(getAnimatorUpdateListener());
        }

        if (backgroundAnimator != null) {
            backgroundAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // After a change in size or position, the thumb snaps to the end that matches the current
        // state.
        if (changed) {
            updateThumbPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // The track is two thirds of the width, capped at the height, and centred vertically; for
        // a width of 120 and a height of 60, 80 is capped to 60 and the track top is 0.
        int trackHeight = width * 2 / 3;
        trackHeight = trackHeight > height ? height : trackHeight;

        float trackTop = (height - trackHeight) / 2;
        trackRect.set(0, trackTop, width, trackTop + trackHeight);
        cornerRadius = trackHeight / 2f;

        float thumbLeft = isChecked() ? getSelectedPositionX() : getNotSelectedPositionX();
        thumbRect.set(
                thumbLeft, trackRect.top + thumbInset,
                trackHeight - 2 * thumbInset + thumbLeft, trackRect.bottom - thumbInset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled switch consumes no touches, so taps and drags do nothing.
        if (!isEnabled()) {
            return false;
        }

        boolean handled = gestureDetector.onTouchEvent(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (hitsThumb(ev)) {
                    // Stops parent views from taking over the gesture while the thumb is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When the touch ends, the parent may intercept again, the state settles by the
                // thumb centre, the thumb animates to that end and the listener is notified.
                if (touchingThumb) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    updateCheckedState();
                    animateThumb(false);
                    notifyListener();
                }
                break;
        }

        // Every event, including ACTION_DOWN where touchingThumb is set, goes through the
        // gesture detector before the release handling above.
        return handled;
    }

    /**
     * Changes the colour at once without animating and does not notify the listener; before
     * measurement the thumb update is deferred with post.
     */
    @Override
    public void setChecked(boolean value) {
        checked = value;
        backgroundPaint.setColor(checked ? onBackgroundColor : offBackgroundColor);
        if (getMeasuredWidth() > 0) {
            updateThumbPosition();
        } else {
            post(getCheckChange());
        }
    }

    public void setOffBackgroundColor(int color) {
        this.offBackgroundColor = color;
        // Repaints only when the off colour is the one currently shown.
        if (!isChecked()) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    public void setOnBackgroundColor(int color) {
        this.onBackgroundColor = color;
        if (isChecked()) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setThumbColor(int color) {
        this.thumbPaint.setColor(color);
    }

    /**
     * Unlike setChecked, this animates the thumb and colour to the new state and notifies the
     * listener.
     */
    @Override
    public void toggle() {
        this.checked = !checked;
        this.animateThumb(false);
        notifyListener();
    }

}
