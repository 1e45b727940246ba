/*
 * Draws a 260-degree arc gauge: a background track, a progress arc whose sweep is scaled from
 * progress between min and max, integer min and max labels beside the arc's ends, and a
 * single-line value text in the middle. onMeasure fits a centred square into 90% of the smaller
 * side and derives stroke width, label positions and text width from it; the sizes given to
 * setViewSize divide into the stroke width. setProgressValue clamps the value and either animates
 * the sweep through a ValueAnimator or sets it at once. Colors and typefaces come from the current
 * AppTheme, and the value text goes through EmojiCompat once its fonts have loaded.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.emoji.text.EmojiCompat;

import cc.zenbefen.dashboard.AutoSizeGridLayout;
import cc.zenbefen.dashboard.StringIds;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.GaugeStyle;
import com.zenbefen.android.util.OSUtil;

/**
 * Gauge widget view.
 */
public class GaugeView extends View implements AutoSizeGridLayout.AutoSizeText, ThemeChangeListener {

    // Used to animate sweep angle
    private float animatedSweep;

    // Used to draw background of the Progress Arc.
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Used to draw of the Progress Arc.
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Min and max labels share color, typeface and size from the theme; initPaints aligns them
     * left and right.
     */
    private Paint minLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maxLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Square box for both arcs, computed in onMeasure; its centre also anchors the labels and the
     * value text.
     */
    private RectF arcBounds = new RectF();

    // Previous value of progress, used to animate progress.
    private float progress = Float.MIN_VALUE;

    // The maximum value of the Progress
    private float max = Float.MAX_VALUE;
    // The minimum value of the Progress
    private float min = Float.MIN_VALUE;

    // Labels Text
    private String minLabel;
    private String maxLabel;

    /**
     * Text shown in the middle: a plain string, or a Spannable built by setValueText.
     */
    private CharSequence progressText;

    /**
     * Single-line layout of progressText, rebuilt by updateTextLayout; null until a positive
     * textWidth is known.
     */
    private StaticLayout textLayout;

    /**
     * Width available to the value text, set in onMeasure.
     */
    private float textWidth = 0;

    // Duration to animate the progress change
    private int animationDuration;

    /**
     * Set only by setViewSize and used as divisors in getStrokeWidth.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private PointF minLabelPosition = new PointF();
    private PointF maxLabelPosition = new PointF();

    /**
     * Copy of valuePaint used for the StaticLayout; both get the same color, typeface and size.
     */
    private TextPaint valueTextPaint;

    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * Base size passed in through setTextSizeMax, later multiplied by the font size factor.
     */
    private float textSizeMax;

    private ValueAnimator animator;

