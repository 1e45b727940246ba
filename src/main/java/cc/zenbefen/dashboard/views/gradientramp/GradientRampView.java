/*
 * Draws a filled ramp whose height rises from left to right and is coloured by a horizontal
 * gradient built from caller-supplied colors and data positions. Optional min/max value labels and
 * a centered caption sit in a strip below the ramp, and a marker line with a rounded label box
 * shows a current value. Callers set data through setGradient, setFormat and setPositionValue,
 * while the theme, font size and auto-size callbacks restyle the paints. Every one of these, and
 * any change of bounds in onLayout, funnels into updateGradient, which recomputes the shared
 * geometry fields that onDraw only reads.
 */
package cc.zenbefen.dashboard.views.gradientramp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.emoji.text.EmojiCompat;

import cc.zenbefen.dashboard.AutoSizeGridLayout;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.GradientRampStyle;
import com.zenbefen.android.util.OSUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Registers as a ThemeChangeListener so theme switches restyle the paints, and as AutoSizeText so
 * the grid can push a maximum text size and read the theme font name.
 */
public class GradientRampView extends View implements ThemeChangeListener, AutoSizeGridLayout.AutoSizeText {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF positionRect = new RectF();
    private String positionLabel;
    private float positionValue;
    /**
     * Padding inside the position label box, also used as its corner radius and as a horizontal
     * inset of the ramp.
     */
    private int labelPadding = 0;
    private float positionLineTop;
    private float positionLineBottom;
    private float positionLineX;
    private float labelHeight;
    private final Paint bottomLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String themeName;
    private String fontName;
    private FontSize fontSize = FontSize.MEDIUM;
    private float textSizeMax;
    private CharSequence bottomLabel;

    private final Paint minLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maxLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String minLabel;
    private String maxLabel;
    private boolean showMinMax = false;

    private final Path gradientPath = new Path();
    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colors and raw data positions are parallel arrays; positions hold data values, not
     * fractions, and are normalised only when the shader is built.
     */
    private int[] colors = new int[0];
    private float[] positions = new float[0];
    /**
     * Last minus first position, the divisor that maps a data value to a 0..1 fraction across the
     * ramp.
     */
    private float valueRange;
    private float gradientTop;
    private float gradientBottom;
    private LinearGradient gradientShader = null;

    private boolean fontsLoaded = false;
    /**
     * Tracks emoji font readiness so setGradient knows whether it can process the caption at once
     * or must wait for this callback.
     */
    private final EmojiCompat.InitCallback fontLoadListener = new EmojiCompat.InitCallback() {
        @Override
        public void onFailed(Throwable throwable) {
            fontsLoaded = false;
        }

        @Override
        public void onInitialized() {
            fontsLoaded = true;

            // Re-processes the caption already stored, so text set before the fonts were ready is
            // updated too.
            GradientRampView.this.bottomLabel = EmojiCompat.get().process(GradientRampView.this.bottomLabel);
            postInvalidate();
        }
    };
    /**
     * Height of the strip below the ramp holding the min/max and caption text, plus
     * bottomLabelPadding.
     */
    private float bottomAreaHeight = 0;
    private final PointF minLabelPos = new PointF();
    private final PointF maxLabelPos = new PointF();
    private final PointF bottomLabelPos = new PointF();
    private final PointF positionLabelPos = new PointF();
    /**
     * Holds up to six previous color ints so setGradient can skip work when the same colors arrive
     * again.
     */
    private final int[] colorCache = new int[6];
    /**
     * Scratch rectangle reused by every getTextBounds call in updateGradient.
     */
    private final Rect textBounds = new Rect();
    private int bottomLabelPadding = 0;
    private int shadowRadius = 0;

    public GradientRampView(Context context) {
        super(context);
        init(context);
    }

