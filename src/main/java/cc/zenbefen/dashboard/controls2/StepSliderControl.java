/*
 * Drives a step slider widget made of a slider and minus and plus buttons, all served by one
 * StepSliderListener created in initViews. updateEnabledAndAlignment binds that listener to the
 * project, StepSlider model and position, repaints the color when it changed, sets the slider's
 * range, step and fraction digits, and turns the stored value into progress measured from min.
 * Dragging reaches onProgressChanged and onStopTracking, which turn progress back into a value,
 * store it and send it either on every change or on release. Button clicks step the stored value,
 * send it and move the slider to match; clearViews unbinds the listener and detaches it from all
 * three views.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slider.AbstractSliderView;
import cc.zenbefen.dashboard.views.slider.SliderChangeListener;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.dashboard.views.stepslider.StepSliderView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.StepSlider;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class StepSliderControl extends WidgetBase {

    private StepButton plusButton;
    private StepButton minusButton;
    private StepSliderView slider;

    /**
     * Last color applied to the slider and buttons; updateEnabledAndAlignment repaints only when
     * the model color differs from it, and applyWidgetTheme and initViews set it.
     */
    private int color = 0;

    public StepSliderControl() {
        this(LayoutIds.control_step_slider);
    }

    /* package */StepSliderControl(int layoutId) {
        // The layout id is a parameter so code in this package can reuse the behavior with another
        // layout.
        super(layoutId, StringIds.widget_step_slider_title);
    }

    @Override
    public void setCallback(View view, WidgetActionListener dispatcher) {
        super.setCallback(view, dispatcher);

        // The instanceof test also fails on null, so the dispatcher is only handed over while a
        // StepSliderListener is attached.
        if (slider.getOnSliderChangedListener() instanceof StepSliderListener) {
            ((StepSliderListener) slider.getOnSliderChangedListener()).setDispatcher(dispatcher);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View bindView, Project project, Widget bindWidget) {
        super.updateEnabledAndAlignment(bindView, project, bindWidget);
        updateTitle(bindView, bindWidget);

        StepSlider bindFontSlider = (StepSlider) bindWidget;

        // Rebinding on every update resets the listener's last progress and fraction digits for
        // the current model and position.
        if (slider.getOnSliderChangedListener() instanceof StepSliderListener) {
            ((StepSliderListener) slider.getOnSliderChangedListener()).bind(
                    project, bindFontSlider, getPosition());
        }

        if (color != bindFontSlider.getColor()) {
            color = bindFontSlider.getColor();
            slider.setColor(color);
            plusButton.setColorFilter(color);
            minusButton.setColorFilter(color);
        }

        float min = bindFontSlider.getMin();
        float max = bindFontSlider.getMax();

        boolean isRangeMappingOn = bindFontSlider.isRangeMappingOn();

        // Progress always runs from 0 to the distance between min and max, whichever is larger:
        // min 0 and max 100 give 100, and so do min 100 and max 0.
        float progressMax = Math.abs(max - min);
        slider.setMax(progressMax);
        slider.setStep(bindFontSlider.getStep());
        slider.setMaximumFractionDigits(bindFontSlider.getMaximumFractionDigits());

        float progress = 0;

        String value = bindFontSlider.getValue();
        // A null value, or one that throws NumberFormatException, leaves progress at 0, which puts
        // the slider at min.
        if (value != null) {
            boolean isNumber = true;
            float floatValue = 0;
            try {
                floatValue = ParseUtils.parseFloatStripCommas(value);
            } catch (NumberFormatException e) {
                isNumber = false;
            }
            if (isNumber) {
                if (isRangeMappingOn) {
                    floatValue = RangeMapper.mapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, bindFontSlider),
                            bindFontSlider, floatValue);
                }

                // Progress is the distance from min toward max, clamped to the slider range: with
                // min 100 and max 0 a value of 30 gives 70, and with min 0 and max 100 a value of
                // 130 is clamped to 100.
                if (Float.compare(min, max) < 0) {
                    progress = Math.min(progressMax, Math.max(0, floatValue - min));
                } else {
                    progress = Math.min(progressMax, Math.max(0, min - floatValue));
                }
            }
        }

        slider.setProgress(progress);
    }

    @Override
    protected void applyWidgetTheme(Context context, View bindView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        slider.onThemeChanged(appTheme);
        // Caching the theme color here means the next updateEnabledAndAlignment skips repainting
        // unless the model color has changed since.
        color = ((StepSlider) widget).getColor();
        slider.setColor(color);
        plusButton.setColorFilter(color);
        minusButton.setColorFilter(color);
    }

    @Override
    protected void initViews(Context context, View bindView, Project project, Widget bindWidget) {
        slider = bindView.findViewById(ViewIds.slider);
        plusButton = bindView.findViewById(ViewIds.button_plus);
        minusButton = bindView.findViewById(ViewIds.button_minus);

        // Reset so the first updateEnabledAndAlignment repaints with the model color unless that
        // color is 0.
        color = 0;

        // A single listener handles slider events and both buttons; onClick tells the buttons
        // apart by view id.
        StepSliderListener sliderListener = new StepSliderListener(slider);
        slider.setOnSliderChangedListener(sliderListener);

        plusButton.setOnClickListener(sliderListener);
        minusButton.setOnClickListener(sliderListener);
    }

    @Override
    protected void clearViews(View bindView) {
        if (slider.getOnSliderChangedListener() instanceof StepSliderListener) {
            ((StepSliderListener) slider.getOnSliderChangedListener()).clear();
        }
        slider.setOnSliderChangedListener(null);

        plusButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);

        slider = null;
        plusButton = null;
        minusButton = null;
    }

    private static final class StepSliderListener implements SliderChangeListener, View.OnClickListener {

        private StepSliderView sliderView;
        private Project project;
        private StepSlider sliderWidget;
        private WidgetActionListener dispatcher;

        // last progress handled, used to skip repeated progress events
        private float lastValue = Integer.MAX_VALUE;
        private int group;
        private DecimalFormat format;

        /* package */ StepSliderListener(StepSliderView slider) {
            // Fraction digits of this format are set from the widget in bind, before any value is
            // formatted.
            this.format = ValueFormatter.createDecimalFormat();
            this.sliderView = slider;
        }

        /**
         * Every event handler checks project and sliderWidget, so clearing them makes the listener
         * ignore further input.
         */
        void clear() {
            this.project = null;
            this.sliderWidget = null;
        }

        @Override
        public void onStopTracking(AbstractSliderView slider, float progress) {
            // Release always stores the final progress, even when it equals the last one seen, and
            // sends it only in send-on-release mode, marking a plain write as immediate.
            if (project != null && sliderWidget != null) {
                updateSliderValue(progress);

                if (sliderWidget.isSendOnReleaseOn()) {
                    sendValue(true);
                }
            }
        }

        /* package */ void sendValue(boolean closeStream) {
            // closeStream only reaches plain writes through setImmediate; group writes do not
            // carry it. Callers check that project and sliderWidget are bound before calling.
            if (sliderWidget.isPinNotEmpty() && dispatcher != null) {
                if (group == -1) {
                    WriteValueAction writeValueAction = WriteValueAction.obtain(sliderWidget, project.getId());
                    writeValueAction.setImmediate(closeStream);
                    dispatcher.onServerAction(writeValueAction);
                } else {
                    WriteGroupValueAction writeGroupValueAction = WriteGroupValueAction.obtain(project.getId(), group, sliderWidget);
                    dispatcher.onServerAction(writeGroupValueAction);
                }
            }
        }

        @Override
        public void onProgressChanged(AbstractSliderView slider, float progress) {
            if (project != null && sliderWidget != null) {
                // Events that repeat the last progress are dropped; bind resets lastValue to
                // Integer.MAX_VALUE so the first event after binding always passes.
                if (Float.compare(progress, lastValue) == 0) {
                    return;
                }
                lastValue = progress;
                updateSliderValue(progress);

                // Without send-on-release every accepted change is sent at once, not marked
                // immediate.
                if (!sliderWidget.isSendOnReleaseOn()) {
                    sendValue(false);
                }
            }
        }

        void setDispatcher(WidgetActionListener dispatcher) {
            this.dispatcher = dispatcher;
        }

        void bind(Project project, StepSlider sliderWidget, int group) {
            this.project = project;
            this.sliderWidget = sliderWidget;
            this.group = group;
            this.lastValue = Integer.MAX_VALUE;
            // The widget's maximum fraction digits decide how many decimals each stored value
            // keeps.
            ValueFormatter.setFractionDigits(format, sliderWidget.getMaximumFractionDigits());
        }

        void updateSliderValue(float progress) {
            float min = sliderWidget.getMin();
            float max = sliderWidget.getMax();

            // Inverse of the progress rule in updateEnabledAndAlignment: with min 100 and max 0,
            // progress 70 gives 100 minus 70, which is 30.
            float value = min + (min < max ? progress : -progress);

            if (sliderWidget.isRangeMappingOn()) {
                value = RangeMapper.unmapFloatForWidget(
                        HardwareModelsManager.getInstance().getModelByWidget(project, sliderWidget),
                        sliderWidget, value);
            }

            sliderWidget.setValue(format.format(value));
        }

        @Override
        public void onClick(View v) {
            if (project != null && sliderWidget != null) {
                float min = sliderWidget.getMin();

                // The stored value is parsed with min as the fallback, so a missing or unreadable
                // value steps from min.
                float value = ParseUtils.parseFloatOrDefault(sliderWidget.getValue(), min);

                // Plus adds the step and clamps to max, minus subtracts and clamps to min; with
                // step 5 and max 100, a value of 98 becomes 100.
                if (v.getId() == ViewIds.button_plus) {
                    value += sliderWidget.getStep();
                    value = Math.min(sliderWidget.getMax(), value);
                } else {
                    value -= sliderWidget.getStep();
                    value = Math.max(sliderWidget.getMin(), value);
                }


                sliderWidget.setValue(format.format(value));
                // Clicks send right away in both send modes, as a group write when group is not
                // -1.
                if (sliderWidget.isPinNotEmpty() && dispatcher != null) {
                    if (group == -1) {
                        dispatcher.onServerAction(WriteValueAction.obtain(sliderWidget, project.getId()));
                    } else {
                        dispatcher.onServerAction(WriteGroupValueAction.obtain(project.getId(), group, sliderWidget));
                    }
                }

                // The slider is moved with the same distance-from-min rule used in
                // updateEnabledAndAlignment, so the thumb matches the new value.
                float progress;
                if (Float.compare(sliderWidget.getMin(), sliderWidget.getMax()) < 0) {
                    progress = value - sliderWidget.getMin();
                } else {
                    progress = sliderWidget.getMin() - value;
                }

                sliderView.setProgress(progress);
            }
        }
    }
}
