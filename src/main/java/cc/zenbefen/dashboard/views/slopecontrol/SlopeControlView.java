/*
 * Draws a two-handle slope editor: a grid with labelled axes, a polyline that runs flat from the
 * plot's left edge to the first handle, slants to the second handle and runs flat to the right
 * edge, and a caption box beside each handle. Callers supply axes, per-handle movement limits,
 * point values, captions and colors through the public setters. Each setter stores its input and,
 * once the view has a size, reruns computeLayout, which turns values into pixels through AxisState
 * and places the handles and limit rectangles. Touches go through a GestureDetector that picks a
 * handle on down and moves it on scroll, converting its pixels back into values rounded to the
 * axis move step. The listener hears each drag step with fromUser true and a final report on
 * release or cancel with fromUser false, while theme changes restyle the paints and EmojiCompat,
 * once ready, reprocesses caption and axis-name text.
 */
package cc.zenbefen.dashboard.views.slopecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.emoji.text.EmojiCompat;

import cc.zenbefen.dashboard.DashboardDimens;

import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.AbstractSliderStyle;
import com.zenbefen.android.themes.styles.widgets.GradientRampStyle;
import com.zenbefen.android.themes.styles.widgets.SlopeControlStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.ValueFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Slope control view
 */

public class SlopeControlView extends View implements ThemeChangeListener {

    /**
     * Receives rounded point values; may be null, in which case changes are only drawn.
     */
    private OnSlopeControlChangedListener changeListener;

    /**
     * Area inside padding, inset by handleRadius on every side; set in onLayout and empty until
     * then, which recomputeIfSized uses to skip layout.
     */
    private final RectF contentBounds = new RectF();
    /**
     * contentBounds minus the space for axis value labels and axis names; all grid, handle and
     * limit pixels are measured from or placed inside this rectangle.
     */
    private final RectF plotBounds = new RectF();
    private final AxisState yAxis = new AxisState(true);
    private final AxisState xAxis = new AxisState(false);

    /**
     * Radii derived from pointSize in initialize; shadowRadius comes from the theme's handle
     * shadow and keeps its previous value when the theme has none.
     */
    private int handleRadius;
    private int innerHandleRadius;
    private int shadowRadius;
    private int pointSize;

    /**
     * Model values of the two handles, together with their caption strings and measured text
     * bounds.
     */
    private final ValuePoint point1 = new ValuePoint();
    private final ValuePoint point2 = new ValuePoint();
    /**
     * Set by the first setPointNValue call, so that a first value equal to the default 0, 0 is
     * still applied.
     */
    private boolean point1Set = false;
    private boolean point2Set = false;
    /**
     * Movement limits: clampDrag keeps handle1 inside xRange and handle2 inside yRange, each built
     * from one horizontal and one vertical value range.
     */
    private final RangeLimits xRange = new RangeLimits();
    private final RangeLimits yRange = new RangeLimits();
    /**
     * Pixel centers of the two handles, recomputed from point1 and point2 by computeLayout and
     * moved directly while dragging.
     */
    private final HandlePoint handle1 = new HandlePoint();
    private final HandlePoint handle2 = new HandlePoint();
    /**
     * Unclamped finger position during a drag, started at the grabbed handle's center and shifted
     * by each scroll delta; the handle follows it only when clampDrag accepts the position.
     */
    private HandlePoint dragOrigin = new HandlePoint();

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Caption box paints: name and value captions use labelNamePaint (left aligned), the rounded
     * coordinates use labelValuePaint (right aligned).
     */
    private final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Box and text baselines of each caption, filled by updateLabels and read by onDraw.
     */
    private final RectF label1Bounds = new RectF();
    private final PointF point1NamePos = new PointF();
    private final PointF point1ValuePos = new PointF();
    private final PointF point1TextXPos = new PointF();
    private final PointF point1TextYPos = new PointF();

    private final RectF label2Bounds = new RectF();
    private final PointF point2NamePos = new PointF();
    private final PointF point2ValuePos = new PointF();
    private final PointF point2TextXPos = new PointF();
    private final PointF point2TextYPos = new PointF();

    /**
     * Spacing in pixels set in initialize to 4dp and 8dp; updateLabels builds the caption padding
     * and margin from them.
     */
    private int smallGap = 0;
    private int largeGap = 0;

    private int axisGap = 0;
    /**
     * False until computeLayout has run once; onDraw draws nothing before that because the tick
     * arrays and bounds are still empty.
     */
    private boolean hasLayout;

