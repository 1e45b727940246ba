/*
 * Draws a circular gauge: a faint full ring, a progress arc sweeping clockwise from the left edge
 * in proportion to where progress sits between min and max, and a centred value label with an
 * optional smaller suffix below it. Progress setters clamp the value into the range, convert it to
 * an angle and either jump to it or hand it to a ValueAnimator whose listener redraws each frame.
 * onMeasure sizes the ring to the shorter side and fixes the text width, after which
 * updateTextLayouts builds single-line StaticLayouts; text setters and emoji initialisation
 * rebuild them too. Theme changes and color setters feed the paints, with the ring color derived
 * from the progress color and a background alpha.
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

import androidx.emoji.text.EmojiCompat;

import cc.zenbefen.dashboard.AutoSizeGridLayout.AutoSizeText;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.RadialGaugeStyle;
import com.zenbefen.android.util.OSUtil;

public class RadialGaugeView extends View implements AutoSizeText, ThemeChangeListener {

    /**
     * Ring behind the arc; its color is the progress color with pathBackgroundAlpha applied, set
     * in onThemeChanged and setProgressColor.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint suffixPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private ValueAnimator animator;
    /**
     * Float.MIN_VALUE, the smallest positive float, marks that no progress has been given;
     * applyProgress then draws an empty arc and setMin replaces it with the new minimum.
     */
    private float progress = Float.MIN_VALUE;
    /**
     * Current sweep in degrees drawn by onDraw; animations move it toward the target, and 360
     * means a full circle.
     */
    private float progressAngle;
    /**
     * Start at extreme values so the setMin and setMax calls in init differ from them and are
     * applied.
     */
    private float max = Float.MAX_VALUE;
    private float min = Float.MIN_VALUE;
    private int strokeWidth;
    private float centerX;
    private float centerY;
    private float radius;
    private float textSizeMax;
    /**
     * Zero until onMeasure runs; updateTextLayouts builds no layouts while it is zero.
     */
    private float maxTextWidth = 0;
    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * Fraction of full opacity given to the ring; 0.5 yields alpha 127 because the product 127.5
     * is truncated.
     */
    private float pathBackgroundAlpha = 0.5f;

    private int maxAnimationDuration;

    private String themeName;
    private String themeFont;

    private CharSequence valueText;
    private CharSequence suffixText;
    /**
     * Null when there is no value text or no width yet, and onDraw then skips all text.
     */
    private StaticLayout valueLayout;
    private StaticLayout suffixLayout;
    /**
     * Top-left corners where onDraw translates the canvas before drawing each layout.
     */
    private final PointF valueOrigin = new PointF();
    private final PointF suffixOrigin = new PointF();

    public RadialGaugeView(Context context) {
        super(context);
        init();
    }

    public RadialGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a left-aligned layout wrapped at boxWidth with end ellipsizing and no extra font
     * padding, using the Builder on API 23 and later and the equivalent constructor with line
     * spacing multiplier 1 and no extra spacing before it.
     */
    private StaticLayout createLayout(CharSequence text, TextPaint textPaint, int boxWidth) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder
                    .obtain(text, 0, text.length(), textPaint, boxWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setEllipsizedWidth(boxWidth)
                    .setIncludePad(false);
            return builder.build();
        } else {
            return new StaticLayout(text, 0, text.length(), textPaint, boxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false, TextUtils.TruncateAt.END, boxWidth);
        }
    }

    private void init() {
        Resources res = getResources();
        // Upper bound for any progress animation, in milliseconds.
        maxAnimationDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
        // Stroke of 4dp converted to pixels; onMeasure also insets the ring and the text width by
        // it.
        strokeWidth = OSUtil.dpToPx(4.0f, getContext());

        // Both paints stroke an outline with round caps, so the arc ends are rounded.
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.LEFT);

        suffixPaint.setColor(Color.WHITE);
        suffixPaint.setTextAlign(Paint.Align.LEFT);

        progressAngle = 180f;

        // setMin runs first: progress is still the sentinel here, so setMin sets it to 0 and the
        // arc starts empty before the range becomes 0..255.
        setMin(0);
        setMax(255);

        // themeName starts null, so this call applies the current theme unless its name is also
        // null, giving the paints colors and typefaces before the first draw.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    public void setProgress(float progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressAnimated(float progress, boolean animated) {
        // Stored as given; applyProgress clamps it in place.
        this.progress = progress;
        applyProgress(animated);
    }

    /**
     * used to validate progress attribute
     */
    private void applyProgress(boolean animated) {
        final float max = this.max;
        final float min = this.min;
        final float progress = this.progress;

        // Stops any running animation first so it no longer writes progressAngle once the new
        // target is set.
        cancelAnimator();

        // Skips the mapping when the range is empty, which would divide by zero below, or when
        // progress is still the sentinel.
        if (max != min && Float.compare(progress, Float.MIN_VALUE) != 0) {
            // Clamping works in both directions: with min above max the range is reversed and the
            // bounds swap roles. Clamped values are cast to int, e.g. range 0..255 with progress
            // 300 stores 255.
            if (min < max) {
                if (progress < min) {
                    this.progress = (int) min;
                } else if (progress > max) {
                    this.progress = (int) max;
                }
            } else if (min > max) {
                if (progress > min) {
                    this.progress = (int) min;
                } else if (progress < max) {
                    this.progress = (int) max;
                }
            }

            // Maps progress linearly onto 0..360 degrees. E.g. 0..255 with progress 127.5 gives
            // 180; the reversed range 100..0 with progress 25 gives |(25-100)*360/(0-100)| = 270.
            float angle = Math.abs((this.progress - min) * 360.0f / (max - min));
            if (animated) {
                animateProgress(angle);
            } else {
                progressAngle = angle;
            }
            invalidate();
            return;
        }

        // Empty range or no progress: the arc shrinks to nothing.
        if (animated) {
            animateProgress(0f);
        } else {
            progressAngle = 0f;
        }
    }

    private void updateTextLayouts() {
        // Needs value text and a measured width; otherwise both layouts are dropped.
        if (valueText == null || maxTextWidth == 0) {
            valueLayout = null;
            suffixLayout = null;
            return;
        }

        int width = (int) maxTextWidth;
        if (width <= 0) {
            return;
        }

        valueLayout = createLayout(valueText, valuePaint, width);
        // Removes trailing characters one at a time, rebuilding each time, until the value fits on
        // one line or the text is empty, so the label never wraps.
        if (valueText.length() > 0
                && valueLayout.getLineCount() > 1) {
            StringBuilder sb = new StringBuilder(valueText);
            while (valueLayout.getLineCount() > 1
                    && sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
                valueLayout = createLayout(sb.toString(), valuePaint, width);
            }
        }

        // The value is centred horizontally and its top sits h2 above the centre, so its middle
        // lies on the centre; the suffix then starts right below it at centre plus h2.
        float h2 = (valueLayout.getHeight() / 2f);
        valueOrigin.set(
                arcBounds.centerX() - (valueLayout.getLineWidth(0) / 2f),
                arcBounds.centerY() - h2);

        if (suffixText != null) {
            // Emoji processing is applied only after EmojiCompat has reported successful
            // initialisation through connectionListener.
            suffixLayout = createLayout(
                    connected ? EmojiCompat.get().process(this.suffixText) : this.suffixText,
                    suffixPaint, width);
            // Same one-line trimming as for the value, reprocessing emoji on every attempt.
            if (suffixText.length() > 0
                    && suffixLayout.getLineCount() > 1) {
                StringBuilder sb = new StringBuilder(suffixText);
                while (suffixLayout.getLineCount() > 1
                        && sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                    suffixLayout = createLayout(
                            connected ? EmojiCompat.get().process(sb.toString()) : sb.toString(),
                            suffixPaint, width);
                }
            }

            suffixOrigin.set(
                    arcBounds.centerX() - (suffixLayout.getLineWidth(0) / 2f),
                    arcBounds.centerY() + h2);
        } else {
            suffixLayout = null;
        }
    }

    /**
     * used to animate progress changes
     */
    private void animateProgress(float progress) {
        // Animates from the current angle, which may be mid-animation, to the target. Duration is
        // 40 ms per degree capped at maxAnimationDuration: a 2 degree change takes 80 ms, while 0
        // to 90 degrees would be 3600 ms and is cut to the cap.
        animator = ValueAnimator.ofFloat(progressAngle, progress);
        animator.addUpdateListener(animatorUpdateListener);
        int duration = (int) (Math.abs(progress - progressAngle) * 40);
        animator.setDuration(Math.min(maxAnimationDuration, duration));
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            // The listener is detached before cancelling so the cancelled animator no longer
            // writes progressAngle or triggers redraws.
            animator.removeUpdateListener(animatorUpdateListener);
            animator.cancel();
        }
    }

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Copies each animated angle into progressAngle; postInvalidate queues a redraw.
            progressAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        }
    };

    @Override
    public void onThemeChanged(AppTheme theme) {
        // A theme with the same name as the last applied one is ignored.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        RadialGaugeStyle gaugeStyle = theme.widget.radialGauge;
        ThemesManager themesManager = ThemesManager.getInstance();

        // Without a dedicated radial gauge style, falls back to the generic gauge style for the
        // value label and alpha and to the device tile suffix style.
        if (gaugeStyle == null) {
            TextStyle valueTextStyle = theme.getTextStyle(theme.widget.gauge.getValueLabelTextStyle());
            // Only the value color comes from the theme; the suffix paint keeps its color.
            valuePaint.setColor(theme.getContentColor());
            themeFont = valueTextStyle.getFontName();
            Typeface valueTypeface = themesManager.getTypeface(getContext(), valueTextStyle.getFont(theme));
            valuePaint.setTypeface(valueTypeface);

            TextStyle suffixTextStyle = theme.getTextStyle(theme.widget.deviceTiles.getTileSuffixTextStyle());
            Typeface suffixTypeface = themesManager.getTypeface(getContext(), suffixTextStyle.getFont(theme));
            suffixPaint.setTypeface(suffixTypeface);

            pathBackgroundAlpha = theme.widget.gauge.getPathBackgroundAlpha();
            // Ring color reuses the current progress color with the theme alpha, e.g. alpha 0.5
            // gives 127.
            trackPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(
                    progressPaint.getColor(),
                    (int) (pathBackgroundAlpha * 255)));
        }
        else {
            TextStyle valueTextStyle = theme.getTextStyle(gaugeStyle.getValueLabelTextStyle());
            valuePaint.setColor(theme.getContentColor());
            themeFont = valueTextStyle.getFontName();
            Typeface valueTypeface = themesManager.getTypeface(getContext(), valueTextStyle.getFont(theme));
            valuePaint.setTypeface(valueTypeface);

            TextStyle suffixTextStyle = theme.getTextStyle(gaugeStyle.getSuffixLabelTextStyle());
            Typeface suffixTypeface = themesManager.getTypeface(getContext(), suffixTextStyle.getFont(theme));
            suffixPaint.setTypeface(suffixTypeface);

            pathBackgroundAlpha = gaugeStyle.getPathBackgroundAlpha();
            trackPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(
                    progressPaint.getColor(),
                    (int) (pathBackgroundAlpha * 255)));
        }
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public float getMax() {
        return max;
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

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

    /**
     * Set once EmojiCompat has loaded; read by updateTextLayouts to decide whether to process the
     * suffix.
     */
    private boolean connected = false;
    private final EmojiCompat.InitCallback connectionListener = new EmojiCompat.InitCallback() {
        @Override
        public void onFailed(Throwable cause) {
            connected = false;
        }

        @Override
        public void onInitialized() {
            connected = true;
            // Rebuilds the layouts so a suffix already shown gains emoji processing.
            updateTextLayouts();
            postInvalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, paired with the unregister in onDetachedFromWindow.
        EmojiCompat.get().registerInitCallback(connectionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EmojiCompat.get().unregisterInitCallback(connectionListener);
        // Stops the animation so a detached view is not redrawn.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Full ring first, so the arc is painted over it.
        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // Only a positive sweep is drawn.
        if (Float.compare(progressAngle, 0f) > 0) {
            // Starts at 180 degrees, the left side of the circle, and sweeps clockwise by
            // progressAngle; 360 fills the ring.
            canvas.drawArc(arcBounds, 180.0f, progressAngle, false, progressPaint);
        }

        // The suffix is drawn only together with a value.
        if (valueLayout != null) {
            // StaticLayout draws at the canvas origin, so the canvas is moved to the stored origin
            // and restored afterwards.
            canvas.save();
            canvas.translate(valueOrigin.x, valueOrigin.y);
            valueLayout.draw(canvas);
            canvas.restore();

            if (suffixLayout != null) {
                canvas.save();
                canvas.translate(suffixOrigin.x, suffixOrigin.y);
                suffixLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Ring diameter is the shorter side minus one stroke width, so the stroke, centred on the
        // circle, stays inside the view. E.g. 200x300 px with an 8 px stroke gives size 192, left
        // 4 and top 54.
        final int size = Math.min(width, height) - strokeWidth;
        final float hLeft = (width - size) / 2f;
        final float hTop = (height - size) / 2f;

        arcBounds.left = hLeft;
        arcBounds.right = hLeft + size;
        arcBounds.top = hTop;
        arcBounds.bottom = hTop + size;

        centerX = arcBounds.centerX();
        centerY = arcBounds.centerY();
        radius = size / 2f;

        // Leaves a stroke width on each side, 192 - 16 = 176 in the example; layouts depend on
        // this width, so they are rebuilt on every measure.
        maxTextWidth = arcBounds.width() - strokeWidth * 2;
        updateTextLayouts();
    }

    public void setFontSize(FontSize fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }
        this.fontSize = fontSize;

        // E.g. textSizeMax 40 and a factor of 0.5 give 20 for the value and 12 for the suffix. The
        // new sizes reach the layouts the next time updateTextLayouts runs.
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        valuePaint.setTextSize(textSize);
        suffixPaint.setTextSize(textSize * 0.6f);
    }

    public void setMax(float max) {
        // Equal values return early, so progress is not re-applied.
        if (Float.compare(this.max, max) == 0) {
            return;
        }
        this.max = max;
        // Re-clamps progress into the new range and jumps to the angle without animation.
        applyProgress(false);
    }

    public void setMaxAnimationDuration(int duration) {
        maxAnimationDuration = duration;
    }

    public void setMin(float min) {
        if (Float.compare(this.min, min) == 0) {
            return;
        }
        this.min = min;
        // Progress still unset takes the new minimum, giving an empty arc instead of the sentinel.
        if (Float.compare(progress, Float.MIN_VALUE) == 0) {
            progress = min;
        }
        applyProgress(false);
    }

    public void setProgressColor(int color) {
        if (progressPaint.getColor() != color) {
            progressPaint.setColor(color);
            // Keeps the ring the same hue as the arc, only more transparent.
            trackPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(
                    color,
                    (int) (pathBackgroundAlpha * 255)));
            invalidate();
        }
    }

    public void setProgressText(String text) {
        // Plain text with no suffix.
        setSpannedText(text, null, -1, -1);
    }

    public void setSpannedText(String text, String suffix, int start, int end) {
        // A null argument, a -1 index or end before start shows the whole text with no suffix.
        // Otherwise characters start..end become the value and anything after end the suffix, e.g.
        // "23.5°C" with start 0 and end 4 gives "23.5" and "°C"; characters before start are not
        // shown.
        if (suffix == null || text == null || start == -1 || end == -1 || end < start) {
            this.valueText = text;
            this.suffixText = null;
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            if (start > 0) {
                ssb.setSpan(new RelativeSizeSpan(.5f),
                        0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (end < text.length()) {
                ssb.setSpan(new RelativeSizeSpan(.5f),
                        end, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.valueText = text.substring(start, end);
            this.suffixText = end == text.length() ? null : text.substring(end);
        }
        updateTextLayouts();
        invalidate();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        // Keeps the limit for later setFontSize calls and scales both paints the same way
        // setFontSize does.
        this.textSizeMax = textSizeMax;

        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        valuePaint.setTextSize(textSize);
        suffixPaint.setTextSize(textSize * 0.6f);
    }

    public void setValueTextColor(int color) {
        // Value and suffix share one color; the view redraws only when it changes.
        if (valuePaint.getColor() != color) {
            valuePaint.setColor(color);
            suffixPaint.setColor(color);
            invalidate();
        }
    }

}