    public GradientRampView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Places the marker line and its label box for positionValue; called only at the end of
     * updateGradient, after its guards ensure at least two positions and a nonzero valueRange.
     */
    private void updatePositionLayout() {
        if (positionLabel == null) {
            return;
        }

        float bottom = getHeight() - getPaddingBottom() - bottomAreaHeight;

        //computing position of the line
        float lineValue = Math.max(Math.min(positionValue, positions[positions.length - 1]), positions[0]);
        int startX = getPaddingLeft() + shadowRadius;
        int endX = getWidth() - getPaddingRight() - shadowRadius;
        // Linear map of the value across the usable width, e.g. positions 0..100, value 25, startX
        // 10, endX 410 gives x = 10 + 0.25 * 400 = 110.
        float x = startX + ((lineValue - positions[0]) / valueRange) * (endX - startX);
        //computing position of the label
        float y = gradientTop + (1.0F - ((lineValue - positions[0]) / valueRange)) * (gradientBottom - gradientTop) - labelHeight;
        float width = (2 * labelPadding) + labelPaint.measureText(positionLabel);
        // Keeps the box from starting left of startX when the marker is near the left end.
        float left = Math.max(x - (width / 2F), startX);

        //correcting label position
        float labelBottom = y + labelHeight;
        // Shifts the box up so it never reaches into the bottom text strip.
        if (Float.compare(labelBottom, bottom) > 0) { //when it's beyond bottom
            y -= labelBottom - bottom;
            labelBottom = bottom;
        }
        // A negative y means the box sticks out above the view, so it is moved down to 0 and its
        // bottom moved down by the same amount.
        if (Float.compare(y, 0F) < 0) { //when it's above top
            labelBottom -= y;
            y = 0F;
        }

        //correcting line position
        float lineBottom = Math.min(bottom, labelBottom);
        float right = left + width;
        // A box that would overflow the right edge is right-aligned to endX instead.
        if (Float.compare(right, endX) > 0) {
            positionRect.set(endX - width, y, endX, lineBottom);
        } else {
            positionRect.set(left, y, right, lineBottom);
        }
        // Keeps the line inside the box's rounded horizontal padding at either end, accounting for
        // the stroke width on the left.
        positionLineX = Math.min(Math.max(x, startX + labelPadding + linePaint.getStrokeWidth()), endX - labelPadding);
        positionLineBottom = bottom;
        positionLineTop = lineBottom;
        // Baseline sits one padding plus the font descent above the box bottom, centered
        // horizontally because labelPaint is center-aligned.
        positionLabelPos.set(positionRect.centerX(),
                positionRect.bottom - labelPadding - labelPaint.descent());
    }

    /**
     * Rebuilds the shader, ramp path and text positions from the current size, paddings and data;
     * returns early, leaving the old geometry, when there are fewer than two colors or positions
     * or the range is zero.
     */
    private void updateGradient() {
        if (colors.length < 2 || positions.length < 2) {
            return;
        }
        // Equal first and last positions would make valueRange zero and divide by zero in
        // getPositions and updatePositionLayout.
        if (Float.compare(positions[0], positions[positions.length - 1]) == 0) {
            return;
        }

        int left = getPaddingLeft() + shadowRadius + labelPadding;
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight() - shadowRadius - labelPadding;
        int bottom = getHeight() - getPaddingBottom();

        // Box height is one line of the position font plus padding above and below.
        labelHeight = labelPaint.getFontSpacing() + (2 * labelPadding);

        //computing height of the labels below the ramp
        int bottomHeight = (int) bottomLabelPaint.getFontSpacing();
        if (showMinMax) {
            if (minLabel != null) {
                minLabelPaint.getTextBounds(minLabel, 0, minLabel.length(), textBounds);
                bottomHeight = Math.max(bottomHeight, textBounds.height());
            }
            if (maxLabel != null) {
                maxLabelPaint.getTextBounds(maxLabel, 0, maxLabel.length(), textBounds);
                bottomHeight = Math.max(bottomHeight, textBounds.height());
            }
        }
        if (bottomLabel != null) {
            bottomLabelPaint.getTextBounds(bottomLabel.toString(), 0, bottomLabel.length(), textBounds);
            bottomHeight = Math.max(bottomHeight, textBounds.height());
        }

        // The top quarter of the height is left free above the ramp's highest point, room for the
        // position label box.
        int rampTop = top + (bottom - top) / 4;
        bottomAreaHeight = bottomHeight + bottomLabelPadding;
        int rampBottom = bottom - (int) bottomAreaHeight;

        valueRange = positions[positions.length - 1] - positions[0];
        // Gradient stops are the positions normalised to 0..1, spread from x 0 to the ramp's right
        // edge.
        gradientShader = new LinearGradient(0, 0, right, 0, colors,
                getPositions(), Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradientShader);
        gradientBottom = rampBottom;
        gradientTop = rampTop;

        // Outlines a triangle: base along rampBottom, rising from the left bottom corner to the
        // right top corner, closed down the right edge.
        gradientPath.reset();
        gradientPath.moveTo(left, rampBottom);
        gradientPath.lineTo(left, gradientBottom);
        gradientPath.lineTo(right, gradientTop);
        gradientPath.lineTo(right, rampBottom);
        gradientPath.close();

        // Centers the text vertically in the bottom strip using the bounds of whichever label was
        // measured last in this method.
        float labelY = bottom - bottomAreaHeight / 2F - textBounds.exactCenterY();
        minLabelPos.set(left, labelY);
        maxLabelPos.set(right, labelY);
        // Caption x is half the distance between the ramp's left and right edges.
        bottomLabelPos.set((right - left) / 2F, labelY);

        // The marker depends on labelHeight, gradientTop and gradientBottom, so it must be
        // recomputed after they are set.
        updatePositionLayout();
    }