    private GestureDetector gestureDetector;
    /**
     * Drag handling: onDown picks a handle, onScroll moves it, flings are consumed without moving
     * anything and the other gestures do nothing.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A handle is grabbed only if the down event lies in its touch square; handle1 is
            // tested first, so where both squares overlap handle1 wins.
            if (handle1.hitTest(e)) {
                selectedHandle = handle1;
                dragOrigin.set(handle1.x, handle1.y);
                // Keeps scrolling parents from taking the gesture while a handle is dragged;
                // onTouchEvent lifts this on up or cancel.
                SlopeControlView.this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            } else if (handle2.hitTest(e)) {
                selectedHandle = handle2;
                dragOrigin.set(handle2.x, handle2.y);
                SlopeControlView.this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            // A miss returns false, which onTouchEvent passes on for the down event, so the
            // gesture is not consumed.
            selectedHandle = null;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        // Length from the candidate point to the other handle, plus one, rounded; both branches
        // give the same magnitude. For example dx 30, dy 20: sqrt(1300) is about 36.06, plus one
        // is 37.06, rounded to 37.
        private long distance(boolean firstHandle, int x, int y) {
            int dx = firstHandle
                    ? handle2.x - x
                    : x - handle1.x;
            int dy = firstHandle
                    ? handle2.y - y
                    : y - handle1.y;

            double value = Math.sqrt(dx * dx + dy * dy);
            return Math.round(value + 1);
        }

        // Applies dragOrigin to the selected handle only if handle1 stays left of handle2 in
        // pixels and the two stay more than pointSize apart. Otherwise the handle stays put while
        // dragOrigin keeps moving, so it follows again once the finger returns to an allowed spot.
        private void clampDrag() {
            boolean isFirst = selectedHandle == handle1;
            RangeLimits limits = isFirst
                    ? xRange
                    : yRange;

            int x = dragOrigin.x;
            int y = dragOrigin.y;
            boolean changed = isFirst
                    ? x < handle2.x
                    : x > handle1.x;
            if (changed) {
                // With pointSize 40, the 37 from the example above blocks the move, keeping the
                // two handles from overlapping.
                if (distance(isFirst, x, y) <= pointSize) {
                    return;
                }
                // The limits are ordered first, since left may exceed right and top may exceed
                // bottom.
                x = Math.max(Math.min(x, Math.max(limits.left, limits.right)), Math.min(limits.left, limits.right));
                y = Math.max(Math.min(y, Math.max(limits.top, limits.bottom)), Math.min(limits.top, limits.bottom));
                selectedHandle.set(x, y);

                // Converts the new pixels to rounded values, repositions this handle's caption and
                // notifies the listener with fromUser true.
                updateSelectedPoint(true);
                invalidate();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous minus the current finger position, so
            // negating them moves dragOrigin with the finger; the int cast drops fractional
            // pixels.
            dragOrigin.offset(-(int) distanceX, -(int) distanceY);
            clampDrag();

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    /**
     * Turns the selected handle's pixel center into axis values relative to plotBounds, rounds
     * them through setPointValue and reports them. The handle itself is not snapped to the rounded
     * value; that happens only at the next computeLayout. Uses the handle chosen in onDown.
     */
    private void updateSelectedPoint(boolean fromUser) {
        float valueX = xAxis.positionToValue((int) (selectedHandle.x - plotBounds.left), plotBounds.width());
        float valueY = yAxis.positionToValue((int) (selectedHandle.y - plotBounds.top), plotBounds.height());
        boolean isFirst = selectedHandle == handle1;
        ValuePoint pointToUpdate = isFirst ? point1 : point2;
        setPointValue(pointToUpdate, valueX, valueY);
        // false keeps the earlier name and value text bounds; only the coordinate text and the box
        // position change.
        updateLabels(pointToUpdate, false);

        if (isFirst) {
            if (changeListener != null) {
                changeListener.onPoint1Changed(pointToUpdate.x, pointToUpdate.y, fromUser);
            }
        } else {
            if (changeListener != null) {
                changeListener.onPoint2Changed(pointToUpdate.x, pointToUpdate.y, fromUser);
            }
        }
    }

    /**
     * Reserves room for axis labels and names, then maps everything into pixels. Tick layout,
     * limit pixels and handle pixels all read the final plotBounds, so they come last. Axis names
     * must already be measured, which setXAxis and setYAxis do.
     */
    private void computeLayout() {
        hasLayout = true;

        // The widest y label and the tallest x label decide how much the plot shrinks on the left
        // and at the bottom.
        int ySize = yAxis.measureLabels(valuePaint, true);
        int xSize = xAxis.measureLabels(valuePaint, false);

        plotBounds.set(contentBounds);
        plotBounds.left += ySize;
        plotBounds.bottom -= xSize;

        // A name of zero height (a null name) takes no space; otherwise it gets its height plus
        // one axisGap above and one below.
        boolean yNameVisible = yAxis.nameBounds.height() > 0;
        int height = yAxis.nameBounds.height();
        plotBounds.top += yNameVisible
                ? height + (axisGap * 2)
                : 0;

        if (yNameVisible) {
            // Baseline of the y-axis name at the top left inside padding, one axisGap plus its
            // height below the top padding.
            yAxis.nameOrigin.set(getPaddingLeft(), getPaddingTop() + axisGap + height);
        }

        boolean xNameVisible = xAxis.nameBounds.height() > 0;
        height = xAxis.nameBounds.height();
        plotBounds.bottom -= xNameVisible
                ? height + (axisGap * 2)
                : 0;

        if (xNameVisible) {
            // The x-axis name is centered under the plot with its baseline one axisGap above the
            // bottom padding.
            xAxis.nameOrigin.set((int) plotBounds.centerX(), getHeight() - getPaddingBottom() - axisGap);
        }

        float xSpan = plotBounds.width();
        float ySpan = plotBounds.height();
        xAxis.layoutTicks(xSpan);
        yAxis.layoutTicks(ySpan);

        // Both limit rectangles are converted with the same two axes; they differ only in the
        // value ranges they hold.
        xRange.updatePixels(plotBounds, xAxis, yAxis);
        yRange.updatePixels(plotBounds, xAxis, yAxis);

        handle1.updatePosition(plotBounds, point1, xAxis, yAxis);
        handle2.updatePosition(plotBounds, point2, xAxis, yAxis);
    }

