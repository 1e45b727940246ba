/*
 * Drives a two-axis joystick dashboard widget. It binds a JoystickView to a TwoAxisJoystick model,
 * sizes the handle's movement range from each pin's min/max, places the handle from the stored pin
 * values, and shows both values as a two-line colored label. initViews must run first: it creates
 * the view reference, the controller and the listener that setCallback, applyWidgetTheme and
 * updateEnabledAndAlignment then use. While the user drags, JoystickListener converts handle
 * positions through the shared JoystickController, updates the label, and writes the values to the
 * pin streams before reporting a write action. Unless the widget is portrait-locked, screen
 * orientation decides which pin drives which axis.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.joystick.JoystickMoveListener;
import cc.zenbefen.dashboard.views.joystick.JoystickView;
import cc.zenbefen.dashboard.widget.LabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.data.PinValueCache;
import cc.zenbefen.dashboard.data.PinValueCaches;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OrientationListener;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

/**
 * Joystick widget class.
 *
 */
public class JoystickWidget extends LabelWidgetView {

    private JoystickView joystickView; // view injection, reset in clearViews()
    private JoystickController controller; // reset in clearViews()
    private JoystickListener listener; // listener, reset in clearViews()

    /**
     * Set through setOrientation and read only in updateEnabledAndAlignment when the widget is not
     * portrait-locked.
     */
    private OrientationListener.Orientation orientation = OrientationListener.Orientation.PORTRAIT;
    /**
     * Label colors for pin 0 and pin 1. applyWidgetTheme replaces them and hands them to the
     * listener so that labels drawn during a drag use the same colors.
     */
    private int pinColor0 = Color.WHITE;
    private int pinColor1 = Color.WHITE;

    public JoystickWidget() {
        super(LayoutIds.control_joystick, WidgetType.TWO_AXIS_JOYSTICK.getEmptyTitleResId());
    }

    /**
     * Returns half the pin span, rounded, plus a small margin. Example: min 0 and max 255 give
     * delta 255 and range 128. A view size of 300 (at least delta) with a range over 10 adds
     * round(12.8) = 13, giving 141. A size of 200 adds round(6.4) = 6, giving 134. A span of 0 to
     * 10 with size 300 gives 5 + 1 = 6.
     */
    private static int computeRange(float min, float max, int movementRange) {
        float delta = Math.abs(max - min);
        int range = Math.round(delta / 2F);

        // With a zero span, or a view size of 0 (not yet measured), no margin is added and the
        // bare half span is returned.
        if ((Float.compare(delta, 0.0f) != 0) && (movementRange != 0)) {
            int px = Math.round(range * 0.05f);
            if (movementRange >= delta) {
                if (range > 10) {
                    px = Math.round(range * 0.1f);
                } else {
                    px = 1;
                }
            }

            range += px;
        }

        return range;
    }

    private static CharSequence buildValueText(Project project, TwoAxisJoystick widget, float value0, float value1,
                                               int color0, int color1) {
        // When no model is found, both pins stay null and formatValue receives a null pin.
        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, widget);
        Pin pin0 = model == null ? null : model.getPin(widget, 0);
        Pin pin1 = model == null ? null : model.getPin(widget, 1);

        SpannableStringBuilder title = new SpannableStringBuilder();
        // Pin name prefixes appear only while the project is not active.
        if (pin0 != null && !project.isActive()) {
            title.append(pin0.getName()).append(':').append(' ');
        }
        title.append(ValueFormatter.formatValue(pin0, value0));

        // pos0 and pos1 bracket the newline, so each line gets its own pin color and the newline
        // itself gets none.
        int pos0 = title.length();

        title.append('\n');

        int pos1 = title.length();

        if (pin1 != null && !project.isActive()) {
            title.append(pin1.getName()).append(':').append(' ');
        }
        title.append(ValueFormatter.formatValue(pin1, value1));

        title.setSpan(new ForegroundColorSpan(color0), 0, pos0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(color1), pos1, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return title;
    }