    /**
     * Maps data positions to shader fractions, e.g. {10, 20, 50} has range 40 and becomes {0,
     * 0.25, 1}; first and last are set exactly to 0 and 1.
     */
    private float[] getPositions() {
        int strip = positions.length;
        float main = positions[0];
        float diff = positions[strip - 1] - main;
        float[] positions = new float[strip];
        positions[0] = 0F;
        positions[strip - 1] = 1F;
        for (int i = 1; i < strip - 1; i++) {
            positions[i] = (this.positions[i] - main) / (diff);
        }
        return positions;
    }

    /**
     * Sets fixed paint styles and alignments, then applies the current theme, which also triggers
     * a first layout pass.
     */
    protected void init(Context context) {
        bottomLabelPadding = OSUtil.dpToPx(2F, context);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(OSUtil.dpToPxFloat(1F, context));
        linePaint.setColor(android.graphics.Color.WHITE);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        gradientPaint.setStyle(Paint.Style.FILL);

        minLabelPaint.setTextAlign(Paint.Align.LEFT);
        maxLabelPaint.setTextAlign(Paint.Align.RIGHT);
        bottomLabelPaint.setTextAlign(Paint.Align.CENTER);

        // themeName is still null here, so the equality check in onThemeChanged cannot skip this
        // first call.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Skips restyling when the same theme is applied again.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        Context context = getContext();

        ThemesManager themeManager = ThemesManager.getInstance();

        // Without a dedicated gradient ramp style, colors and text come from the super graph and
        // gauge styles, and no shadow inset is used.
        if (theme.widget.gradientRamp != null) {
            GradientRampStyle style = theme.widget.gradientRamp;

            linePaint.setColor(theme.parseColor(style.getPositionLineColor()));
            backgroundPaint.setColor(theme.parseColor(style.getPositionBackgroundColor()));
            ShadowStyle shadowStyle = theme.getShadowStyle(style.getPositionShadow());
            if (shadowStyle != null) {
                shadowStyle.applyToPaint(backgroundPaint, theme, context);
                shadowRadius = OSUtil.dpToPx(shadowStyle.getRadius(), context);
            }
            TextStyle textStyle = theme.getTextStyle(style.getPositionTextStyle());
            labelPaint.setTextSize(OSUtil.spToPx(textStyle.getSize(), context));
            labelPaint.setColor(theme.parseColor(textStyle));
            labelPaint.setTypeface(themeManager.getTypeface(context, theme.getFont(fontName = textStyle.getFontName())));
            // The position label gets a fixed 4 dp padding in either branch.
            labelPadding = OSUtil.dpToPx(4F, context);

            textStyle = theme.getTextStyle(style.getMinMaxLabelTextStyle());
            textStyle.applyToPaint(context, theme, minLabelPaint);
            textStyle.applyToPaint(context, theme, maxLabelPaint);

            textStyle = theme.getTextStyle(style.getBottomLabelTextStyle());
            textStyle.applyToPaint(context, theme, bottomLabelPaint);

        } else { //no gradient ramp style, fall back to super graph and gauge styles
            linePaint.setColor(theme.parseColor(theme.widget.superGraph.getPositionLineColor()));
            backgroundPaint.setColor(theme.parseColor(theme.widget.superGraph.getPositionBackgroundColor()));
            TextStyle textStyle = theme.getTextStyle(theme.widget.superGraph.getPositionTextStyle());
            labelPaint.setTextSize(OSUtil.spToPx(textStyle.getSize(), context));
            labelPaint.setColor(theme.parseColor(textStyle));
            labelPaint.setTypeface(themeManager.getTypeface(context, theme.getFont(fontName = textStyle.getFontName())));
            labelPadding = OSUtil.dpToPx(4F, getContext());

            textStyle = theme.getTextStyle(theme.widget.gauge.getMinMaxLabelTextStyle());
            textStyle.applyToPaint(context, theme, minLabelPaint);
            textStyle.applyToPaint(context, theme, maxLabelPaint);
            textStyle.applyToPaint(context, theme, bottomLabelPaint);

            shadowRadius = 0;
        }

        // Font sizes, padding and shadow inset all feed the geometry, so it is recomputed before
        // redrawing.
        updateGradient();
        invalidate();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public String getThemeFont() {
        return fontName;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Stores new ramp data and recomputes everything unless colors, positions, caption and
     * showMinMax all match what is stored.
     */
    public void setGradient(Color[] colors, float[] positions, String bottomLabel, boolean showMinMax) {
        boolean same = true;
        int index = 0;
        // More than six colors can never be found in the cache, so such input always counts as
        // changed.
        for (Color color : colors) {
            if (index >= colorCache.length || color.getInt() != colorCache[index++]) {
                same = false;
                break;
            }
        }
        if (same && Arrays.equals(this.positions, positions)
                && TextUtils.equals(this.bottomLabel, bottomLabel)
                && (showMinMax == this.showMinMax)
                ) {
            return;
        }

        // Emoji processing only happens once the fonts are ready; otherwise the init callback
        // processes this caption later.
        if (fontsLoaded) {
            this.bottomLabel = EmojiCompat.get().process(bottomLabel);
        } else {
            this.bottomLabel = bottomLabel;
        }

        this.showMinMax = showMinMax;

        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = colors[i].getInt();
            if (i < colorCache.length) {
                colorCache[i] = this.colors[i]; //update cache
            }
        }

        // Keeps a private copy so later changes to the caller's array do not affect the ramp.
        this.positions = org.apache.commons.lang3.ArrayUtils.clone(positions);

        updateGradient();
        invalidate();
    }

    /**
     * A new value or label changes the box width and position, so the whole layout pass runs
     * again.
     */
    public void setPositionValue(float position, String label) {
        positionValue = position;
        positionLabel = label;

        updateGradient();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EmojiCompat.get().registerInitCallback(fontLoadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.get().unregisterInitCallback(fontLoadListener);
    }

    /**
     * Nothing is drawn until updateGradient has built a shader; the marker is drawn last so it
     * sits over the ramp and labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gradientShader != null) {
            canvas.drawPath(gradientPath, gradientPaint);

            // Min and max labels exist only after setFormat has been called with at least two
            // positions.
            if (showMinMax && minLabel != null && maxLabel != null) {
                canvas.drawText(minLabel, minLabelPos.x, minLabelPos.y, minLabelPaint);
                canvas.drawText(maxLabel, maxLabelPos.x, maxLabelPos.y, maxLabelPaint);
            }
            if (bottomLabel != null && !TextUtils.isEmpty(bottomLabel)) {
                canvas.drawText(bottomLabel, 0, bottomLabel.length(), bottomLabelPos.x, bottomLabelPos.y, bottomLabelPaint);
            }

            if (positionLabel != null) {
                canvas.drawLine(positionLineX, positionLineTop, positionLineX, positionLineBottom, linePaint);
                canvas.drawRoundRect(positionRect, labelPadding, labelPadding, backgroundPaint);
                canvas.drawText(positionLabel, positionLabelPos.x, positionLabelPos.y, labelPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // All geometry derives from the view's size, so it is rebuilt only when the bounds
        // actually changed.
        if (changed) {
            updateGradient();
        }
    }

    public void setBottomLabelPadding(int bottomLabelPadding) {
        this.bottomLabelPadding = bottomLabelPadding;
        updateGradient();
        invalidate();
    }

    public void setFontSize(FontSize fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }

        this.fontSize = fontSize;
        // Scales the auto-size maximum from setTextSizeMax by the size factor; only the position
        // label paint is affected.
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        labelPaint.setTextSize(textSize);
        updateGradient();
        invalidate();
    }

    /**
     * Formats the first and last data positions as min and max labels, so it needs setGradient
     * called first; with fewer than two positions it does nothing.
     */
    public void setFormat(DecimalFormat decimalFormat) {
        if (positions.length < 2) {
            return;
        }
        this.minLabel = decimalFormat.format(positions[0]);
        this.maxLabel = decimalFormat.format(positions[positions.length - 1]);

        updateGradient();
        invalidate();
    }

    /**
     * Only the caption paint changes color, and color does not affect geometry, so a redraw is
     * enough.
     */
    public void setTextColor(int color) {
        if (color == bottomLabelPaint.getColor()) {
            return;
        }

        bottomLabelPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setTextSizeMax(float textSizeMax) {
        this.textSizeMax = textSizeMax;
        float textSize = textSizeMax * fontSize.getLargeHeightFactor();
        labelPaint.setTextSize(textSize);
        updateGradient();
        invalidate();
    }
}