    /**
     * Measures a caption and places its box next to the point's handle, kept inside plotBounds
     * vertically. With updateFull false, the name and value bounds measured earlier are reused. It
     * reads handle pixels and plotBounds, so it needs a prior computeLayout to place the box
     * correctly. Nothing is placed until the point has rounded coordinate strings.
     */
    private void updateLabels(ValuePoint point, boolean updateFull) {
        if (updateFull) {
            // A null name or value measures as an empty rectangle, so it adds no width or height
            // below.
            if (point.name == null) {
                point.nameBounds.set(0, 0, 0, 0);

                if (point.value == null) {
                    point.valueBounds.set(0, 0, 0, 0);
                } else {
                    labelNamePaint.getTextBounds(point.value.toString(), 0, point.value.length(), point.valueBounds);
                }
            } else {
                if (point.value == null) {
                    point.valueBounds.set(0, 0, 0, 0);
                    labelNamePaint.getTextBounds(point.name.toString(), 0, point.name.length(), point.nameBounds);
                } else {
                    labelNamePaint.getTextBounds(point.name.toString(), 0, point.name.length(), point.nameBounds);
                    labelNamePaint.getTextBounds(point.value.toString(), 0, point.value.length(), point.valueBounds);
                }
            }
        }

        if (point.textX == null || point.textY == null) {
            return;
        }
        labelNamePaint.getTextBounds(point.textX, 0, point.textX.length(), point.textXBounds);
        labelNamePaint.getTextBounds(point.textY, 0, point.textY.length(), point.textYBounds);

        // With the gaps from initialize (smallGap g, largeGap 2g) this takes the first branch,
        // giving 6g; at g = 8px the padding is 48px, used both across and down.
        int xPadding = largeGap > smallGap
                ? largeGap * 3
                : largeGap + smallGap * 2;
        int yPadding = xPadding;

        // Two columns, captions on the left and coordinates on the right. Example: name 60, value
        // 40, textX 30 and textY 50 pixels wide with 48px padding gives 60 + 48 + 50 = 158px.
        int width = Math.max(point.nameBounds.width(), point.valueBounds.width()) +
                xPadding +
                Math.max(point.textXBounds.width(), point.textYBounds.width());

        // Two rows, name beside textX and value beside textY, each as tall as its taller part.
        int height = yPadding +
                Math.max(point.nameBounds.height(), point.textXBounds.height()) +
                Math.max(point.valueBounds.height(), point.textYBounds.height());

        boolean isFirst = point == point1;

        HandlePoint handle = isFirst
                ? handle1
                : handle2;
        RectF bounds = isFirst
                ? label1Bounds
                : label2Bounds;
        // Centered on the handle but not above the plot top; if that pushes it past the plot
        // bottom it is pinned to the bottom instead, which puts its top above plotBounds.top when
        // the box is taller than the plot.
        bounds.top = Math.max(plotBounds.top, handle.y - (height / 2.f));
        bounds.bottom = bounds.top + height;
        if (bounds.bottom > plotBounds.bottom) {
            bounds.bottom = plotBounds.bottom;
            bounds.top = plotBounds.bottom - height;
        }

        // handle1's caption prefers the left side and handle2's the right, just clear of the
        // handle and its shadow; each flips to the other side when the preferred side has no more
        // than width pixels of room.
        if (isFirst) {
            float xPos = handle.x - handleRadius - shadowRadius;
            if (xPos - plotBounds.left > width) {
                bounds.right = xPos;
                bounds.left = xPos - width;
            } else {
                xPos = handle.x + handleRadius + shadowRadius;
                bounds.left = xPos;
                bounds.right = xPos + width;
            }
        } else {
            float xPos = handle.x + handleRadius + shadowRadius;
            if (plotBounds.right - xPos > width) {
                bounds.left = xPos;
                bounds.right = xPos + width;
            } else {
                xPos = handle.x - handleRadius - shadowRadius;
                bounds.right = xPos;
                bounds.left = xPos - width;
            }
        }

        PointF pos1 = isFirst ? point1NamePos : point2NamePos;
        PointF pos2 = isFirst ? point1ValuePos : point2ValuePos;
        PointF pos3 = isFirst ? point1TextXPos : point2TextXPos;
        PointF pos4 = isFirst ? point1TextYPos : point2TextYPos;
        // With the initialize values this is largeGap, the inner margin of the box.
        int gap = largeGap > smallGap ? largeGap : smallGap;
        // Coordinate baselines sit one margin from the right edge (the paint is right aligned):
        // textX one margin plus the textY height below the top, textY one margin above the bottom.
        pos3.set(bounds.right - gap, bounds.top + gap + point.textYBounds.height());
        pos4.set(bounds.right - gap, bounds.bottom - gap);
        // Caption baselines shift by half the height difference with the coordinate beside them,
        // so both texts in a row share a vertical center.
        pos1.set(bounds.left + gap, pos3.y - (point.textXBounds.height() - point.nameBounds.height()) / 2.f);
        pos2.set(bounds.left + gap, pos4.y - (point.textYBounds.height() - point.valueBounds.height()) / 2.f);
    }

    /**
     * Rounds both values down to the axes' move steps and fraction digits, storing the rounded
     * floats in the point and the decimal strings shown in its caption.
     */
    private void setPointValue(ValuePoint point, float x, float y) {
        BigDecimal bigX = roundValue(x, xAxis.moveStep, xAxis.maxFractionDigits);
        BigDecimal bigY = roundValue(y, yAxis.moveStep, yAxis.maxFractionDigits);

        point.set(bigX.floatValue(), bigY.floatValue());

        // The string keeps the scale's trailing zeros, so 7.5 at two fraction digits shows as
        // 7.50.
        point.textX = bigX.toPlainString();
        point.textY = bigY.toPlainString();
    }

    /**
     * computeLayout is skipped until onLayout has given contentBounds a size; onLayout then runs
     * computeLayout itself, so setters called earlier still take effect.
     */
    private void recomputeIfSized() {
        if (Float.compare(contentBounds.width(), 0) == 0 || Float.compare(contentBounds.height(), 0) == 0) {
            return;
        }
        computeLayout();
    }

    /**
     * Rounds toward negative infinity. With a zero step it only cuts to maxFractionDigits
     * decimals; otherwise it floors value / step to maxFractionDigits decimals, multiplies back
     * and floors again. Example: 7.75 with step 2 and 0 digits gives 3.875, then 3, then 6; with 1
     * digit it gives 3.8, then 7.6, so with decimals allowed the result need not be a multiple of
     * the step. new BigDecimal(float) takes the float's exact binary value, so a step such as 0.1f
     * carries its binary error.
     */
    private BigDecimal roundValue(float value, float step, int maxFractionDigits) {
        BigDecimal decimalValue;
        // The zero check keeps BigDecimal.divide from throwing ArithmeticException on a zero
        // divisor.
        if (step == 0) {
            decimalValue = new BigDecimal(value).setScale(maxFractionDigits, RoundingMode.FLOOR);
        } else {
            //rounding down to a multiple of step
            BigDecimal bigValue = new BigDecimal(value);
            BigDecimal bigStep = new BigDecimal(step);
            decimalValue = bigValue.divide(bigStep, maxFractionDigits, RoundingMode.FLOOR);
            decimalValue = decimalValue.multiply(bigStep).setScale(maxFractionDigits, RoundingMode.FLOOR);
        }
        return decimalValue;
    }

    /**
     * Name of the theme last applied; onThemeChanged skips a theme with the same name.
     */
    private String themeName;

    private boolean resourcesLoaded = false;
    /**
     * resourcesLoaded is true only while onInitialized() ran more recently than onFailed(). Setters call reloadText
     * and reloadName only while it is true, and onInitialized() re-applies them to the current points and
     * axes. postInvalidate may be called from any thread.
     */
    private final EmojiCompat.InitCallback loadListener = new EmojiCompat.InitCallback() {
        @Override
        public void onFailed(Throwable t) {
            resourcesLoaded = false;
        }

        @Override
        public void onInitialized() {
            resourcesLoaded = true;

            EmojiCompat loader = EmojiCompat.get();
            point1.reloadText(loader);
            point2.reloadText(loader);
            yAxis.reloadName(loader);
            xAxis.reloadName(loader);

            postInvalidate();
        }
    };