    /**
     * Clamps into the stream's range, which may be inverted with min above max. Example with min
     * 255 and max 0: 300 becomes 255, -5 becomes 0, and 100 stays 100. The result is a float built
     * from ints, and callers cast it back.
     */
    private float clampToPinRange(TwoAxisJoystick widget, int index, int convertedValue) {
        PinDataStream stream = widget.getPinDataStream(index);
        if (stream.getMin() < stream.getMax()) {
            if (convertedValue < stream.getMin()) {
                return stream.getMin();
            } else if (convertedValue > stream.getMax()) {
                return stream.getMax();
            }
        } else {
            if (convertedValue > stream.getMin()) {
                return stream.getMin();
            } else if (convertedValue < stream.getMax()) {
                return stream.getMax();
            }
        }
        return convertedValue;
    }

    @Override
    public void setCallback(View rootView, WidgetActionListener callback) {
        // Depends on initViews having created the listener. The callback is forwarded so that drag
        // events can report write actions.
        super.setCallback(rootView, callback);
        this.listener.setActionListener(callback);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, final Project project, Widget rawData) {
        super.updateEnabledAndAlignment(rootView, project, rawData);
        setTitleText(rawData.getLabel());

        final TwoAxisJoystick widget = (TwoAxisJoystick) rawData;
        joystickView.setWidgetSize(widget.getWidth(), widget.getHeight());

        final PinDataStream stream0 = widget.getPinDataStream(0);
        final PinDataStream stream1 = widget.getPinDataStream(1);

        // A portrait-locked widget always uses portrait with no inversion, with pin 0 on X and pin
        // 1 on Y.
        if (widget.isPortraitLocked()) {
            joystickView.setScreenOrientation(OrientationListener.Orientation.PORTRAIT);
            joystickView.setXAxisInverted(false);
            joystickView.setYAxisInverted(false);
            // Uses the measured view size, which is 0 before layout, so computeRange then skips
            // the margin.
            joystickView.setMovementRangeX(computeRange(widget.getPinMin(0), widget.getPinMax(0), joystickView.getMeasuredWidth()));
            joystickView.setMovementRangeY(computeRange(widget.getPinMin(1), widget.getPinMax(1), joystickView.getMeasuredHeight()));

            // Must follow the range setters, because it reads back from the view the ranges that
            // were just set.
            controller.sendMove(project, widget.getTargetId(), stream0, stream1,
                    (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());
        } else {
            joystickView.setScreenOrientation(orientation);
            switch (orientation) {
                // In both landscape orientations pin 1 drives X and pin 0 drives Y, so the streams
                // reach sendMove swapped. The two landscape cases differ only in which axis is
                // inverted.
                case LANDSCAPE: {
                    joystickView.setMovementRangeX(computeRange(widget.getPinMin(1), widget.getPinMax(1), joystickView.getMeasuredWidth()));
                    joystickView.setMovementRangeY(computeRange(widget.getPinMin(0), widget.getPinMax(0), joystickView.getMeasuredHeight()));

                    controller.sendMove(project, widget.getTargetId(), stream1, stream0,
                            (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(false);
                    joystickView.setYAxisInverted(true);
                    break;
                }
                case REVERSED_LANDSCAPE: {
                    joystickView.setMovementRangeX(computeRange(widget.getPinMin(1), widget.getPinMax(1), joystickView.getMeasuredWidth()));
                    joystickView.setMovementRangeY(computeRange(widget.getPinMin(0), widget.getPinMax(0), joystickView.getMeasuredHeight()));

                    controller.sendMove(project, widget.getTargetId(), stream1, stream0,
                            (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(true);
                    joystickView.setYAxisInverted(false);
                    break;
                }
                // Reversed portrait keeps the pin order but inverts both axes.
                case REVERSED_PORTRAIT: {
                    joystickView.setMovementRangeX(computeRange(widget.getPinMin(0), widget.getPinMax(0), joystickView.getMeasuredWidth()));
                    joystickView.setMovementRangeY(computeRange(widget.getPinMin(1), widget.getPinMax(1), joystickView.getMeasuredHeight()));

                    controller.sendMove(project, widget.getTargetId(), stream0, stream1,
                            (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(true);
                    joystickView.setYAxisInverted(true);
                    break;
                }
                default: {
                    joystickView.setMovementRangeX(computeRange(widget.getPinMin(0), widget.getPinMax(0), joystickView.getMeasuredWidth()));
                    joystickView.setMovementRangeY(computeRange(widget.getPinMin(1), widget.getPinMax(1), joystickView.getMeasuredHeight()));

                    controller.sendMove(project, widget.getTargetId(), stream0, stream1,
                            (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());
                    joystickView.setXAxisInverted(false);
                    joystickView.setYAxisInverted(false);
                    break;
                }
            }
        }

        joystickView.setAutoReturnToCenter(widget.isAutoReturnOn());

        // Midpoint of each pin range, for example 128 for 0 to 255. It is the default for
        // unparseable values and the origin for handle offsets.
        int x = Math.round((widget.getPinMax(0) + widget.getPinMin(0)) / 2F);
        int y = Math.round((widget.getPinMax(1) + widget.getPinMin(1)) / 2F);

        int actualX = x;
        int actualY = y;

        String xStr, yStr;

        // A split widget keeps one value per pin. Otherwise pin 0 holds a combined message, which
        // must split into exactly two parts or the handle is centered.
        if (widget.isSplit()) {
            xStr = widget.getValue(0);
            yStr = widget.getValue(1);
        } else {
            String[] values = HardwareMessage.split(widget.getValue(0));
            if (values.length == 2) {
                xStr = values[0];
                yStr = values[1];
            } else {
                xStr = yStr = null;
            }
        }

        if (xStr != null && yStr != null) {
            int valueX = ParseUtils.parseIntOrDefault(xStr, x);
            int valueY = ParseUtils.parseIntOrDefault(yStr, y);

            actualX = valueX;
            actualY = valueY;

            // If both stored values equal the center, the handle is simply centered. Otherwise the
            // values are mapped, clamped and turned into offsets from the center.
            if (valueX != x || valueY != y) {
                HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, widget);

                if (stream0.isRangeMappingOn()) {
                    valueX = RangeMapper.mapInt(model, stream0, valueX);
                }

                if (stream1.isRangeMappingOn()) {
                    valueY = RangeMapper.mapInt(model, stream1, valueY);
                }

                valueX = (int) clampToPinRange(widget, 0, valueX);
                valueY = (int) clampToPinRange(widget, 1, valueY);

                // The label shows the clamped pin values, not the handle offsets.
                actualX = valueX;
                actualY = valueY;

                // For an inverted stream the offset sign flips. With center 128 and value 200, a 0
                // to 255 stream gives offset 72 and a 255 to 0 stream gives -72.
                if (stream0.getMax() < stream0.getMin()) {
                    valueX = x - valueX;
                } else {
                    valueX -= x;
                }

                if (stream1.getMax() < stream1.getMin()) {
                    valueY = y - valueY;
                } else {
                    valueY -= y;
                }

                joystickView.setHandlePosition(valueX, valueY);
            } else {
                joystickView.moveHandleToCenter();
            }
        } else {
            joystickView.moveHandleToCenter();
        }

        // actualX and actualY hold the center when nothing usable was stored, the parsed values
        // when they equal the center, and the mapped, clamped values otherwise.
        setLabelText(buildValueText(project, widget, actualX, actualY, pinColor0, pinColor1));

        // The handle color is written only when it differs from the widget color.
        if (joystickView.getHandleColor() != widget.getColor()) {
            joystickView.setHandleColor(widget.getColor());
        }
    }

    /**
     * Only stores the value; it takes effect on the next updateEnabledAndAlignment call.
     */
    public void setOrientation(OrientationListener.Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void applyWidgetTheme(Context context, View rootView, ThemesManager themesManager, AppTheme currentTheme, Widget rawData) {
        super.applyWidgetTheme(context, rootView, themesManager, currentTheme, rawData);
        ColorMultiPinWidget widget = (TwoAxisJoystick) rawData;

        // If the theme has fewer than two pin colors, both pins fall back to the pin label text
        // style color.
        int[] pinColors = currentTheme.widgetSettings.inputPinField.getPinColors();
        if (pinColors.length >= 2) {
            pinColor0 = currentTheme.parseColor(pinColors[0]);
            pinColor1 = currentTheme.parseColor(pinColors[1]);
        } else {
            pinColor0 = currentTheme.parseColor(currentTheme.getTextStyle(currentTheme.widget.getPinLabelTextStyle()));
            pinColor1 = pinColor0;
        }
        // The listener keeps its own copy because it redraws the label during drags.
        listener.setColors(pinColor0, pinColor1);

        this.joystickView.applyTheme(currentTheme);

        // Also done here so the handle matches the widget color after theming.
        if (joystickView.getHandleColor() != widget.getColor()) {
            joystickView.setHandleColor(widget.getColor());
        }

    }

    @Override
    protected void initViews(Context context, View rootView, Project project, Widget rawData) {
        super.initViews(context, rootView, project, rawData);

        this.joystickView = rootView.findViewById(ViewIds.joystick);
        TextView textView = getLabelView();
        // Two lines, because buildValueText always produces two lines separated by a newline.
        textView.setSingleLine(false);
        textView.setMaxLines(2);
        // The controller is created before the listener, which holds it for value conversions.
        this.controller = new JoystickController();
        this.listener = new JoystickListener(controller, ((TwoAxisJoystick) rawData), project, textView);
        joystickView.setScreenOrientation(OrientationListener.Orientation.PORTRAIT);
        joystickView.setMoveResolution(0.5F);
        joystickView.setOnJostickMovedListener(listener);
    }

    @Override
    protected void clearViews(View rootView) {
        super.clearViews(rootView);
        // Releasing clears the listener's references, so later onMove calls return at the widget
        // check. The listener object stays in place for setCallback and setColors.
        listener.release();
        joystickView = null;
        controller = null;
    }

    /**
     * Receives handle moves, shows them in the label, writes them to the widget's pin streams, and
     * reports a WriteValueAction when an action listener is set.
     */
    private static class JoystickListener implements JoystickMoveListener {

        private TwoAxisJoystick widget;
        private Project project;
        private JoystickController controller;
        private WidgetActionListener actionListener;
        private TextView textView;

        private int labelColor0 = Color.WHITE;
        private int labelColor1 = Color.WHITE;

        /**
         * Both start at Integer.MIN_VALUE so the first move always passes the duplicate check.
         */
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;

        JoystickListener(final JoystickController controller, TwoAxisJoystick widget, Project project, TextView textView) {
            this.controller = controller;
            this.widget = widget;
            this.project = project;
            this.textView = textView;
        }

        @Override
        public void onPress(JoystickView view) {

        }

        @Override
        public void onRelease(JoystickView view) {

        }

        /**
         * A portrait-locked widget never counts as landscape, whatever the view's orientation.
         */
        private boolean isLandscape(JoystickView view, TwoAxisJoystick widget) {
            OrientationListener.Orientation orientation = view.getScreenOrientation();
            return !widget.isPortraitLocked() &&
                    (orientation == OrientationListener.Orientation.LANDSCAPE || orientation == OrientationListener.Orientation.REVERSED_LANDSCAPE);
        }

        @Override
        public void onMove(JoystickView view, int x, int y) {
            if (widget == null) {
                return;
            }

            // Repeated identical positions are dropped. The position is recorded before the
            // controller check, so a move skipped for a missing controller is not retried at the
            // same position.
            if (x == lastX && y == lastY) {
                return;
            }

            lastX = x;
            lastY = y;

            if (controller == null) {
                return;
            }

            boolean isLandscape = isLandscape(view, widget);
            float value0, value1;

            // In landscape, pin 0 follows Y and pin 1 follows X, matching the swapped streams in
            // updateEnabledAndAlignment.
            if (isLandscape) {
                value0 = controller.toPixelY(y);
                value1 = controller.toPixelX(x);
            } else {
                value0 = controller.toPixelX(x);
                value1 = controller.toPixelY(y);
            }

            // The label is built from the toPixel values, before range mapping replaces them for
            // sending.
            if (textView != null) {
                textView.setText(buildValueText(project, widget, value0, value1, labelColor0, labelColor1));
            }

            // When range mapping is on for a pin, the value sent comes from the toValue conversion
            // instead, using the same axis swap.
            if (widget.isRangeMappingOn(0)) {
                if (isLandscape) {
                    value0 = controller.toValueY(y);
                } else {
                    value0 = controller.toValueX(x);
                }
            }

            if (widget.isRangeMappingOn(1)) {
                if (isLandscape) {
                    value1 = controller.toValueX(x);
                } else {
                    value1 = controller.toValueY(y);
                }
            }

            String valueStr0;
            // A non-virtual pin, or a whole value, is sent as an int truncated toward zero, so
            // 12.0 becomes "12". A fractional value on a virtual pin keeps its fraction, such as
            // "12.5".
            if (widget.getPinType(0) != PinType.VIRTUAL || ValueFormatter.isWhole(value0)) {
                valueStr0 = String.valueOf((int) value0);
            } else {
                valueStr0 = String.valueOf(value0);
            }

            String valueStr1;
            if (widget.getPinType(0) != PinType.VIRTUAL || ValueFormatter.isWhole(value1)) {
                valueStr1 = String.valueOf((int) value1);
            } else {
                valueStr1 = String.valueOf(value1);
            }

            // Split mode writes each pin and sends one action per pin whose index is non-negative.
            // Combined mode stores the same two-part message in both streams and sends a single
            // action, gated on the pin 0 index.
            if (widget.isSplit()) {
                widget.getPinDataStream(0).setValue(valueStr0);
                widget.getPinDataStream(1).setValue(valueStr1);

                if (widget.getPinIndex(0) >= 0 && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(widget, 0, project.getId()));
                }

                if (widget.getPinIndex(1) >= 0 && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(widget, 1, project.getId()));
                }
            } else {
                String combined = HardwareMessage.create(new String[]{valueStr0, valueStr1});
                widget.getPinDataStream(0).setValue(combined);
                widget.getPinDataStream(1).setValue(combined);

                if (widget.getPinIndex(0) >= 0 && actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(widget, project.getId()));
                }
            }
        }

        /**
         * Drops the model, project, controller and label references. The action listener and
         * colors are kept.
         */
        void release() {
            project = null;
            widget = null;
            controller = null;
            textView = null;
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setColors(int labelColor0, int labelColor1) {
            this.labelColor0 = labelColor0;
            this.labelColor1 = labelColor1;
        }
    }

    /**
     * Two-slot value cache: slot 0 serves X and slot 1 serves Y, and both share the mapper below.
     */
    private static class JoystickController extends PinValueCaches {

        // Maps a handle offset around the range center to a value clamped into [min, max] (or [max, min] when inverted)
        private final PinValueCache.ValueMapper mapper = (offset, min, max) -> {
            // Example with min 0 and max 255: center 128, offset 50 gives 178, and offset -141
            // gives -13, which clamps to 0. With min 255 and max 0: offset 50 gives 78, and offset
            // 200 gives -72, which clamps to 0.
            int value = Math.round((max + min) / 2F);
            float result;
            if (min < max) {
                result = (float) (offset + value);
                if (result < min) {
                    result = min;
                } else if (result > max) {
                    result = max;
                }
            } else {
                result = (float) (value - offset);
                if (result > min) {
                    result = min;
                } else if (result < max) {
                    result = max;
                }
            }
            return result;
        };

        JoystickController() {
            super(2);
            setMapper(0, mapper);
            setMapper(1, mapper);
        }

        float toValueX(int x) {
            return getConvertedValue(0, x);
        }

        float toValueY(int y) {
            return getConvertedValue(1, y);
        }

        float toPixelX(int x) {
            return getValue(0, x);
        }

        float toPixelY(int y) {
            return getValue(1, y);
        }

        public void sendMove(Project project, int widgetId, PinDataStream x, PinDataStream y, int rangeX, int rangeY) {
            // Each range is made non-negative and turned into a symmetric span. For example, range
            // 141 gives -141 to 141, passed for slot 0 with the X stream and slot 1 with the Y
            // stream.
            int axisX = Math.abs(rangeX);
            int axisY = Math.abs(rangeY);
            update(project, 0, widgetId, x, -axisX, axisX);
            update(project, 1, widgetId, y, -axisY, axisY);
        }
    }
}