    //Listens for changes in animation sweep angle
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame stores the current sweep and posts a redraw.
            animatedSweep = (Float) (animation.getAnimatedValue());
            postInvalidate();
        }
    };

    // theme
    private String themeName;

    /**
     * Set by fontLoadCallback; when true, the value text goes through EmojiCompat before layout.
     */
    private boolean fontsLoaded = false;

    /**
     * Font name of the value text style, returned by getThemeFont.
     */
    private String themeFont;
    /**
     * onInitialized() rebuilds the text layout through the fontsLoaded branch and redraws. postInvalidate may
     * be called from any thread.
     */
    private final EmojiCompat.InitCallback fontLoadCallback = new EmojiCompat.InitCallback() {
        @Override
        public void onFailed(Throwable ex) {
            fontsLoaded = false;
        }

        @Override
        public void onInitialized() {
            fontsLoaded = true;
            updateTextLayout();
            postInvalidate();
        }
    };

    public GaugeView(Context context) {
        super(context);
        initPaints();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private StaticLayout createLayout(CharSequence text, TextPaint paint, int width) {
        // API 23 and above use the builder; older versions use the constructor with the same
        // alignment, spacing defaults and end ellipsizing at the layout width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setEllipsizedWidth(width)
                    .build();
        } else {
            return new StaticLayout(text, 0, text.length(), paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, true,
                    TextUtils.TruncateAt.END, width);
        }
    }

    private void initPaints() {

        Resources res = this.getResources();
        // The platform's medium animation time caps each progress animation unless
        // setMaxAnimationDuration replaces it.
        animationDuration = res.getInteger(android.R.integer.config_mediumAnimTime);

        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        minLabelPaint.setTextAlign(Paint.Align.LEFT);
        maxLabelPaint.setTextAlign(Paint.Align.RIGHT);

        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.LEFT);

        // Built from valuePaint after its color and alignment are set, so it starts with the same
        // settings.
        this.valueTextPaint = new TextPaint(valuePaint);

        animatedSweep = 0.0f;

        progressText = res.getString(StringIds.prompt_field_empty);

        // Sets the default 0 to 255 range and labels; setMin also replaces the unset progress with
        // 0.
        setMin(0);
        setMax(255);

        // Applies the current theme once at construction; onThemeChanged skips later calls for the
        // same theme name.
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(appTheme);
    }

    /**
     * Divides by viewWidth and viewHeight, so setViewSize must have stored nonzero sizes first.
     * Measured 400 by 300 with view size 4 by 3 gives 400*4/4*9/10 = 360 and 300*3/3*9/10 = 270;
     * the smaller, 270, wins, so the stroke is 27 px. Each step truncates.
     */
    private int getStrokeWidth() {
        //calculates stroke width base on minimum dimension
        int strokeWidthDivWidth = getMeasuredWidth() * 4 / viewWidth * 9 / 10;
        int strokeWidthDivHeight = getMeasuredHeight() * 3 / viewHeight * 9 / 10;
        return strokeWidthDivWidth > strokeWidthDivHeight ? strokeWidthDivHeight / 10 : strokeWidthDivWidth / 10;
    }

    private void applyProgress(boolean animate) {
        // Stops any running animation first, so its frames cannot overwrite the sweep set below.
        cancelAnimation();

        // Equal min and max would divide by zero in the sweep formula, and Float.MIN_VALUE marks a
        // progress that was never set; both show the empty prompt and bring the arc back to zero.
        if (max == min || Float.compare(progress, Float.MIN_VALUE) == 0) {
            progressText = getResources().getString(StringIds.prompt_field_empty);
            updateTextLayout();
            invalidate();

            if (animate) {
                if (animatedSweep != 0.0f) {
                    animateProgress(0);
                }
            } else {
                animatedSweep = 0.0f;
            }

            return;
        }

        // Clamps into the range whichever bound is larger; a clamped value becomes the int bound,
        // so with min 0 and max 255 a progress of 300 turns into 255.
        if (min < max) {
            if (progress < min) {
                progress = (int) min;
            } else if (progress > max) {
                progress = (int) max;
            }
        } else if (min > max) {
            if (progress > min) {
                progress = (int) min;
            } else if (progress < max) {
                progress = (int) max;
            }
        }

        //the gauge arc spans 260 degrees
        float sweep = Math.abs(((progress - min) * 260.0f / (max - min)));
        // Sweep example: min 0, max 255, progress 127.5 gives 127.5*260/255 = 130 degrees; a
        // reversed range, min 100 and max 0, with progress 25 gives |-75*260/-100| = 195. An
        // unchanged sweep causes no redraw.
        if (animatedSweep != sweep) {

            if (animate) {
                animateProgress(sweep);
            } else {
                animatedSweep = sweep;
            }

            invalidate();
        }
    }

    private void updateTextLayout() {
        // Nothing to lay out until text exists and onMeasure has given a positive width.
        if (progressText == null) {
            return;
        }
        final int width = (int) textWidth;

        if (width <= 0) {
            return;
        }

        // Emoji processing happens only after EmojiCompat reports its fonts loaded; until then the
        // raw text is laid out.
        CharSequence newText = (fontsLoaded) ? EmojiCompat.get().process(progressText) : progressText;
        this.textLayout = createLayout(newText, valueTextPaint, width);

        // Keeps the value on one line by dropping the last character and laying out again until
        // one line remains or the text is empty.
        if (progressText.length() > 0 && textLayout.getLineCount() > 1) {
            SpannableStringBuilder text = new SpannableStringBuilder(progressText);
            while (this.textLayout.getLineCount() > 1 && text.length() > 0) {
                text.delete(text.length() - 1, text.length());
                newText = new SpannableStringBuilder(text);
                newText = (fontsLoaded) ? EmojiCompat.get().process(newText) : newText;
                this.textLayout = createLayout(newText, valueTextPaint, width);
            }
        }
    }

    private void animateProgress(float newSweep) {
        // Starts from the current animatedSweep, so an interrupted animation continues from where
        // it stopped.
        animator = ValueAnimator.ofFloat(animatedSweep, newSweep);
        animator.addUpdateListener(animatorUpdateListener);
        //compute animation duration based on the sweep angle difference
        int duration = (int) (Math.abs(newSweep - animatedSweep) * 40);
        // 40 ms per degree, capped by animationDuration: a 5-degree change takes 200 ms, while a
        // 130-degree change (5200 ms) is cut to the cap.
        animator.setDuration(Math.min(animationDuration, duration));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Detaching the listener before cancel leaves animatedSweep at its last frame value,
            // which the next animateProgress starts from.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    // helper method that calculates points on arc circle based on angle and circle radius
    private static void setPointOnArc(PointF pointF, float radius, int angle, float centerX, float centerY) {
        // Angles grow clockwise from the positive x axis because screen y points down: angle 130,
        // radius 100, centre (200, 150) gives about (135.7, 226.6), below and left of the centre.
        pointF.x = (float) Math.cos(Math.toRadians(angle)) * radius + centerX;
        pointF.y = radius * (float) Math.sin(Math.toRadians(angle)) + centerY;
    }

    public void setViewSize(int width, int height) {
        // Zero sizes are ignored, which keeps getStrokeWidth from dividing by zero; an unchanged
        // size skips the work.
        if ((this.viewWidth != width || this.viewHeight != height) && width != 0 && height != 0) {
            this.viewWidth = width;
            this.viewHeight = height;
            int strokeWidth = getStrokeWidth();
            backgroundPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        String name = appTheme.getName();
        //do not apply same theme twice to avoid extra calls
        if (TextUtils.equals(name, themeName)) {
            return;
        }
        themeName = name;

        // The progress arc color is not themed here; it comes only from setProgressColor.
        GaugeStyle style = appTheme.widget.gauge;

        ThemesManager themesManager = ThemesManager.getInstance();

        TextStyle alignStyle = appTheme.getTextStyle(style.getMinMaxLabelTextStyle());

        int labelColor = appTheme.parseColor(alignStyle.getColor(), alignStyle.getAlpha());

        minLabelPaint.setColor(labelColor);
        maxLabelPaint.setColor(labelColor);

        Typeface labelTypeface = themesManager.getTypeface(getContext(), alignStyle.getFont(appTheme));

        minLabelPaint.setTypeface(labelTypeface);
        maxLabelPaint.setTypeface(labelTypeface);

        // Label size is the style's scaled sp size in pixels; the value text size comes from
        // setTextSizeMax and setFontSize instead.
        float labelDimension = OSUtil.spToPx(TextStyle.getScaledSize(getContext(), alignStyle.getSize()), getContext());

        minLabelPaint.setTextSize(labelDimension);
        maxLabelPaint.setTextSize(labelDimension);

        TextStyle textStyle = appTheme.getTextStyle(style.getValueLabelTextStyle());

        int valueColor = appTheme.parseColor(textStyle.getColor(), textStyle.getAlpha());

        valuePaint.setColor(valueColor);

        valueTextPaint.setColor(valueColor);

        this.themeFont = textStyle.getFontName();

        Typeface typeface = themesManager.getTypeface(getContext(), textStyle.getFont(appTheme));

        valuePaint.setTypeface(typeface);
        valueTextPaint.setTypeface(typeface);

        backgroundPaint.setColor(appTheme.parseColor(style.getPathBackgroundColor(), style.getPathBackgroundAlpha()));
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Gets max value of the Progress.
     */

    public float getMax() {
        return max;
    }

    /**
     * Gets min value of the Progress.
     */

    public float getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setProgressValue(float value, boolean animate) {
        // Stored before applyProgress, which may clamp it; passing Float.MIN_VALUE shows the empty
        // prompt.
        progress = value;
        applyProgress(animate);
    }

    /**
     * Sets value text for the view.
     */
    public void setValueText(String value, String unit, int unitIndex, int decimalIndex) {
        // With no unit, the value is shown as given and both indices are ignored; setProgressText
        // relies on this by passing null and -1.
        if (unit == null || value == null) {
            this.progressText = value;
        } else {
            SpannableStringBuilder ss = new SpannableStringBuilder(value);

            // Characters before unitIndex are drawn at half size; a unitIndex of 0 or below
            // shrinks nothing.
            if (unitIndex > 0) {
                ss.setSpan(new RelativeSizeSpan(0.5f), 0, unitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Everything from decimalIndex to the end is drawn at half size, so "21.5" with
            // decimalIndex 2 shrinks ".5"; an index at or past the length adds no span.
            if (decimalIndex < value.length()) {
                ss.setSpan(new RelativeSizeSpan(0.5f), decimalIndex, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            this.progressText = ss;
        }

        updateTextLayout();

        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the callback is held only while
        // the view is attached.
        EmojiCompat.get().registerInitCallback(fontLoadCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.get().unregisterInitCallback(fontLoadCallback);

        // Stops the animation so no further frames post redraws for a detached view.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track starts at 140 degrees and sweeps 260, ending at 400 (40 degrees), which leaves
        // a 100-degree gap at the bottom.
        canvas.drawArc(arcBounds, 140, 260.0f, false, backgroundPaint);

        if (animatedSweep > 0) {
            canvas.drawArc(arcBounds, 140, animatedSweep, false, progressPaint);
        } else {
            //draw the progress bar even if zero so that you add the status color to it
            canvas.drawArc(arcBounds, 140, 0.5f, false, progressPaint);
        }

        // Both labels are non-null after initPaints, which calls setMin and setMax.
        canvas.drawText(minLabel, minLabelPosition.x, minLabelPosition.y, minLabelPaint);
        canvas.drawText(maxLabel, maxLabelPosition.x, maxLabelPosition.y, maxLabelPaint);

        if (textLayout != null) {
            canvas.save();

            // Centres the single text line on the arc's centre, horizontally by its real line
            // width and vertically by the layout height.
            float dx = arcBounds.centerX() - textLayout.getLineWidth(0) / 2;
            float dy = arcBounds.centerY() - textLayout.getHeight() / 2.0f;

            canvas.translate(dx, dy);

            textLayout.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The arc bounds take 90% of the measured size.
        int size = 9 * getMeasuredWidth() / 10;
        int high = 9 * getMeasuredHeight() / 10;

        int stroke = 0;
        // A zero measured side leaves the stroke at 0; otherwise getStrokeWidth runs and needs
        // nonzero sizes from setViewSize.
        if (size != 0 && high != 0) {
            stroke = getStrokeWidth();
        }

        //measure arc bounds on minimum dimension
        if (size > high) {
            // Uses a square of the smaller side, centred. For 400 by 300, size is 360 and high is
            // 270, so the square is 270 with left 65, right 335, top 15 and bottom 285.
            arcBounds.left = (getMeasuredWidth() - high) / 2.0f;
            arcBounds.right = arcBounds.left + high;
            arcBounds.top = (getMeasuredHeight() - high) / 2.0f;
            arcBounds.bottom = arcBounds.top + high;
        } else {
            arcBounds.left = (getMeasuredWidth() - size) / 2.0f;
            arcBounds.right = arcBounds.left + size;
            arcBounds.top = (getMeasuredHeight() - size) / 2.0f;
            arcBounds.bottom = arcBounds.top + size;
        }

        // Update paint objects
        backgroundPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        // measure positions used for the label
        setPointOnArc(minLabelPosition, arcBounds.width() / 2, 130, arcBounds.centerX(), arcBounds.centerY());
        minLabelPosition.x += 10;
        setPointOnArc(maxLabelPosition, arcBounds.width() / 2, 410, arcBounds.centerX(), arcBounds.centerY());
        maxLabelPosition.x -= 10;

        // Leaves out one stroke on each side: a 270 px box with a 27 px stroke leaves 216 px for
        // text.
        textWidth = arcBounds.width() - stroke * 2;
        updateTextLayout();
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;

        // Size is textSizeMax times the large height factor; this and setTextSizeMax both
        // recompute from the two values, so their call order does not matter.
        float textSize = textSizeMax;
        textSize *= fontSize.getLargeHeightFactor();

        valuePaint.setTextSize(textSize);
        valueTextPaint.setTextSize(textSize);

    }

    /**
     * Sets maximum value of the Progress.
     *
     * @param max maximum value of the Progress.
     */

    public void setMax(float max) {
        // The null label check makes the first call always build the label, even when the value
        // equals the field's default; labels truncate, so 99.9 shows as "99".
        if (Float.compare(this.max, max) == 0 && maxLabel != null) {
            return;
        }
        this.max = max;
        this.maxLabel = String.valueOf((int) max);
    }

    /**
     * Sets the duration of {@link #setProgress(float)} animation.
     *
     * @param maxAnimationDuration duration of the animation in milliseconds
     */
    public void setMaxAnimationDuration(int maxAnimationDuration) {
        this.animationDuration = maxAnimationDuration;
    }

    /**
     * Sets minimum value of the Progress.
     *
     * @param min minimum value of the Progress.
     */

    public void setMin(float min) {
        if (Float.compare(this.min, min) == 0 && minLabel != null) {
            return;
        }
        this.min = min;
        this.minLabel = String.valueOf((int) min);
        // Only a progress still at the unset Float.MIN_VALUE follows the new minimum; a progress
        // that was set is kept.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            this.progress = min;
        }
    }

    /**
     * Set the progress to a specified value.
     *
     * @param progress progress to set for the gauge.
     */

    public void setProgress(float progress) {
        setProgressValue(progress, true);
    }

    /**
     * Sets progress color of the view
     *
     * @param progressColor the progress color of the bar.
     */
    public void setProgressColor(int progressColor) {
        // Repaints only on an actual color change.
        if (progressPaint.getColor() != progressColor) {
            progressPaint.setColor(progressColor);
            invalidate();
        }
    }

    /**
     * Sets progress as text for the view.
     *
     * @param text The text set as progress.
     */
    public void setProgressText(String text) {
        setValueText(text, null, -1, -1);
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        this.textSizeMax = textSizeMax;

        float textSize = textSizeMax;
        textSize *= fontSize.getLargeHeightFactor();

        valuePaint.setTextSize(textSize);
        valueTextPaint.setTextSize(textSize);
    }

    public void setValueTextColor(int valueTextColor) {
        // valueTextPaint draws the text layout, so both paints change together.
        if (valuePaint.getColor() != valueTextColor) {
            valuePaint.setColor(valueTextColor);
            valueTextPaint.setColor(valueTextColor);
            invalidate();
        }
    }
}