    public SlopeControlView(Context context) {
        super(context);
        initialize(context);
    }

    public SlopeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Derives sizes from the point-size dimension and screen density, builds the gesture detector
     * and applies the current theme. contentBounds is still empty here, so onThemeChanged only
     * styles paints and measures captions.
     */
    private void initialize(Context context) {
        Resources res = context.getResources();
        pointSize = res.getDimensionPixelSize(DashboardDimens.slope_point_size);
        // A 40px point size gives a 20px handle radius and a 6px center dot (40 / 6 in int
        // division).
        handleRadius = pointSize / 2;
        innerHandleRadius = pointSize / 6;
        // The touch square reaches pointSize from the center, twice the drawn radius.
        handle1.setTouchRadius(pointSize);
        handle2.setTouchRadius(pointSize);
        float strokeWidth = OSUtil.dpToPxFloat(2, context);
        linePaint.setStrokeWidth(strokeWidth);
        gridPaint.setStrokeWidth(strokeWidth / 2);

        labelNamePaint.setTextAlign(Paint.Align.LEFT);
        labelValuePaint.setTextAlign(Paint.Align.RIGHT);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, gestureListener);

        // One 4dp gap serves as smallGap and axisGap; largeGap is twice it.
        int gap = OSUtil.dpToPx(4, context);
        smallGap = gap;
        largeGap = gap * 2;

