/*
 * Binds a control that combines a level slider and an on/off switch to a two-pin widget model: pin
 * 0 holds the slider level and pin 1 the switch state. initViews finds the slider view and
 * registers one shared Listener for both its slider and switch events. updateEnabledAndAlignment
 * binds that listener to the current project and widget, then pushes the stored values into the
 * view. User input goes the other way through Listener, which writes the value into the model and
 * sends a WriteValueAction when the pin is set and setCallback has supplied a handler.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderWithSwitchView;
import cc.zenbefen.dashboard.views.levelslider.OnLevelSliderChangedListener;
import cc.zenbefen.dashboard.views.levelslider.OnStateChangedListener;
import cc.zenbefen.dashboard.widget.LabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;

public class LevelSliderWithSwitchWidget extends LabelWidgetView {

    /**
     * A single instance serves as both the slider and the switch listener and is rebound, not
     * replaced, on each update.
     */
    private final Listener listener = new Listener();

    private LevelSliderWithSwitchView sliderView;

    public LevelSliderWithSwitchWidget() {
        this(LayoutIds.control_level_slider_with_switch);
    }

    private LevelSliderWithSwitchWidget(int layoutId) {
        super(layoutId, StringIds.widget_level_slider_title);
    }

    @Override
    public void setCallback(View view, WidgetActionListener actionListener) {
        super.setCallback(view, actionListener);
        // The handler is passed on only while the slider still holds this class's Listener; if the
        // listener was cleared or replaced, the handler is dropped.
        if (sliderView.getOnSliderChangedListener() instanceof Listener) {
            Listener listener = (Listener) sliderView.getOnSliderChangedListener();
            listener.setActionHandler(actionListener);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        LevelSliderWithSwitch sliderWidget = (LevelSliderWithSwitch) widget;

        // bind also resets lastValue, so the first progress event after a rebind is never
        // discarded as a repeat.
        listener.bind(project, sliderWidget);
        sliderView.set(sliderWidget);

        PinDataStream sliderStream = sliderWidget.getPinDataStream(0);
        float sliderMin = sliderStream.getMin();
        float sliderMax = sliderStream.getMax();

        //progress task
        float target = 0f;
        // The view works in offsets from min, so the range is the distance between the bounds in
        // either direction; min 10 and max 0 give a range of 10.
        float progressRange = Math.abs(sliderMax - sliderMin);

        String value = sliderStream.getValue();
        if (value != null) {
            boolean isOK = true;
            float level = 0.f;

            try {
                level = ParseUtils.parseFloatStripCommas(value);
            } catch (NumberFormatException e) {
                isOK = false;
            }

            if (isOK) {
                // On an ascending range the offset is level minus min; on a reversed range it is
                // min minus level. With min 0, max 100 and value "40" the target is 40; with min
                // 100, max 0 and value "40" it is 60. Negative offsets clamp to 0, and a null or
                // unparsable value leaves the target at 0.
                if (Float.compare(sliderMin, sliderMax) < 0) {
                    target = Math.max(0f, level - sliderMin);
                } else {
                    target = Math.max(0f, sliderMin - level);
                }
            }
        }

        sliderView.setValue(target, progressRange);

        //switch task
        PinDataStream switchStream = sliderWidget.getPinDataStream(1);
        boolean isChecked = false;

        float switchMax = switchStream.getMax();
        String value2 = switchStream.getValue();
        if (!TextUtils.isEmpty(value2)) {
            boolean isOK = true;
            float switchLevel = 0.f;

            try {
                switchLevel = ParseUtils.parseFloatStripCommas(value2);
            } catch (NumberFormatException e) {
                isOK = false;
            }

            if (isOK) {
                // The switch shows on only when the parsed value exactly equals the pin's max; an
                // empty, unparsable or any other value shows off.
                if (switchLevel == switchMax) {
                    isChecked = true;
                }
            }
        }

        sliderView.setChecked(isChecked);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager,
                                    AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, appTheme, widget);

        sliderView.onThemeChanged(appTheme);
    }

    @Override
    protected void initViews(Context context, View rootView, Project project, Widget widget) {
        super.initViews(context, rootView, project, widget);
        sliderView = rootView.findViewById(ViewIds.slider);
        sliderView.setOnSliderChangedListener(listener);
        sliderView.setOnCheckChangedListener(listener);
    }

    @Override
    protected void clearViews(View rootView) {
        super.clearViews(rootView);
        listener.reset();
        sliderView.setOnSliderChangedListener(null);
        sliderView.setOnCheckChangedListener(null);
        // After this, initViews must run again before setCallback or updateEnabledAndAlignment
        // touch sliderView.
        sliderView = null;
    }

    private static final class Listener implements OnLevelSliderChangedListener, OnStateChangedListener {

        /**
         * This sentinel differs from any real progress, so the first event after a bind always
         * passes the repeat check.
         */
        private float lastValue = Integer.MAX_VALUE;
        private Project project;
        private LevelSliderWithSwitch widget;
        private WidgetActionListener actionHandler;

        @Override
        public void onStateChanged(View view, boolean isOn) {
            if (widget != null) {
                PinDataStream ds = widget.getPinDataStream(1);

                // On writes the pin's max and off writes its min, matching how
                // updateEnabledAndAlignment reads the switch back.
                if(isOn) {
                    widget.setValue(1, ds.getMax());
                } else {
                    widget.setValue(1, ds.getMin());
                }

                // The model is updated even when nothing is sent; the send needs both a handler
                // and a non-empty pin.
                if (actionHandler != null && widget.isPinNotEmpty(1)) {
                    WriteValueAction action = WriteValueAction.obtain(widget, 1, project.getId());
                    actionHandler.onServerAction(action);
                }
            }
        }

        @Override
        public void onProgressChanged(View view, float progress) {
            if (project == null || widget == null) {
                return;
            }

            // Identical repeated progress values during a drag are skipped, so the same level is
            // not resent.
            if (Float.compare(progress, lastValue) == 0) {
                return;
            }
            lastValue = progress;
            updateValue(progress);

            // With send-on-release off, every change is sent as non-immediate while dragging;
            // otherwise only onProgressStopped sends.
            if (!widget.isSendOnReleaseOn()) {
                sendValue(false);
            }
        }

        @Override
        public void onProgressStopped(View view, float progress) {
            if (project == null || widget == null) {
                return;
            }

            // Unlike onProgressChanged there is no repeat check, so releasing always records and
            // sends the final value.
            lastValue = progress;
            updateValue(progress);

            if (widget.isSendOnReleaseOn()) {
                sendValue(true);
            }
        }

        /**
         * Only the bindings are cleared; actionHandler is kept, and bind resets lastValue later.
         */
        void reset() {
            project = null;
            widget = null;
        }

        /**
         * Callers have already checked that widget and project are bound.
         */
        void sendValue(boolean immediate) {
            if (widget.isPinNotEmpty(0) && actionHandler != null) {
                WriteValueAction action = WriteValueAction.obtain(widget, 0, project.getId());
                action.setImmediate(immediate);
                actionHandler.onServerAction(action);
            }
        }

        void setActionHandler(WidgetActionListener actionHandler) {
            this.actionHandler = actionHandler;
        }

        void bind(Project project, LevelSliderWithSwitch widget) {
            this.project = project;
            this.widget = widget;
            this.lastValue = Integer.MAX_VALUE;
        }

        void updateValue(float progress) {
            PinDataStream ds = widget.getPinDataStream(0);
            float min = ds.getMin();
            float max = ds.getMax();
            // This inverts the offset mapping used when displaying. With min 100, max 0 and
            // progress 60 the level is 40; with min 0, max 100 and progress 40 it is also 40.
            int direction = min < max ? 1 : -1;

            float level = min + direction * progress; //progress - min max from DS

            widget.setValue(0, level);
        }
    }
}
