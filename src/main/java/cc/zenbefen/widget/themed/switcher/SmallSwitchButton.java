/*
 * Draws a small on/off switch as a rounded track with a circular thumb, painted directly in
 * onDraw, and toggles it from taps, scrolls or flings through a gesture detector. Sizes come from
 * onMeasure and the track rectangle from onLayout. updateThumbPosition snaps the thumb and track
 * color to the checked state, while toggle animates them. Colors come from the current theme at
 * creation and on each theme change, and setCheckedColor pins the checked color so later themes
 * leave it alone.
 */
package cc.zenbefen.widget.themed.switcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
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

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.StyleableIds;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.SmallSwitchStyle;

/**
 * Custom small switch button widget that uses Theme engine.
 *
 */
public final class SmallSwitchButton extends View implements Checkable, ThemeChangeListener {

    public interface OnSmallCheckedChangeListener {
        void onCheckedChanged(SmallSwitchButton button, boolean isChecked);
    }

    private boolean checked;
    /**
     * Becomes true once setCheckedColor is called; from then on theme changes no longer overwrite
     * checkedColor.
     */
    private boolean customCheckedColor;

    /**
     * Theme color chosen by the layout attribute; when set, it replaces the theme's default
     * checked color on every theme change.
     */
    private ThemeColor zenbefenColor;

    private int checkedColor;
    private int uncheckedColor;

    private Paint trackPaint;
    private final RectF trackRect = new RectF();
    private Paint thumbPaint;

    private float cornerRadius;
    private float thumbRadius;
    private float thumbPadding;
    private float thumbCenterY;
    /**
     * Horizontal center of the thumb in view coordinates; animated by positionAnimator and snapped
     * by updateThumbPosition.
     */
    private float thumbX;

    private OnSmallCheckedChangeListener checkedChangeListener;

    private String themeName;
    private GestureDetectorCompat gestureDetector;