        axisGap = gap;

        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Restyles all paints from the theme, then remeasures captions and redoes the layout. When the
     * theme has no slope-control style, colors and text styles come from the step-slider,
     * gradient-ramp and super-graph styles instead; in that case the caption box reuses the handle
     * shadow and both caption paints share one text style.
     */
    @Override
    public void onThemeChanged(AppTheme theme) {
        // A matching name counts as the same theme, so restyling is skipped even for a different
        // theme object.
        if (themeName != null && TextUtils.equals(theme.getName(), themeName)) {
            return;
        }

        themeName = theme.getName();

        Context context = getContext();

        SlopeControlStyle style = theme.widget.slopeControl;
        if (style == null) { //not set then we use step slider style
            gridPaint.setColor(theme.getContentColor());

            AbstractSliderStyle sliderStyle = theme.widget.stepSlider;
            ShadowStyle handleShadowStyle = theme.getShadowStyle(sliderStyle.getHandleShadow());
            // Without a shadow style, shadowRadius and whatever shadow the paints already carry
            // stay as before.
            if (handleShadowStyle != null) {
                shadowRadius = handleShadowStyle.getRadius(context);

                handleShadowStyle.applyToPaint(handleFillPaint, theme, context);
                handleShadowStyle.applyToPaint(labelBackgroundPaint, theme, context);
            }

            int handleFillColor = theme.parseColor(sliderStyle.getHandleFillColor());
            handleFillPaint.setColor(handleFillColor);
            handleStrokePaint.setColor(handleFillColor);

            GradientRampStyle gradientRampStyle = theme.widget.gradientRamp;
            labelBackgroundPaint.setColor(theme.parseColor(gradientRampStyle.getPositionBackgroundColor()));

            TextStyle valueTextStyle = theme.getTextStyle(gradientRampStyle.getPositionTextStyle());
            valueTextStyle.applyToPaint(context, theme, labelNamePaint);
            valueTextStyle.applyToPaint(context, theme, labelValuePaint);

            SuperGraphStyle graphStyle = theme.widget.superGraph;

            TextStyle titleTextStyle = theme.getTextStyle(graphStyle.getTitleTextStyle());
            titleTextStyle.applyToPaint(context, theme, titlePaint);

            TextStyle axisValueTextStyle = theme.getTextStyle(graphStyle.getAxisTextStyle());
            axisValueTextStyle.applyToPaint(context, theme, valuePaint);
        } else {
            gridPaint.setColor(theme.parseColor(style.getGridLinesColor(), style.getGridLinesAlpha()));

            ShadowStyle handleShadowStyle = theme.getShadowStyle(style.getHandleShadow());
            if (handleShadowStyle != null) {
                shadowRadius = handleShadowStyle.getRadius(context);
                handleShadowStyle.applyToPaint(handleFillPaint, theme, context);
            }

            int handleFillColor = theme.parseColor(style.getHandleFillColor());
            handleFillPaint.setColor(handleFillColor);
            handleStrokePaint.setColor(handleFillColor);

            ShadowStyle labelShadowStyle = theme.getShadowStyle(style.getHighlightShadow());
            if (labelShadowStyle != null) {
                labelShadowStyle.applyToPaint(labelBackgroundPaint, theme, context);
            }
            labelBackgroundPaint.setColor(theme.parseColor(style.getHighlightBgColor()));

            TextStyle nameTextStyle = theme.getTextStyle(style.getHighlightLabelTextStyle());
            nameTextStyle.applyToPaint(context, theme, labelNamePaint);

            TextStyle valueTextStyle = theme.getTextStyle(style.getHighlightValueTextStyle());
            valueTextStyle.applyToPaint(context, theme, labelValuePaint);

            TextStyle axisNameTextStyle = theme.getTextStyle(style.getAxisLabelTextStyle());
            axisNameTextStyle.applyToPaint(context, theme, titlePaint);

            TextStyle axisValueTextStyle = theme.getTextStyle(style.getAxisValueTextStyle());
            axisValueTextStyle.applyToPaint(context, theme, valuePaint);
        }

        // Captions and layout depend on the paints' text sizes, so they are remeasured after every
        // restyle.
        updateLabels(point1, true);
        updateLabels(point2, true);
        recomputeIfSized();
        invalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * The EmojiCompat callback is registered only while the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EmojiCompat.get().registerInitCallback(loadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiCompat.get().unregisterInitCallback(loadListener);
    }

    /**
     * Draws back to front: grid and axis labels, the polyline, the handles, the caption boxes,
     * then the axis names, so later items cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasLayout) {
            return;
        }

        // tickPositions and labels are parallel arrays of the same length, because layoutTicks and
        // measureLabels derive the count from the same span / gridStep; the shared index i relies
        // on that.
        float[] xPositions = xAxis.tickPositions;
        float[] yPositions = yAxis.tickPositions;

        float top = plotBounds.top;
        float bottom = plotBounds.bottom;
        float left = plotBounds.left;
        float right = plotBounds.right;

        // valuePaint serves both axes, so its alignment is set before each loop: centered under
        // vertical lines, right aligned left of horizontal lines.
        valuePaint.setTextAlign(Paint.Align.CENTER);
        int i = 0;
        for (float inc : xPositions) {
            float xPos = left + inc;

            canvas.drawLine(xPos, top, xPos, bottom, gridPaint);

            // x labels hang below the plot: the baseline is one handle radius plus the label's own
            // height down, so the text starts about one radius below the plot.
            float yOffset = bottom + handleRadius;
            canvas.drawText(xAxis.labels[i], xPos, yOffset + xAxis.labelHeights[i], valuePaint);
            i++;
        }

        valuePaint.setTextAlign(Paint.Align.RIGHT);
        i = 0;
        for (float inc : yPositions) {
            float yPos = top + inc;

            canvas.drawLine(left, yPos, right, yPos, gridPaint);
            // y labels end one handle radius left of the plot and are moved down half their height
            // to center on the grid line.
            canvas.drawText(yAxis.labels[i], left - handleRadius, yPos + yAxis.labelHeights[i] / 2.f, valuePaint);
            i++;
        }

        //draw line from start to handle one
        canvas.drawLine(left, handle1.y, handle1.x, handle1.y, linePaint);
        // The slanted segment joins the two handles; the last segment continues flat from handle2
        // to the right edge.
        canvas.drawLine(handle1.x, handle1.y, handle2.x, handle2.y, linePaint);
        canvas.drawLine(handle2.x, handle2.y, right, handle2.y, linePaint);

        // Both fills are drawn before any stroke or center dot.
        canvas.drawCircle(handle1.x, handle1.y, handleRadius, handleFillPaint);
        canvas.drawCircle(handle2.x, handle2.y, handleRadius, handleFillPaint);

        canvas.drawCircle(handle1.x, handle1.y, handleRadius, handleStrokePaint);

        canvas.drawCircle(handle1.x, handle1.y, innerHandleRadius, handleCenterPaint);

        canvas.drawCircle(handle2.x, handle2.y, handleRadius, handleStrokePaint);

        canvas.drawCircle(handle2.x, handle2.y, innerHandleRadius, handleCenterPaint);

        // A caption box is drawn only once its point has coordinate strings, the same condition
        // under which updateLabels places it.
        if (point1.textX != null && point1.textY != null) {
            canvas.drawRoundRect(label1Bounds, smallGap, smallGap, labelBackgroundPaint);

            if (point1.name != null) {
                canvas.drawText(point1.name, 0, point1.name.length(), point1NamePos.x, point1NamePos.y, labelNamePaint);
            }
            if (point1.value != null) {
                canvas.drawText(point1.value, 0, point1.value.length(), point1ValuePos.x, point1ValuePos.y, labelNamePaint);
            }

            canvas.drawText(point1.textX, point1TextXPos.x, point1TextXPos.y, labelValuePaint);
            canvas.drawText(point1.textY, point1TextYPos.x, point1TextYPos.y, labelValuePaint);
        }

        if (point2.textX != null && point2.textY != null) {
            canvas.drawRoundRect(label2Bounds, smallGap, smallGap, labelBackgroundPaint);

            if (point2.name != null) {
                canvas.drawText(point2.name, 0, point2.name.length(), point2NamePos.x, point2NamePos.y, labelNamePaint);
            }
            if (point2.value != null) {
                canvas.drawText(point2.value, 0, point2.value.length(), point2ValuePos.x, point2ValuePos.y, labelNamePaint);
            }

            canvas.drawText(point2.textX, point2TextXPos.x, point2TextXPos.y, labelValuePaint);
            canvas.drawText(point2.textY, point2TextYPos.x, point2TextYPos.y, labelValuePaint);
        }

        // titlePaint's alignment is set per name to match the origins from computeLayout: the y
        // name starts at its origin, the x name is centered on it.
        titlePaint.setTextAlign(Paint.Align.LEFT);
        if (yAxis.name != null) {
            canvas.drawText(yAxis.name, 0, yAxis.name.length(), yAxis.nameOrigin.x, yAxis.nameOrigin.y, titlePaint);
        }

        titlePaint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.name != null) {
            canvas.drawText(xAxis.name, 0, xAxis.name.length(), xAxis.nameOrigin.x, xAxis.nameOrigin.y, titlePaint);
        }

    }

    /**
     * Redoes the layout only when the bounds changed and the area inside padding holds at least
     * pointSize in each direction; otherwise the previous layout stays.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!changed) {
            return;
        }

        int w = right - left;
        int h = bottom - top;

        int availWidth = w - getPaddingLeft() - getPaddingRight();
        int availHeight = h - getPaddingTop() - getPaddingBottom();
        if (availWidth < pointSize || availHeight < pointSize) {
            return;
        }

        // Inset by handleRadius so handles placed on the plot edge stay fully visible.
        contentBounds.set(getPaddingLeft() + handleRadius,
                getPaddingTop() + handleRadius,
                w - getPaddingRight() - handleRadius,
                h - getPaddingBottom() - handleRadius);
        // Layout comes first, because updateLabels reads handle pixels and plotBounds.
        computeLayout();
        updateLabels(point1, true);
        updateLabels(point2, true);
    }

    private HandlePoint selectedHandle;

    /**
     * Feeds every event to the gesture detector. On up or cancel the selected handle's value is
     * reported once more with fromUser false and parents may intercept again. A disabled view
     * consumes nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        boolean result = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            updateSelectedPoint(false);
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return result;
    }

    /**
     * The handle center dot follows the line color; only linePaint is checked to detect a change.
     */
    public void setColor(int color) {
        if (linePaint.getColor() == color) {
            return;
        }

        handleCenterPaint.setColor(color);
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Affects point rounding and label formatting on both axes; labels are rebuilt at the next
     * computeLayout and values are rounded again at the next setPointValue, not here.
     */
    public void setMaximumFractionDigits(int digits) {
        xAxis.setMaxFractionDigits(digits);
        yAxis.setMaxFractionDigits(digits);
    }

    public void setOnSlopeControlChangedListener(OnSlopeControlChangedListener listener) {
        this.changeListener = listener;
    }

    public void setPoint1(PointF point) {
        setPoint1Value(point.x, point.y);
    }

    public void setPoint2(PointF point) {
        setPoint2Value(point.x, point.y);
    }

    /**
     * Ignores an axis with equal min and max or a zero grid step, since span / gridStep and value
     * / span would divide by zero; an axis equal to the current one is ignored too.
     */
    public void setXAxis(SlopeControl.Axis axis) {
        if (Float.compare(axis.getMin(), axis.getMax()) == 0 || Float.compare(0, axis.getGridStep()) == 0) {
            return;
        }
        if (!xAxis.hasChanged(axis)) {
            return;
        }

        // The name is reloaded only after loading has finished; otherwise onInitialized() does it later. It is
        // measured before layout because computeLayout reads nameBounds.
        xAxis.applyAxis(axis);
        if (resourcesLoaded) {
            xAxis.reloadName(EmojiCompat.get());
        }
        xAxis.measureName(titlePaint);
        recomputeIfSized();
        invalidate();
    }

    /**
     * Same steps as setXAxis, for the vertical axis.
     */
    public void setYAxis(SlopeControl.Axis axis) {
        if (Float.compare(axis.getMin(), axis.getMax()) == 0 || Float.compare(0, axis.getGridStep()) == 0) {
            return;
        }
        if (!yAxis.hasChanged(axis)) {
            return;
        }

        yAxis.applyAxis(axis);
        if (resourcesLoaded) {
            yAxis.reloadName(EmojiCompat.get());
        }
        yAxis.measureName(titlePaint);
        recomputeIfSized();
        invalidate();
    }

    /**
     * Skips an unchanged value once a first value has been set. recomputeIfSized places the handle
     * from the raw value before setPointValue rounds it, so the handle sits at the unrounded spot
     * while the caption shows the rounded one, and point1 then holds the rounded value that later
     * calls compare against. The listener is not notified.
     */
    public void setPoint1Value(float x, float y) {
        if (point1Set && Float.compare(point1.x, x) == 0 && Float.compare(point1.y, y) == 0) {
            return;
        }

        point1Set = true;
        point1.set(x, y);
        recomputeIfSized();
        setPointValue(point1, x, y);
        updateLabels(point1, true);
        invalidate();
    }

    /**
     * The first argument holds the horizontal value range and the second the vertical one of
     * handle1's limits; either may give min above max.
     */
    public void setXRange(SlopeControl.Point min, SlopeControl.Point max) {
        if (xRange.differsFrom(min, max)) {
            xRange.setRange(min, max);
            recomputeIfSized();
            invalidate();
        }
    }

    /**
     * textX and textY become the caption's name and value, not the coordinate strings; they are
     * processed by EmojiCompat once it is ready and then fully remeasured.
     */
    public void setPoint1Labels(String textX, String textY) {
        if (!TextUtils.equals(textX, point1.name) || !TextUtils.equals(textY, point1.value)) {
            point1.name = textX;
            point1.value = textY;
            if (resourcesLoaded) {
                point1.reloadText(EmojiCompat.get());
            }
            updateLabels(point1, true);
            invalidate();
        }
    }

    /**
     * Same steps as setPoint1Value, for the second handle.
     */
    public void setPoint2Value(float x, float y) {
        if (point2Set && Float.compare(point2.x, x) == 0 && Float.compare(point2.y, y) == 0) {
            return;
        }

        point2Set = true;
        point2.set(x, y);
        recomputeIfSized();
        setPointValue(point2, x, y);
        updateLabels(point2, true);
        invalidate();
    }

    public void setPoint2Labels(String textX, String textY) {
        if (!TextUtils.equals(textX, point2.name) || !TextUtils.equals(textY, point2.value)) {
            point2.name = textX;
            point2.value = textY;
            if (resourcesLoaded) {
                point2.reloadText(EmojiCompat.get());
            }
            updateLabels(point2, true);
            invalidate();
        }
    }

    /**
     * Sets handle2's movement limits; the arguments mean the same as in setXRange.
     */
    public void setYRange(SlopeControl.Point min, SlopeControl.Point max) {
        if (yRange.differsFrom(min, max)) {
            yRange.setRange(min, max);
            recomputeIfSized();
            invalidate();
        }
    }

    /**
     * Receives rounded values: during a drag with fromUser true, and on release or cancel with
     * fromUser false. The value setters do not call it.
     */
    public interface OnSlopeControlChangedListener {
        void onPoint1Changed(float x, float y, boolean fromUser);
        void onPoint2Changed(float x, float y, boolean fromUser);
    }

    /**
     * Value range, grid and label data of one axis, plus its value-to-pixel mapping. When min is
     * not above max, the x axis runs from max at the left to min at the right, and the y axis from
     * min at the top to max at the bottom.
     */
    private static final class AxisState {
        final private boolean isXAxis;
        CharSequence name;
        float min;
        float max;
        /**
         * span is |max - min|, set in applyAxis.
         */
        float span;
        /**
         * gridStep spaces grid lines and labels; moveStep is the rounding step for dragged and set
         * values, where 0 means no step.
         */
        float gridStep;
        float moveStep;
        /**
         * Parallel arrays with one entry per grid line, rebuilt by measureLabels and layoutTicks.
         */
        String[] labels = new String[0];
        float[] labelWidths = new float[0];
        float[] labelHeights = new float[0];
        float[] tickPositions = new float[0];
        /**
         * nameBounds is filled by measureName; nameOrigin is the name's baseline, set in
         * computeLayout.
         */
        Rect nameBounds = new Rect();
        Point nameOrigin = new Point();

        float tickSpacing;

        /**
         * Decimal places used when rounding point values; a negative request becomes 255.
         */
        int maxFractionDigits = 0;
        private final DecimalFormat numberFormat = ValueFormatter.createDecimalFormat();
        private final Rect textBoundsTemp = new Rect();

        AxisState(boolean xAxis) {
            this.isXAxis = xAxis;
        }

        /**
         * Spaces tickCount + 1 grid positions evenly over totalSpace, mirrored on the x axis so
         * position order matches label order. Example: span 100 and gridStep 30 give round(3.33) =
         * 3 intervals; over 300px the x positions are 300, 200, 100, 0 and the y positions 0, 100,
         * 200, 300. The last position is written separately so it lands exactly on the edge.
         */
        void layoutTicks(float totalSpace) {
            int tickCount = Math.round(Math.abs(span / gridStep));
            float tickStep = Math.abs(moveStep * totalSpace / span);
            // When span is under half a grid step, tickCount is 0 and this is infinite; only the
            // final entry is then written.
            tickSpacing = totalSpace / tickCount;

            // Reallocated only when the count changes, so repeated layouts reuse the array.
            if (tickPositions.length != tickCount + 1) {
                tickPositions = new float[tickCount + 1];
            }
            int lastTick = tickCount;
            if (isXAxis) {
                for (int i = 0; i < lastTick; i++) {
                    tickPositions[i] = totalSpace - i * tickSpacing;
                }
                tickPositions[lastTick] = 0;
            } else {
                for (int i = 0; i < lastTick; i++) {
                    tickPositions[i] = i * tickSpacing;
                }
                tickPositions[lastTick] = totalSpace;
            }
        }

        void measureName(Paint paint) {
            if (name == null) {
                nameBounds.set(0, 0, 0, 0);
            } else {
                paint.getTextBounds(name.toString(), 0, name.length(), nameBounds);
            }
        }

        /**
         * Formats one label per grid line, starting at min and stepping by gridStep, but the last
         * label is always max itself: min 0, max 100 and step 30 give 0, 30, 60, 100. Returns the
         * widest label for the y axis or the tallest for the x axis, the space computeLayout
         * reserves.
         */
        int measureLabels(Paint labelPaint, boolean yAxis) {
            int tickCount = Math.round(Math.abs(span / gridStep)) + 1;

            if (labels.length != tickCount) {
                labels = new String[tickCount];
                labelWidths = new float[tickCount];
                labelHeights = new float[tickCount];
            }

            float currentValue = min;
            int largest = 0;
            int lastTick = labels.length - 1;
            for (int i = 0; i < lastTick; i++) {
                labels[i] = numberFormat.format(currentValue);
                labelPaint.getTextBounds(labels[i], 0, labels[i].length(), textBoundsTemp);
                labelWidths[i] = textBoundsTemp.width();
                labelHeights[i] = textBoundsTemp.height();
                largest = Math.max(largest, Math.round(yAxis ? labelWidths[i] : labelHeights[i]));

                currentValue += gridStep;
            }

            labels[lastTick] = numberFormat.format(max);
            labelPaint.getTextBounds(labels[lastTick], 0, labels[lastTick].length(), textBoundsTemp);
            labelHeights[lastTick] = textBoundsTemp.height();
            labelWidths[lastTick] = textBoundsTemp.width();

            largest = Math.max(largest, Math.round(yAxis ? labelWidths[lastTick] : labelHeights[lastTick]));

            return largest;
        }

        /**
         * Maps a value to a pixel offset from the plot's left or top edge, clamped to
         * 0..cardinality. For x with min not above max, the offset grows as the value falls: min
         * 0, max 100, width 200 and value 75 give 200 - 0.75 × 200 = 50. For y it grows with the
         * value: min 0, max 40, height 400 and value 10 give 100. Axes with min above max take
         * their own branches.
         */
        float valueToPosition(float value, float cardinality) {
            if (isXAxis) {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(value, max) <= 0) {
                        return 0;
                    }
                    if (Float.compare(value, min) >= 0) {
                        return cardinality;
                    }

                    return Math.max(Math.min(cardinality - ((value - max) / span) * cardinality,
                            cardinality), 0);
                } else {
                    if (Float.compare(value, min) <= 0) {
                        return cardinality;
                    }
                    if (Float.compare(value, max) >= 0) {
                        return 0;
                    }

                    return Math.max(Math.min(cardinality - ((value - min) / span) * cardinality,
                            cardinality), 0);
                }
            } else {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(value, max) <= 0) {
                        return cardinality;
                    }
                    if (Float.compare(value, min) >= 0) {
                        return 0;
                    }

                    return Math.max(Math.min(((value - max) / span) * cardinality,
                            cardinality), 0);
                } else {
                    if (Float.compare(value, min) <= 0) {
                        return 0;
                    }
                    if (Float.compare(value, max) >= 0) {
                        return cardinality;
                    }

                    return Math.max(Math.min(((value - min) / span) * cardinality,
                            cardinality), 0);
                }
            }
        }

        /**
         * Inverse of valueToPosition for pixel offsets, clamped to the axis range. With the same
         * examples, x offset 50 over 200px gives 100 - 0.25 × 100 = 75, and y offset 100 over
         * 400px gives 10. The int position means dragged values change in whole-pixel steps.
         */
        float positionToValue(int position, float cardinality) {
            if (isXAxis) {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(position, 0) <= 0) {
                        return min;
                    }
                    if (Float.compare(position, cardinality) >= 0) {
                        return max;
                    }

                    return Math.max(Math.min(min - (position / cardinality) * span, min), max);
                } else {
                    if (Float.compare(position, 0) <= 0) {
                        return max;
                    }
                    if (Float.compare(position, cardinality) >= 0) {
                        return min;
                    }

                    return Math.max(Math.min(max - (position / cardinality) * span, max), min);
                }
            } else {
                if (Float.compare(min, max) > 0) {
                    if (Float.compare(position, 0) <= 0) {
                        return max;
                    }
                    if (Float.compare(position, cardinality) >= 0) {
                        return min;
                    }

                    return Math.max(Math.min(max + (position / cardinality) * span, min), max);
                } else {
                    if (Float.compare(position, 0) <= 0) {
                        return min;
                    }
                    if (Float.compare(position, cardinality) >= 0) {
                        return max;
                    }

                    return Math.max(Math.min(min + (position / cardinality) * span, max), min);
                }
            }
        }

        /**
         * True if any field that applyAxis copies differs; names are compared by their characters,
         * floats with Float.compare, so NaN equals NaN.
         */
        boolean hasChanged(SlopeControl.Axis axis) {
            return !TextUtils.equals(axis.getName(), name) ||
                    Float.compare(min, axis.getMin()) != 0 ||
                    Float.compare(max, axis.getMax()) != 0 ||
                    Float.compare(gridStep, axis.getGridStep()) != 0 ||
                    Float.compare(moveStep, axis.getMoveStep()) != 0;
        }

        void reloadName(EmojiCompat loader) {
            if (name != null) {
                name = loader.process(name);
            }
        }

        /**
         * Copies the axis and derives span; the name is stored unprocessed, and reloadName
         * processes it later.
         */
        void applyAxis(SlopeControl.Axis axis) {
            name = axis.getName();
            min = axis.getMin();
            max = axis.getMax();
            gridStep = axis.getGridStep();
            moveStep = axis.getMoveStep();

            if (Float.compare(min, max) > 0) {
                span = min - max;
            } else {
                span = max - min;
            }
        }

        /**
         * For negative input, rounding and formatting get different values: 255 for rounding, the
         * raw number for the formatter.
         */
        void setMaxFractionDigits(int digits) {
            this.maxFractionDigits = digits < 0 ? 255 : digits;

            ValueFormatter.setFractionDigits(numberFormat, digits);
        }
    }

    /**
     * Integer pixel center of a handle with a square touch area.
     */
    private static final class HandlePoint extends Point {
        private int touchRadius;

        HandlePoint() {

        }

        /**
         * Places the center at the mapped value inside plotBounds; the int cast truncates toward
         * zero.
         */
        void updatePosition(RectF plotBounds, PointF modelValues, AxisState axisX, AxisState axisY) {
            float posX = plotBounds.left + axisX.valueToPosition(modelValues.x, plotBounds.width());
            float posY = plotBounds.top + axisY.valueToPosition(modelValues.y, plotBounds.height());

            x = (int) posX;
            y = (int) posY;
        }

        void setTouchRadius(int touchRadius) {
            this.touchRadius = touchRadius;
        }

        /**
         * Inclusive square test: with center (100, 50) and touchRadius 40, x from 60 to 140 and y
         * from 10 to 90 hit.
         */
        boolean hitTest(MotionEvent event) {
            int left = x - touchRadius;
            int right = x + touchRadius;

            int top = y - touchRadius;
            int bottom = y + touchRadius;

            return (int) event.getX() >= left && (int) event.getX() <= right &&
                    (int) event.getY() >= top && (int) event.getY() <= bottom;
        }
    }

    /**
     * Point values in axis units, plus the text shown in its caption box.
     */
    private static final class ValuePoint extends PointF {
        /**
         * Rounded coordinates as decimal strings from setPointValue; null until a value is set,
         * which keeps the caption hidden.
         */
        String textX;
        String textY;

        /**
         * Caption name and value texts from setPointNLabels, possibly processed by EmojiCompat;
         * null ones are neither measured nor drawn.
         */
        CharSequence name;
        CharSequence value;

        private final Rect nameBounds = new Rect();
        private final Rect valueBounds = new Rect();

        private final Rect textXBounds = new Rect();
        private final Rect textYBounds = new Rect();

        ValuePoint() {
        }

        /**
         * Replaces name and value with EmojiCompat's processed text; called when loading finishes
         * and when captions change afterwards.
         */
        void reloadText(EmojiCompat loader) {
            if (name != null) {
                name = loader.process(name);
            }
            if (value != null) {
                value = loader.process(value);
            }
        }

        @Override
        public String toString() {
            return "ValuePoint{" +
                    "textX='" + textX + '\'' +
                    ", textY='" + textY + '\'' +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Movement rectangle of one handle: value ranges stored with min not above max, and their
     * pixel edges from the last computeLayout.
     */
    private static final class RangeLimits {
        float firstMin;
        float firstMax;
        float secondMin;
        float secondMax;

        /**
         * Pixel edges can come out reversed because the axes map values in opposite directions;
         * clampDrag orders them before clamping.
         */
        int left;
        int right;
        int top;
        int bottom;

        /**
         * Puts each new range in min-to-max order, the order setRange stores, before comparing, so
         * a range given reversed matches its normal form. The fields start at 0, so a first call
         * with every bound 0 reports no change.
         */
        boolean differsFrom(SlopeControl.Point firstRange, SlopeControl.Point secondRange) {
            if (Float.compare(firstRange.getMin(), firstRange.getMax()) <= 0) {
                if (Float.compare(firstMin, firstRange.getMin()) != 0 ||
                        Float.compare(firstMax, firstRange.getMax()) != 0) {
                    return true;
                }
            } else if (Float.compare(firstMin, firstRange.getMax()) != 0 ||
                    Float.compare(firstMax, firstRange.getMin()) != 0) {
                return true;
            }

            if (Float.compare(secondRange.getMin(), secondRange.getMax()) <= 0) {
                if (Float.compare(secondMin, secondRange.getMin()) != 0 ||
                        Float.compare(secondMax, secondRange.getMax()) != 0) {
                    return true;
                }
            } else if (Float.compare(secondMin, secondRange.getMax()) != 0 ||
                    Float.compare(secondMax, secondRange.getMin()) != 0) {
                return true;
            }

            return false;
        }

        /**
         * Converts the value ranges to pixel edges with the axes' current mapping; it must rerun
         * after every layout change, which computeLayout does.
         */
        void updatePixels(RectF plotBounds, AxisState xAxis, AxisState yAxis) {
            float xSpan = plotBounds.width();
            float ySpan = plotBounds.height();

            left = (int) (plotBounds.left + xAxis.valueToPosition(firstMin, xSpan));
            right = (int) (plotBounds.left + xAxis.valueToPosition(firstMax, xSpan));

            // top comes from the larger vertical value and bottom from the smaller one.
            top = (int) (plotBounds.top + yAxis.valueToPosition(secondMax, ySpan));
            bottom = (int) (plotBounds.top + yAxis.valueToPosition(secondMin, ySpan));
        }

        /**
         * Stores each range in min-to-max order, whatever order the caller used.
         */
        void setRange(SlopeControl.Point first, SlopeControl.Point second) {
            if (Float.compare(first.getMin(), first.getMax()) <= 0) {
                firstMin = first.getMin();
                firstMax = first.getMax();
            } else {
                firstMin = first.getMax();
                firstMax = first.getMin();
            }

            if (Float.compare(second.getMin(), second.getMax()) <= 0) {
                secondMin = second.getMin();
                secondMax = second.getMax();
            } else {
                secondMin = second.getMax();
                secondMax = second.getMin();
            }
        }

    }

}
