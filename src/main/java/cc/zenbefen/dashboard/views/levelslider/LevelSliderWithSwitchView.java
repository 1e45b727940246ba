/*
 * A vertical level slider drawn on a Canvas, with an on/off switch strip along its bottom edge
 * that holds a pill knob and a sliding thumb. A level from 0 to maxLevel maps to a y position:
 * maxLevel sits at y 0 and level 0 at topRect.top. The mapping is continuous or snapped to evenly
 * spaced segments, and the filled bar in bottomRect runs from that position down to the strip.
 * Touches pass through onTouchEvent into a gesture detector; taps, scrolls and flings inside the
 * strip toggle the switch, and elsewhere they move the level, directly or through
 * progressAnimator, then report to the two listeners. The checked state drives a separate
 * AnimatorSet for the knob color, thumb position and bar alpha. onSizeChanged must run before
 * positions, paths and drawing are meaningful, and set(...) recomputes only what the widget model
 * changed.
 */
package cc.zenbefen.dashboard.views.levelslider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import android.widget.Checkable;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;

public class LevelSliderWithSwitchView extends View implements ThemeChangeListener, Checkable {

    //cache
    private String themeName;


    /**
     * Together with customCornersRadius this selects cornerRadius in updateCornerRadius and the
     * outline shape installed in init.
     */
    private StyledButton.Edge edge = StyledButton.Edge.SHARP;
    /**
     * Vertical gap between the bar's top edge and the switch marker drawn inside the bar.
     */
    private int switchMargin;
    private int switchHeight;
    private int thumbWidth;
    /**
     * Small rounded marker drawn inside the bar just below the level position; updateLayout
     * centers it horizontally and updateSwitchRect places it vertically.
     */
    private final RectF switchRect = new RectF();
    private final Paint switchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float switchRadius;
    /**
     * Strip-height threshold (16 dp) below which updateLayout sizes the knob from two thirds of
     * the strip instead of half.
     */
    private float minHeight;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The switch strip, from topRect.top down to the view height; its top is also the y position
     * of level 0.
     */
    private final RectF topRect = new RectF();
    /**
     * The filled bar: its top follows the level position and its bottom sits one pixel below
     * topRect.top.
     */
    private final RectF bottomRect = new RectF();
    private final Path topPath = new Path();
    private final Path bottomPath = new Path();
    /**
     * Null while barPaint uses a solid color; otherwise holds the widget gradient in reversed
     * order.
     */
    private int[] gradientColors = null;
    /**
     * When true, the bottom segment counts as a level step, and switch changes also push the level
     * to 0 or to maxLevel.
     */
    private boolean connectBottomSegment = false;
    private final Paint lightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fewer than 3 gives a continuous slider with no divider lines; 3 or more snaps levels to
     * segmentPositions.
     */
    private int segments;
    private final Path clipPath = new Path();
    private float cornerRadius;
    private float[] segmentPositions = new float[0];
    /**
     * True when the strip is shorter than the corner radius, so onDraw must clip every layer to
     * clipPath.
     */
    private boolean shapeClipped = false;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, setValue ignores external levels
     * so it cannot fight the finger.
     */
    private boolean dragging = false;
    private float maxLevel;
    private float level;
    private boolean checked = false;
    private GestureDetectorCompat gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleFling(e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Presses inside the switch strip toggle the switch; presses above it behave like a
            // tap on the bar.
            if (e.getY() > topRect.top) {
                checked = !checked;
                animateChecked(checked, true);
                if (checkChangedListener != null) {
                    checkChangedListener.onStateChanged(LevelSliderWithSwitchView.this, checked);
                }
            } else {
                handleTap(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return handleScroll(e2);
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (e.getY() > topRect.top) {
                checked = !checked;
                animateChecked(checked, true);
                if (checkChangedListener != null) {
                    checkChangedListener.onStateChanged(LevelSliderWithSwitchView.this, checked);
                }
                return true;
            }

            return handleTap(e);
        }
    };
    /**
     * Animates a y position, not a level; its update listeners convert each frame with
     * positionToLevel.
     */
    private ValueAnimator progressAnimator;
    private ValueAnimator.AnimatorUpdateListener progressUpdateListener;
    private Animator.AnimatorListener progressAnimatorListener;
    private ValueAnimator.AnimatorUpdateListener progressUpdateNoSwitchListener;
    private ValueAnimator alphaAnimator;
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            alpha = (int) animation.getAnimatedValue();
            invalidate();
        }
    };
    private ValueAnimator colorAnimator;
    private ValueAnimator.AnimatorUpdateListener colorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int color = (int) animation.getAnimatedValue();
            fillPaint.setColor(color);
            invalidate();
        }
    };

    private ValueAnimator positionAnimator;
    private ValueAnimator.AnimatorUpdateListener positionUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            thumbX = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Lazily created and reused; cancelProgressAnimator strips it from the old animator before a
     * new one adds it. Each frame goes through onDragPosition, so reaching a level above 0 also
     * checks the switch.
     */
    private ValueAnimator.AnimatorUpdateListener getProgressUpdateListener() {
        if (progressUpdateListener == null) {
            progressUpdateListener =
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float position = (float) animation.getAnimatedValue();
                            onDragPosition((int) position);
                        }
                    };
        }
        return progressUpdateListener;
    }

    /**
     * Used by fast flings: animates the bar to the top (maxLevel) or to bottomRect.bottom, which
     * lies one pixel inside the strip and therefore maps to level 0.
     */
    private void animateToEdge(boolean top) {
        cancelProgressAnimator();

        progressAnimator = ValueAnimator.ofFloat(bottomRect.top, top ? 0f : bottomRect.bottom);
        progressAnimator.addUpdateListener(getProgressUpdateListener());
        progressAnimator.addListener(getProgressAnimatorListener());
        progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        progressAnimator.start();
    }


    /**
     * The level parameter is a y position. If it maps to the current level, nothing animates; an
     * unchecked switch is checked instead, without notifying checkChangedListener.
     */
    private void animateToLevel(float level, boolean moveSwitch) {
        cancelProgressAnimator();

        if (this.level != positionToLevel((int) level)) {
            progressAnimator = ValueAnimator.ofFloat(levelToPosition(this.level), level);
            if (moveSwitch) {
                progressAnimator.addUpdateListener(getProgressUpdateListener());
            } else {
                progressAnimator.addUpdateListener(getProgressUpdateNoSwitchListener());
            }
            progressAnimator.addListener(getProgressAnimatorListener());
            progressAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            progressAnimator.start();
        } else {
            if (!checked) {
                checked = true;
                animateChecked(true, false);
            }
        }
    }

    /**
     * Cancels any running switch animation and animates alpha (255 on, 150 off), knob fill color
     * and thumb position together from their current values, so an interrupted toggle reverses
     * smoothly.
     */
    private void animateChecked(boolean checked, boolean updateLevel) {
        cancelAnimators();
        animatorSet = new AnimatorSet();

        alphaAnimator = ValueAnimator.ofInt(alpha, checked ? 255 : 150);
        alphaAnimator.addUpdateListener(alphaUpdateListener);

        colorAnimator = ValueAnimator.ofArgb(fillPaint.getColor(), checked ? onColor : offColor);
        colorAnimator.addUpdateListener(colorUpdateListener);

        // The thumb rests at the right end of the knob when checked and at the left end when
        // unchecked, inset by padding plus its radius.
        positionAnimator = ValueAnimator.ofFloat(thumbX, checked ? (knobRect.right - padding - thumbRadius) : (knobRect.left + padding + thumbRadius));
        positionAnimator.addUpdateListener(positionUpdateListener);


        animatorSet.playTogether(alphaAnimator, positionAnimator, colorAnimator);

        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());


        animatorSet.start();

        // With a connected bottom segment, checking at level 0 animates to position 0 (maxLevel),
        // and unchecking at maxLevel animates down into the strip (level 0).
        if (updateLevel && connectBottomSegment) {
            if (checked) {
                if (level == 0) {
                    animateToLevel(0, false);
                }
            } else {
                if (level == maxLevel) {
                    animateToLevel(bottomRect.bottom, false);
                }
            }

        }

    }

    private AnimatorSet animatorSet;

    public LevelSliderWithSwitchView(Context context) {
        super(context);
        init(context);
    }

    public LevelSliderWithSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @return the slider active state enabled\disabled.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Only vertical-dominant flings are handled; a horizontal fling returns false.
     */
    private boolean handleFling(MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityY) > Math.abs(velocityX)) {
            // Velocities are in pixels per second and negative is upward, so a fast upward fling
            // snaps to maxLevel and a fast downward one to level 0; slower flings act like a
            // scroll to the end point.
            if (velocityY < -4000) {
                animateToEdge(true);
                return true;
            }
            if (velocityY > 4000) {
                animateToEdge(false);
                return true;
            }
            return handleScroll(e2);
        } else {
            return false;
        }
    }

    /**
     * Clamps the finger y to the view. Inside the strip it drops a connected slider to level 0
     * (reporting changed and stopped) and unchecks the switch; above it, it sets the level
     * directly with no animation.
     */
    private boolean handleScroll(MotionEvent e2) {
        cancelProgressAnimator();
        int y = (int) e2.getY();
        y = clampY(y);

        if (y > topRect.top) {
            if (connectBottomSegment) {
                if (level != 0) {
                    level = 0;
                    updateSwitchRect();

                    if (sliderChangedListener != null) {
                        sliderChangedListener.onProgressChanged(LevelSliderWithSwitchView.this, level);
                        sliderChangedListener.onProgressStopped(LevelSliderWithSwitchView.this, level);
                    }
                }
            }
            if (checked) {
                checked = false;
                animateChecked(checked, true);
                if (checkChangedListener != null) {
                    checkChangedListener.onStateChanged(LevelSliderWithSwitchView.this, checked);
                }
            }
        } else {
            level = positionToLevel(y);
            commitValue();
        }
        return true;
    }

    /**
     * A tap animates the level to the tapped y and, through getProgressUpdateListener, may check
     * the switch.
     */
    private boolean handleTap(final MotionEvent e) {
        cancelProgressAnimator();
        int y = (int) e.getY();
        y = clampY(y);

        animateToLevel(y, true);
        return true;
    }

    /**
     * With 3 or more segments the strip is one of segments + 1 equal slices; otherwise it is one
     * tenth of the height. Example: h 400 and segments 0 give s 10 and topRect.top 360; h 500 and
     * segments 4 give 400.
     */
    private void updateTopRect(int height) {
        float effectiveHeight = height * 1.0f;
        float y;
        int s = segments >= 3 ? segments + 1 : 10;
        y = effectiveHeight - effectiveHeight / s;
        topRect.top = y;
        bottomRect.bottom = topRect.top + 1;
    }

    private void updateOutlinePath() {
        topPath.reset();
        if (cornerRadius > 0) {
            // The radii run top-left, top-right, bottom-right, bottom-left; only the bottom
            // corners are rounded, matching the view's lower edge.
            topPath.addRoundRect(topRect, new float[]{0, 0, 0, 0,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            topPath.addRect(topRect, Path.Direction.CW);
        }
        topPath.close();

        shapeClipped = topRect.height() < cornerRadius;
    }

    /**
     * Example for CUSTOM: width 80 with customCornersRadius 25 gives a radius of 20.
     * invalidateOutline makes the provider from init reread cornerRadius.
     */
    private void updateCornerRadius(int width) {
        cornerRadius = 0;
        if (edge == StyledButton.Edge.ROUNDED) {
            cornerRadius = OSUtil.dpToPx(4, getContext());
        } else if (edge == StyledButton.Edge.PILL) {
            cornerRadius = width / 2.0f;
        } else if (edge == StyledButton.Edge.CUSTOM) {
            cornerRadius = width * customCornersRadius / 100.0f;
        }
        updateOutlinePath();
        clipPath.reset();
        clipPath.addRoundRect(backgroundRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();

        invalidateOutline();
    }

    /**
     * Order matters: topRect must be set before the gradient, knob and outline path use it, and
     * segmentPositions must exist before updateSwitchRect calls levelToPosition.
     */
    private void updateLayout(int w, int h) {
        backgroundRect.set(0, 0, w, h);

        topRect.set(0, 0, w, h);
        bottomRect.set(0, 0, w, h);

        updateTopRect(h);

        if (gradientColors != null) {
            barPaint.setShader(new LinearGradient(0, 0, 0, topRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }

        // Example: a 40 px strip with minHeight 48 px gives 20, which is under 48, so 2/3 × 40 ≈
        // 26.7, halved to ≈ 13.3; the knob is then 4 × 13.3 wide and 2 × 13.3 tall.
        knobRadius = topRect.height() / 2.0f;
        if (knobRadius < minHeight) {
            knobRadius = topRect.height() * 2.0f / 3.0f;
        }


        knobRadius = knobRadius / 2.0f;

        float centerX = topRect.centerX();
        float centerY = topRect.centerY();

        knobRect.set(centerX - knobRadius * 2, centerY - knobRadius, centerX + knobRadius * 2, centerY + knobRadius);
        thumbRadius = knobRadius - padding;


        thumbY = centerY;
        thumbX = checked ? (knobRect.right - padding - thumbRadius) : (knobRect.left + padding + thumbRadius);


        // The marker is a fifth of the width, capped at 32 dp.
        thumbWidth = (int) Math.min(w / 5.0f, OSUtil.dpToPxFloat(32, getContext()));
        switchRect.left = (w - thumbWidth) / 2.0F;
        switchRect.right = switchRect.left + thumbWidth;

        updateSegmentPositions(h);
        updateCornerRadius(w);

        updateSwitchRect();
    }

    /**
     * The bar's top corners are rounded only at maxLevel, where the bar touches the view's rounded
     * top edge; at any lower level a square top is used.
     */
    private void updateBottomPath() {
        bottomPath.reset();
        if (cornerRadius > 0) {
            if (level == maxLevel) {
                bottomPath.addRoundRect(bottomRect, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        0, 0, 0, 0}, Path.Direction.CW);
            } else {
                bottomPath.addRect(bottomRect, Path.Direction.CW);
            }
        } else {
            bottomPath.addRect(bottomRect, Path.Direction.CW);
        }
        bottomPath.close();
    }

    /**
     * Divider y positions at equal steps. Example: h 500 and segments 4 give step 100 and
     * positions 100, 200, 300, 400, the last equal to topRect.top.
     */
    private void updateSegmentPositions(int h) {
        if (segments < 3) {
            return;
        }

        if (segmentPositions.length != segments) {
            segmentPositions = new float[segments];
        }

        float step = (h * 1.0f) / (segments + 1);

        for (int i = 0; i < segments; i++) {
            segmentPositions[i] = step * (i + 1);
        }
    }

    /**
     * Unlike commitValue, this checks the switch only for a level above 0 and sends no progress
     * callback; the animator's end listener reports instead.
     */
    private void onDragPosition(int position) {
        level = positionToLevel(position);
        updateSwitchRect();

        if (level > 0 && !checked) {
            checked = true;
            animateChecked(checked, false);
            if (checkChangedListener != null) {
                checkChangedListener.onStateChanged(LevelSliderWithSwitchView.this, checked);
            }
        }
    }

    /**
     * Variant used when the switch itself triggered the move: it updates the level without
     * checking the switch or notifying.
     */
    public ValueAnimator.AnimatorUpdateListener getProgressUpdateNoSwitchListener() {
        if (progressUpdateNoSwitchListener == null) {
            progressUpdateNoSwitchListener =
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float position = (float) animation.getAnimatedValue();
                            level = positionToLevel((int) position);
                            updateSwitchRect();
                        }
                    };
        }
        return progressUpdateNoSwitchListener;
    }

    /**
     * Reports onProgressChanged and onProgressStopped once when a progress animation ends.
     */
    public Animator.AnimatorListener getProgressAnimatorListener() {
        if (progressAnimatorListener == null) {
            progressAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (sliderChangedListener != null) {
                        sliderChangedListener.onProgressChanged(LevelSliderWithSwitchView.this, level);
                        sliderChangedListener.onProgressStopped(LevelSliderWithSwitchView.this, level);
                    }
                }
            };
        }
        return progressAnimatorListener;
    }

    /**
     * Listeners are removed before cancel because cancel() also fires onAnimationEnd, which would
     * otherwise report a stop for an interrupted animation.
     */
    private void cancelProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    private void cancelAnimators() {
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
        }
        if (positionAnimator != null) {
            positionAnimator.removeAllListeners();
        }
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    /**
     * Initializes the view.
     *
     * @param context application or activity context
     */
    protected void init(Context context) {
        setFadingEdgeLength(0);
        setPaddingRelative(0, 0, 0, 0);

        // The outline follows edge: a plain rectangle for SHARP, else a rounded rectangle using
        // the current cornerRadius.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (edge == StyledButton.Edge.SHARP) {
                    outline.setRect(0, 0, getWidth(), getHeight());
                } else {
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
                }
            }
        });

        thumbWidth = OSUtil.dpToPx(32, context);
        switchHeight = OSUtil.dpToPx(5, context);
        switchRadius = switchHeight / 2.0f;
        switchMargin = OSUtil.dpToPx(6, context);
        padding = OSUtil.dpToPx(2, context);

        minHeight = OSUtil.dpToPx(16, context);

        // Long press is enabled so a held press also toggles the switch or sets the level through
        // onLongPress.
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(true);

        // Applies the current theme at construction so the paints have styles and colors before
        // the first draw.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Notifies listeners when value changed
     */
    protected void commitValue() {
        updateSwitchRect();

        if (sliderChangedListener != null) {
            sliderChangedListener.onProgressChanged(LevelSliderWithSwitchView.this, level);
        }
        // Any nonnegative level checks the switch, so dragging inside the bar turns it on.
        if (level >= 0 && !checked) {
            checked = true;
            animateChecked(checked, false);
            if (checkChangedListener != null) {
                checkChangedListener.onStateChanged(LevelSliderWithSwitchView.this, checked);
            }
        }
    }

    /**
     * maxLevel is always stored, even while dragging, so that later conversions use the new range.
     */
    public void setValue(float level, float maxLevel) {
        this.maxLevel = maxLevel;
        if (dragging) {
            return;
        }
        this.level = level;
        updateSwitchRect();
    }

    /**
     * Updates switch rectangle position.
     */
    protected void updateSwitchRect() {
        // The local level is a y position, which places both the marker and the bar's top edge.
        int level = levelToPosition(this.level);

        switchRect.top = level + switchMargin;
        switchRect.bottom = switchRect.top + switchHeight;

        bottomRect.top = level;
        updateBottomPath();

        invalidate();
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // The same theme name is ignored, so repeated notifications do no work.
        if (themeName != null && themeName.equals(theme.getName())) {
            return;
        }
        themeName = theme.getName();
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setStrokeWidth(0);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(0);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);

        switchPaint.setStyle(Paint.Style.FILL);
        switchPaint.setStrokeWidth(0);

        backgroundPaint.setColor(theme.isLight() ? theme.getLightColor() : theme.getDarkColor());

        int lineWidth = OSUtil.dpToPx(1, getContext());
        lightLinePaint.setStrokeWidth(lineWidth);
        lightLinePaint.setColor(theme.getLightColor(0.25f));

        darkLinePaint.setStrokeWidth(lineWidth);
        darkLinePaint.setColor(theme.getDarkColor(0.05f));

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(android.graphics.Color.WHITE);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(android.graphics.Color.WHITE);
        strokePaint.setStrokeWidth(OSUtil.dpToPx(1, getContext()));

        // Only the style is set here; updateColors and the color animator set the fill color.
        fillPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * @return the slider callback interface.
     */
    @Nullable
    public OnStateChangedListener getOnCheckChangedListener() {
        return checkChangedListener;
    }

    /**
     * @return the slider callback interface.
     */
    @Nullable
    public OnLevelSliderChangedListener getOnSliderChangedListener() {
        return sliderChangedListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops all animations so their update listeners no longer touch or invalidate a detached
        // view.
        cancelProgressAnimator();
        cancelAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = segments;
        // When the strip is too short for the rounded corners, every layer is clipped to clipPath,
        // and the marker is drawn only if it lies fully above the strip.
        if (shapeClipped) {
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            // An offscreen layer dims the bar, marker and dividers together (alpha 150 when
            // unchecked); the strip and knob are drawn after the restore at full opacity.
            if (alpha < 255) {
                canvas.saveLayerAlpha(backgroundRect, alpha);
            }
            canvas.drawPath(bottomPath, barPaint);
            if (checked && switchRect.bottom < topRect.top) {
                canvas.drawRoundRect(switchRect, switchRadius, switchRadius, switchPaint);
            }
            if (length >= 3) {
                float lineEndX = getWidth();
                // Only the first segments − 1 positions get lines; the last equals topRect.top,
                // the strip edge. Each divider is a light line one stroke width above a dark line.
                for (int i = 0; i < length - 1; i++) {
                    float startY = segmentPositions[i] - lightLinePaint.getStrokeWidth();
                    canvas.drawLine(0, startY, lineEndX, startY, lightLinePaint);
                    canvas.drawLine(0, segmentPositions[i], lineEndX, segmentPositions[i], darkLinePaint);
                }
            }
            if (alpha < 255) {
                canvas.restore();
            }
            canvas.drawPath(topPath, topPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            if (alpha < 255) {
                canvas.saveLayerAlpha(backgroundRect, alpha);
            }
            canvas.drawPath(bottomPath, barPaint);
            if (checked) {
                canvas.drawRoundRect(switchRect, switchRadius, switchRadius, switchPaint);
            }
            if (length >= 3) {
                canvas.save();
                canvas.clipPath(clipPath);
                float lineEndX = getWidth();
                for (int i = 0; i < length - 1; i++) {
                    float startY = segmentPositions[i] - lightLinePaint.getStrokeWidth();
                    canvas.drawLine(0, startY, lineEndX, startY, lightLinePaint);
                    canvas.drawLine(0, segmentPositions[i], lineEndX, segmentPositions[i], darkLinePaint);
                }
                canvas.restore();
            }
            if (alpha < 255) {
                canvas.restore();
            }
            canvas.drawPath(topPath, topPaint);
        }

        // Knob fill, white outline, then the thumb, drawn last so they sit on top.
        canvas.drawRoundRect(knobRect, knobRadius, knobRadius, fillPaint);
        canvas.drawRoundRect(knobRect, knobRadius, knobRadius, strokePaint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        updateLayout(w, h);
        // Runs after updateLayout because thumbX depends on the new knobRect.
        updateColors();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // Stops a scrolling parent from taking over a vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // On release an unchecked slider always reports a stop; a checked one reports only
                // if the finger left above the strip, since a strip release is handled as a
                // toggle.
                if (sliderChangedListener != null) {
                    if (!checked) {
                        sliderChangedListener.onProgressStopped(LevelSliderWithSwitchView.this, level);
                    } else if (event.getY() < topRect.top) {
                        sliderChangedListener.onProgressStopped(LevelSliderWithSwitchView.this, level);
                    }
                }
                break;
            }
        }


        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Updates LevelSliderWithSwitchView widget based on {@link LevelSliderWithSwitch} widget model.
     *
     * @param widget model object.
     */
    public void set(LevelSliderWithSwitch widget) {
        cancelProgressAnimator();
        cancelAnimators();

        // Fewer than 2 colors falls back to the solid widget color.
        Color[] gradient = widget.getGradient();
        if (gradient == null || gradient.length < 2) {
            barPaint.setColor(widget.getColor());
            barPaint.setShader(null);
            gradientColors = null;
        } else {
            int size = gradient.length;
            if (gradientColors == null || gradientColors.length != size) {
                gradientColors = new int[size];
            }
            int index = 0;
            for (Color color : gradient) {
                // The widget order is reversed because the shader runs from y 0 down to
                // topRect.top: [A, B, C] becomes [C, B, A], so A ends up next to the strip.
                gradientColors[size - 1 - index] = color.getInt();
                index++;
            }
            barPaint.setShader(new LinearGradient(0, 0, 0, topRect.top, gradientColors, null, Shader.TileMode.MIRROR));
        }

        int topColor = widget.getBottomSegmentColor();
        topPaint.setColor(topColor);

        // The knob fill is onColor when checked; when unchecked it equals the strip color.
        onColor = ColorUtils.getOnColor(topColor);
        offColor = topColor;
        updateColors();

        int dragElementColor = widget.getDragElementColor();
        // The color is set opaque first and its alpha is applied separately.
        switchPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(dragElementColor, 0xFF));
        switchPaint.setAlpha(android.graphics.Color.alpha(dragElementColor));

        connectBottomSegment = !widget.isUnconnectBottomSegment();

        // An unchanged segment count needs only a corner update or a strip recompute; a new count
        // needs a full layout for positions and dividers.
        if (segments == widget.getSegments()) {
            if (!(edge == widget.getEdge() && customCornersRadius == widget.getCustomCornersRadius())) {
                edge = widget.getEdge();
                customCornersRadius = widget.getCustomCornersRadius();
                updateCornerRadius(getWidth());
            } else {
                updateTopRect(getHeight());
            }
        } else {
            segments = widget.getSegments();
            edge = widget.getEdge();
            customCornersRadius = widget.getCustomCornersRadius();
            updateLayout(getWidth(), getHeight());
        }

        updateSwitchRect();
    }

    /**
     * Unlike a user toggle, this snaps the visuals with no animation and notifies no listener.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateColors();
        invalidate();
    }

    /**
     * Sets state change callback listener
     *
     * @param listener the callback
     */
    public void setOnCheckChangedListener(@Nullable OnStateChangedListener listener) {
        this.checkChangedListener = listener;
    }

    /**
     * Sets slider change callback listener.
     *
     * @param listener the callback.
     */
    public void setOnSliderChangedListener(@Nullable OnLevelSliderChangedListener listener) {
        this.sliderChangedListener = listener;
    }

    @Override
    public void toggle() {
        checked = !checked;
        updateColors();
        invalidate();
    }

    /**
     * Thumb center; it is animated by positionUpdateListener and snapped by updateColors and
     * updateLayout.
     */
    private float thumbX;
    private float thumbY;
    private float thumbRadius;
    private float padding;
    private int onColor;
    private int offColor;
    private int alpha = 255;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangedListener checkChangedListener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF knobRect = new RectF();
    private float knobRadius;
    /**
     * Percent of the view width used as the corner radius for CUSTOM edges.
     */
    private int customCornersRadius = 0;
    private OnLevelSliderChangedListener sliderChangedListener;

    /**
     * Snaps the thumb position, alpha and knob fill to the checked state with no animation.
     */
    protected void updateColors() {
        thumbX = checked ? (knobRect.right - padding - thumbRadius) : (knobRect.left + padding + thumbRadius);
        alpha = checked ? 255 : 150;
        fillPaint.setColor(checked ? onColor : offColor);
    }

    //======== UTILS ===========


    /**
     * Safe Y value to avoid overflow (points from 0 to view height)
     *
     * @param value the coordinate.
     * @return safe coordinate value.
     */
    protected int clampY(final int value) {
        // Keeps a touch y within 0 and the view height, so conversions never see positions outside
        // the view.
        int newVal = value;
        if (newVal < 0) {
            newVal = 0;
        } else if (newVal > this.getHeight()) {
            newVal = this.getHeight();
        }
        return newVal;
    }

    /**
     * Returns 0 anywhere inside the strip. Segmented example: maxLevel 100, 4 connected segments,
     * positions 100–400 give step 25; y 150 stops at index 1 and returns 75. Unconnected, step is
     * 100 / 3.
     */
    protected float positionToLevel(int position) {
        if (segments >= 3) {
            if (position > topRect.top) {
                return 0f;
            }

            float step = maxLevel / (segments - (connectBottomSegment ? 0 : 1));
            for (int i = 0; i < segments; i++) {
                if (position < segmentPositions[i]) {
                    return maxLevel - step * i;
                }
            }

            // Reached for y equal to topRect.top, which is not below any segment position.
            return 0f;
        }

        if (position > topRect.top) {
            return 0f;
        } else {
            // Linear mapping. Example: topRect.top 360 and maxLevel 100 turn y 270 into (360 −
            // 270) × 100 / 360 = 25.
            float res = Math.min((topRect.top - position) * maxLevel / topRect.top, maxLevel);
            if (res < 0) {
                return 0f;
            }

            if (res > maxLevel) {
                return maxLevel;
            }

            return res;
        }
    }

    /**
     * Inverse of positionToLevel: maxLevel or more maps to y 0.
     */
    protected int levelToPosition(float level) {
        if (Float.compare(level, maxLevel) >= 0) {
            return 0;
        }

        if (segments >= 3) {
            if (Float.compare(level, 0) <= 0) {
                // Level 0 maps to the last segment position (topRect.top) when connected, and to
                // the one above it when not.
                return (int) segmentPositions[segments - (connectBottomSegment ? 1 : 2)];
            }
            // Example: maxLevel 100, 4 connected segments, level 75 gives index 3 and returns
            // segmentPositions[0] = 100, which maps back to 75.
            int index = Math.max((int) (level / (maxLevel / (segments - (connectBottomSegment ? 0 : 1)))), 0);

            if (index >= segments) {
                return 0;
            }

            return (int) segmentPositions[segments - (connectBottomSegment ? 1 : 2) - index];
        }

        if (maxLevel == 0) {
            return 0;
        } else {
            // Example: maxLevel 100, topRect.top 360, level 25 gives 75 × 360 / 100 = 270.
            return (int) ((maxLevel - level) * topRect.top / maxLevel);
        }
    }
}