    private AnimatorSet animatorSet;
    private ValueAnimator positionAnimator;
    /**
     * These listeners are kept as fields so animateToChecked can detach them from old animators
     * before creating new ones.
     */
    private ValueAnimator.AnimatorUpdateListener positionUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            thumbX = (float) animation.getAnimatedValue();
            invalidate();
        }
    };
    private ValueAnimator colorAnimator;
    private ValueAnimator.AnimatorUpdateListener colorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            trackPaint.setColor((int) animation.getAnimatedValue());
            invalidate();
        }
    };
    /**
     * Created lazily and reused so onDetachedFromWindow can remove the same instance from the
     * message queue.
     */
    private Runnable checkChangeTask;

    public SmallSwitchButton(Context context) {
        super(context);
        init(context);
    }

    public SmallSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SmallSwitchButton);

            // The attribute is an ordinal of ThemeColor; when it is absent the -1 default keeps
            // the theme's own checked color.
            int colorIndex = a.getInt(StyleableIds.SmallSwitchButton_zenbefenColor, -1);
            if (colorIndex >= 0) {
                //do not set color because it can be changed by theme
                zenbefenColor = ThemeColor.values()[colorIndex];
            }

            a.recycle();
        }

        init(context);
    }

    /**
     * Snaps the thumb to the end for the current state with no animation. With width 40 px, thumb
     * radius 10 and padding 2, the checked thumb sits at 40 - 10 - 2 = 28 and the unchecked one at
     * 10 + 2 = 12.
     */
    private void updateThumbPosition() {
        if (checked) {
            trackPaint.setColor(checkedColor);
            thumbX = getWidth() - thumbRadius - thumbPadding;
        } else {
            trackPaint.setColor(uncheckedColor);
            thumbX = thumbRadius + thumbPadding;
        }
        invalidate();
    }

    private Runnable getCheckChange() {
        if (checkChangeTask == null) {
            checkChangeTask = new Runnable() {
                @Override
                public void run() {
                    updateThumbPosition();
                }
            };
        }
        return checkChangeTask;
    }

    protected void init(Context context) {
        setMinimumWidth(context.getResources().getDimensionPixelOffset(DimenIds.switch_small_width));
        setMinimumHeight(context.getResources().getDimensionPixelOffset(DimenIds.switch_small_height));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(0);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(0);

        thumbPadding = getResources().getDimensionPixelSize(DimenIds.switch_small_thumb_padding);

        gestureDetector = new GestureDetectorCompat(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // Shared by fling, scroll and tap. After a toggle, gestures are ignored for
                    // 100 ms, and a drag reporting many scroll events flips the state at most once
                    // per gesture.
                    private long lastToggleTime = 0;
                    private boolean toggledInGesture;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Clears the per-gesture flag on each new touch. Returning true makes
                        // onTouchEvent claim the down event, so the view keeps getting the rest of
                        // the gesture.
                        toggledInGesture = false;
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // A fling does not set the flag, but it is skipped when a scroll in the
                        // same gesture has already toggled.
                        if (!toggledInGesture && lastToggleTime < System.currentTimeMillis()) {
                            toggle();
                            lastToggleTime = System.currentTimeMillis() + 100;
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (!toggledInGesture && lastToggleTime < System.currentTimeMillis()) {
                            toggledInGesture = true;
                            toggle();
                            lastToggleTime = System.currentTimeMillis() + 100;
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Taps check only the time guard, not the per-gesture flag.
                        if (lastToggleTime < System.currentTimeMillis()) {
                            toggle();
                            lastToggleTime = System.currentTimeMillis() + 100;
                        }
                        return true;
                    }

                }
        );

        // Applies the current theme's colors at construction; themeName is still null here, so
        // onThemeChanged runs unless the theme name is also null.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    protected void animateToChecked() {
        // Cancelling the running set and removing the old update listeners stops a half-finished
        // animation from writing thumbX or the track color after the new one starts.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }

        if (checked) {
            // Animations start from the current thumb position and track color, so toggling
            // mid-animation reverses from wherever the thumb is.
            positionAnimator = ValueAnimator.ofFloat(thumbX, getWidth() - thumbRadius - thumbPadding);

            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), checkedColor);
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbX, thumbRadius + thumbPadding);

            colorAnimator = ValueAnimator.ofArgb(trackPaint.getColor(), uncheckedColor);
        }

        animatorSet = new AnimatorSet();

        positionAnimator.addUpdateListener(positionUpdateListener);

        if (colorAnimator != null) {
            colorAnimator.addUpdateListener(colorUpdateListener);

            animatorSet.playTogether(positionAnimator, colorAnimator);
        } else {
            animatorSet.play(positionAnimator);
        }

        // Both animators share the platform's short animation duration.
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Repeated notifications for the same theme name are ignored, so a theme edited under an
        // unchanged name is not reapplied.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        SmallSwitchStyle themeStyle = theme.widgetSettings.smallSwitch;
        // Without small-switch settings, the thumb uses the theme's light or dark color and the
        // unchecked track uses the separator color.
        if (themeStyle == null) {
            {
                thumbPaint.setColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());
                uncheckedColor = theme.parseColor(theme.widgetBox.getSeparatorColor(),
                        theme.widgetBox.getSeparatorAlpha());
                if (!customCheckedColor) {
                    if (zenbefenColor == null) {
                        checkedColor = theme.getPositiveColor();
                    } else {
                        checkedColor = zenbefenColor.colorOf(theme);
                    }
                }
            }
        } else {
            thumbPaint.setColor(theme.parseColor(themeStyle.getThumbColor()));
            uncheckedColor = theme.parseColor(themeStyle.getBackgroundColor(), themeStyle.getBackgroundAlpha());
            if (!customCheckedColor) {
                if (zenbefenColor == null) {
                    checkedColor = theme.parseColor(themeStyle.getSelectedColor(), themeStyle.getSelectedAlpha());
                } else {
                    checkedColor = zenbefenColor.colorOf(theme);
                }
            }
        }
        // Picks the track color for the current state, so a theme change while checked shows the
        // new checked color.
        trackPaint.setColor(checked ? checkedColor : uncheckedColor);
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (checkChangeTask != null) {
            removeCallbacks(checkChangeTask);
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (positionAnimator != null) {
            positionAnimator.removeAllUpdateListeners();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track fills the whole view with corners of half the height, which gives pill-shaped
        // ends around the thumb.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        canvas.drawCircle(thumbX, thumbCenterY, thumbRadius, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        trackRect.set(0, 0,
                right - left,
                bottom - top);
        // Thumb positions depend on getWidth, which is final only after layout, so a size change
        // snaps the thumb again.
        if (changed) {
            updateThumbPosition();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Half the measured height rounds the track ends, and the thumb is inset by thumbPadding.
        // For example, height 24 px with padding 2 gives corner radius 12, thumb radius 10 and
        // thumb center y 12.
        cornerRadius = getMeasuredHeight() / 2f;
        thumbRadius = cornerRadius - thumbPadding;
        thumbCenterY = cornerRadius;
        // getWidth may still be 0 on the first measure, so onLayout repeats this with the final
        // width.
        updateThumbPosition();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false while disabled ignores all gestures, so the state changes only through
        // setChecked or toggle.
        if (!isEnabled()) {
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // An unmeasured view has no width to place the thumb, so the update is posted to the
        // message queue to run later.
        if (getMeasuredWidth() > 0) {
            updateThumbPosition();
        } else {
            post(getCheckChange());
        }

        // The listener is called on every setChecked, even when the value did not change.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Changes custom button current color.
     */
    public void setCheckedColor(int color) {
        // The first call always takes effect, even when the color equals the theme's; after that,
        // only a different color does anything.
        if (!customCheckedColor || color != checkedColor) {
            customCheckedColor = true;
            checkedColor = color;
            if (checked) {
                trackPaint.setColor(checkedColor);
                invalidate();
            }
        }
    }

    public void setOnCheckedChangeListener(OnSmallCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Unlike setChecked, toggle animates the thumb and track color instead of snapping them.
        checked = !checked;
        animateToChecked();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
