/*
 * Holds the settings and current value of a slope control, which is a line segment given by two
 * draggable endpoints inside an X/Y area. The value is one string with four coordinates. Either
 * setPoint method writes it, and refreshPoints parses it back into the two cached PointF
 * endpoints. Each nested Point keeps the allowed range for one coordinate, and each Axis keeps the
 * range and step settings for drawing and moving along one axis. Copying, theming and change
 * detection work on these nested objects field by field, so every SlopeControl owns its own Axis,
 * Point and Color instances.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.PointF;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ParseUtils;

/**
 * Slope Control widget model data class.
 *
 */
public class SlopeControl extends OnePinWidget
        implements ColorWidget, WriteFrequencyWidget {

    /**
     * Defaults shared by the constructor and by Point.isChanged and Axis.isChanged. Changing one
     * here also moves the baseline those checks compare against.
     */
    private static final int AXIS_DEFAULT_MAX = 100;
    private static final int AXIS_DEFAULT_MIN = 0;
    private static final int AXIS_DEFAULT_GRID_STEP = 10;
    private static final int AXIS_DEFAULT_MOVE_STEP = 1;

    private Axis xAxis = new Axis();
    private Axis yAxis = new Axis();

    private boolean sendOnReleaseOn;
    private int frequency;

    /**
     * Per-coordinate ranges. x1 and y1 give the fallback for the first endpoint (their min), and
     * x2 and y2 give the fallback for the second endpoint (their max).
     */
    private Point x1 = new Point();
    private Point y1 = new Point();
    private Point x2 = new Point();
    private Point y2 = new Point();

    private Color color;
    private boolean isDefaultColor;

    /**
     * Gson skips transient fields, so both points are rebuilt lazily from the value by
     * refreshPoints rather than restored from JSON. Until then they are null.
     */
    private transient PointF point1;

    private transient PointF point2;

    /**
     * The default state sends on release, writes every 100, and has both axes and all four
     * coordinate ranges spanning 0 to 100.
     */
    public SlopeControl() {
        super(WidgetType.SLOPE);
        sendOnReleaseOn = true;
        color = new Color();
        frequency = 100;

        xAxis.setName("X Axis");
        xAxis.setMin(AXIS_DEFAULT_MIN);
        xAxis.setMax(AXIS_DEFAULT_MAX);
        xAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        xAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        yAxis.setName("Y Axis");
        yAxis.setMin(AXIS_DEFAULT_MIN);
        yAxis.setMax(AXIS_DEFAULT_MAX);
        yAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        yAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        x1.setName("X1: ");
        x1.setMin(AXIS_DEFAULT_MIN);
        x1.setMax(AXIS_DEFAULT_MAX);

        y1.setName("Y1: ");
        y1.setMin(AXIS_DEFAULT_MIN);
        y1.setMax(AXIS_DEFAULT_MAX);

        x2.setName("X2: ");
        x2.setMin(AXIS_DEFAULT_MIN);
        x2.setMax(AXIS_DEFAULT_MAX);

        y2.setName("Y2: ");
        y2.setMin(AXIS_DEFAULT_MIN);
        y2.setMax(AXIS_DEFAULT_MAX);
    }

    /**
     * Nested objects are copied into this widget's own instances rather than shared, so later
     * edits to one widget do not leak into the other.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof SlopeControl) {
            SlopeControl that = (SlopeControl) widget;

            xAxis.copy(that.xAxis);
            yAxis.copy(that.yAxis);

            x1.copy(that.x1);
            y1.copy(that.y1);
            x2.copy(that.x2);
            y2.copy(that.y2);

            frequency = that.frequency;

            sendOnReleaseOn = that.sendOnReleaseOn;

            color.set(that.color);
            isDefaultColor = that.isDefaultColor;
        }
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    /**
     * Lazily builds both points from the current value on first access. An absent value yields
     * (0,0) for point 1 with default ranges.
     */
    public PointF getPoint1() {
        if (point1 == null) {
            refreshPoints();
        }
        return point1;
    }

    public PointF getPoint2() {
        if (point2 == null) {
            refreshPoints();
        }
        return point2;
    }

    public Point getX1() {
        return x1;
    }

    public Point getX2() {
        return x2;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Point getY1() {
        return y1;
    }

    public Point getY2() {
        return y2;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void initTheme(AppTheme theme) {
        color.set(theme.getDefaultColor(WidgetType.SLOPE));
        isDefaultColor = true;
    }

    @Override
    public boolean isChanged(Project project) {
        if (xAxis.isChanged() || yAxis.isChanged()
                || x1.isChanged() || x2.isChanged()
                || y1.isChanged() || y2.isChanged()) {
            return true;
        }
        return super.isChanged(project);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Both points must exist before the four-coordinate message is built, so a missing one
     * triggers a full refresh first. The new value then goes through setValue(String), which
     * re-parses it into point1 and point2.
     */
    public void setPoint1(float x, float y) {
        if (point1 == null || point2 == null) {
            refreshPoints();
        }

        point1.set(x, y);
        String value = HardwareMessage.create(point1.x, point1.y, point2.x, point2.y);
        setValue(value);
    }

    public void setPoint2(float x, float y) {
        if (point1 == null || point2 == null) {
            refreshPoints();
        }

        point2.set(x, y);
        String value = HardwareMessage.create(point1.x, point1.y, point2.x, point2.y);
        setValue(value);
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    /**
     * Every value update, whether from a device or from the widget, re-derives the cached points
     * so they never lag behind the stored string.
     */
    @Override
    public void setValue(int deviceId, PinType type, int pin, String value, boolean fromWidget) {
        super.setValue(deviceId, type, pin, value, fromWidget);
        refreshPoints();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        refreshPoints();
    }

    /**
     * Falls back to the range corners whenever the value is null or does not split into exactly
     * four parts on the null character. Point 1 gets (x1.min, y1.min) and point 2 gets (x2.max,
     * y2.max), which is (0,0) and (100,100) by default. Each field is also parsed on its own with
     * the same corner fallback. For example, a value of 10, abc, 30 and 40 gives point 1 (10,0)
     * and point 2 (30,40).
     */
    private void refreshPoints() {
        if (point1 == null) {
            point1 = new PointF();
        }
        if (point2 == null) {
            point2 = new PointF();
        }

        String value = getValue();
        if (value == null) {
            point1.set(x1.min, y1.min);
            point2.set(x2.max, y2.max);
            return;
        }

        // The split keeps empty middle fields, but String.split drops trailing empty strings. A
        // value whose last field is empty therefore has fewer than four parts and takes the
        // fallback path.
        String[] split = value.split("\0");
        if (split.length != 4) {
            point1.set(x1.min, y1.min);
            point2.set(x2.max, y2.max);
            return;
        }

        float x1f = ParseUtils.parseFloatOrDefault(split[0], x1.min);
        float y1f = ParseUtils.parseFloatOrDefault(split[1], y1.min);

        float x2f = ParseUtils.parseFloatOrDefault(split[2], x2.max);
        float y2f = ParseUtils.parseFloatOrDefault(split[3], y2.max);

        point1.set(x1f, y1f);
        point2.set(x2f, y2f);
    }

    /**
     * Range for one endpoint coordinate. Its name is a display label and is not part of change
     * detection.
     */
    public static final class Point {
        private String name;
        private float min;
        private float max;

        void copy(Point point) {
            this.name = point.name;
            this.min = point.min;
            this.max = point.max;
        }

        public String getName() {
            return name;
        }

        /**
         * Reports a change only when min or max leaves the 0 to 100 default. Renaming does not
         * count.
         */
        boolean isChanged() {
            return Float.compare(min, AXIS_DEFAULT_MIN) != 0
                    || Float.compare(max, AXIS_DEFAULT_MAX) != 0;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        /**
         * Midpoint of the range. For example, min 0 and max 100 give 50, and min 20 and max 30
         * give 25.
         */
        public float getCenter() {
            return (max + min) / 2f;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "name='" + name + '\'' +
                    ", min=" + min +
                    ", max=" + max +
                    '}';
        }
    }

    /**
     * Range and stepping settings for one drawn axis. maximumFractionDigits starts at 0.
     */
    public static final class Axis {
        private String name;

        private float min;
        private float max;

        private float gridStep;
        private float moveStep;

        private int maximumFractionDigits;

        public Axis() {
            super();
            this.maximumFractionDigits = 0;
        }

        void copy(Axis axis) {
            this.name = axis.name;

            this.min = axis.min;
            this.max = axis.max;

            this.gridStep = axis.gridStep;
            this.moveStep = axis.moveStep;

            this.maximumFractionDigits = axis.maximumFractionDigits;
        }

        public float getGridStep() {
            return gridStep;
        }

        public float getMax() {
            return max;
        }

        public int getMaximumFractionDigits() {
            return maximumFractionDigits;
        }

        public float getMin() {
            return min;
        }

        public float getMoveStep() {
            return moveStep;
        }

        public String getName() {
            return name;
        }

        /**
         * Compares every numeric setting against the class defaults: min 0, max 100, grid step 10,
         * move step 1 and zero fraction digits. Float.compare is used, so -0.0 and 0.0 count as
         * different.
         */
        boolean isChanged() {
            return Float.compare(min, AXIS_DEFAULT_MIN) != 0
                    || Float.compare(max, AXIS_DEFAULT_MAX) != 0
                    || Float.compare(gridStep, AXIS_DEFAULT_GRID_STEP) != 0
                    || Float.compare(moveStep, AXIS_DEFAULT_MOVE_STEP) != 0
                    || maximumFractionDigits != 0;
        }

        public void setGridStep(float gridStep) {
            this.gridStep = gridStep;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public void setMaximumFractionDigits(int maximumFractionDigits) {
            this.maximumFractionDigits = maximumFractionDigits;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public void setMoveStep(float moveStep) {
            this.moveStep = moveStep;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Axis{" +
                    "name='" + name + '\'' +
                    ", min=" + min +
                    ", max=" + max +
                    ", gridStep=" + gridStep +
                    ", moveStep=" + moveStep +
                    '}';
        }
    }

}
