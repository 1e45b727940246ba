/*
 * Drives a slider widget. It turns the widget's stored string value into slider progress and a
 * label, and it turns user drags back into a stored value and a write action. Progress runs from 0
 * to |max - min| and is measured from min, which lets a widget whose min lies above its max slide
 * the other way. One SliderListener lives as long as the controller. initViews attaches it to the
 * view, updateEnabledAndAlignment binds it to the current project, widget and group position,
 * setCallback gives it the action listener, and clearViews releases it.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slider.AbstractSliderView;
import cc.zenbefen.dashboard.views.slider.SliderChangeListener;
import cc.zenbefen.dashboard.widget.LabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class SliderWidgetController extends LabelWidgetView {

    /**
     * Used only by updateEnabledAndAlignment. The listener keeps a separate instance, so fraction
     * digits set here do not affect the formatting done while dragging.
     */
    private final DecimalFormat decimalFormat = ValueFormatter.createDecimalFormat();

    private AbstractSliderView slider;
    /**
     * Cached so slider.setColor runs only when the colour changes; initViews resets it to 0.
     */
    private int lastColor = 0;
    private final SliderListener sliderListener = new SliderListener();

    public SliderWidgetController() {
        this(LayoutIds.control_slider);
    }

    /*pkg*/ SliderWidgetController(int layoutId) {
        super(layoutId, StringIds.widget_slider_title);
    }

    @Override
    public void setCallback(View customView, WidgetActionListener actionListener) {
        super.setCallback(customView, actionListener);

        // slider must already be set by initViews here; otherwise this dereferences null.
        if (slider.getOnSliderChangedListener() instanceof SliderListener) {
            //naughty cast!
            ((SliderListener) slider.getOnSliderChangedListener()).setActionListener(actionListener);
        }
    }

    @Override
    public void applyActiveState(View customView, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(customView, project, widget, isActive);
    }

    @Override
    public void updateEnabledAndAlignment(View customView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(customView, project, widget);

        updateTitle(customView, widget);

        Slider sliderWidget = (Slider) widget;

        // Rebinding also resets the listener's duplicate filter, so the first progress event after
        // a refresh is handled.
        sliderListener.bind(project, sliderWidget, getPosition());

        if (lastColor != sliderWidget.getColor()) {
            lastColor = sliderWidget.getColor();
            slider.setColor(lastColor);
        }

        float valForProgress = 0;

        float max = sliderWidget.getMax();
        float min = sliderWidget.getMin();

        boolean isRangeMappingOn = sliderWidget.isRangeMappingOn();

        // For example, min 0 with max 255 and min 255 with max 0 both give 255; which way the
        // slider runs comes from which bound is lower.
        float progressMax = Math.abs(max - min);

        slider.setMax(progressMax);

        String value = sliderWidget.getValue();
        // the widget's min is shown while no valid value is stored
        float shownValue = min;
        if (value != null) {
            boolean valid = false;
            float val = 0;

            try {
                // A parse failure leaves valid false, so progress stays 0 and the label shows min.
                val = ParseUtils.parseFloatStripCommas(value);
                valid = true;
            } catch (NumberFormatException nfe) {
            }

            if (valid) {
                if (isRangeMappingOn) {
                    HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, sliderWidget);
                    // The stored value is range-unmapped, so it is mapped here before clamping and
                    // before computing progress.
                    val = RangeMapper.mapFloatForWidget(hardwareModel, sliderWidget, val);
                }

                // the shown value is clamped, the progress uses the unclamped value
                if (Float.compare(min, max) < 0) {
                    // Ascending example: with min 0, max 255 and value 300, the label shows 255
                    // but progress is set to 300.
                    shownValue = Math.max(min, Math.min(max, val));
                    valForProgress = val - min;
                } else {
                    // Descending example: with min 255, max 0 and value 100, the label shows 100
                    // and progress is 155, counted down from min. Equal bounds also take this
                    // branch.
                    shownValue = Math.max(max, Math.min(min, val));
                    valForProgress = min - val;
                }
            }
        }

        slider.setProgress(valForProgress);

        boolean isShowValue = sliderWidget.isShowValueOn();

        if (isShowValue) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, sliderWidget);
            int fractionDigits = sliderWidget.getMaximumFractionDigits();
            // Fraction digits are read from the widget on every refresh, before the shown value is
            // formatted.
            ValueFormatter.setFractionDigits(decimalFormat, fractionDigits);

            // The last argument is true only while the project is not active.
            String valueWithPinText = ValueFormatter.formatPinValue(pin, shownValue, !project.isActive(), decimalFormat);

            setLabelText(valueWithPinText);

            showLabel();
        } else {
            hideLabel();
        }
    }

    @Override
    protected void applyWidgetTheme(Context context, View customView, ThemesManager themesManager,
            AppTheme currentTheme, Widget widget) {
        super.applyWidgetTheme(context, customView, themesManager, currentTheme, widget);

        slider.onThemeChanged(currentTheme);

        // Re-applies the widget colour after the theme change and keeps the cache in step with it.
        lastColor = ((Slider) widget).getColor();
        slider.setColor(lastColor);
    }

    @Override
    protected void initViews(Context context, View customView, Project project, Widget widget) {
        super.initViews(context, customView, project, widget);

        // Reset so that the colour check in updateEnabledAndAlignment compares against a fresh
        // value for the new view.
        lastColor = 0;
        slider = (AbstractSliderView) customView.findViewById(ViewIds.seek);
        slider.setOnSliderChangedListener(sliderListener);
    }

    @Override
    protected void clearViews(View customView) {
        super.clearViews(customView);

        // The listener is released before it is detached, so callbacks during teardown return
        // early. The same listener object is reused on the next initViews.
        sliderListener.release();
        slider.setOnSliderChangedListener(null);
        slider = null;
    }

    /**
     * An inner (non-static) class, so showFormattedValue writes to this controller's label.
     */
    private final class SliderListener implements SliderChangeListener {
        private final DecimalFormat decimalFormat = ValueFormatter.createDecimalFormat();

        private Slider slider;
        private Project project;
        private WidgetActionListener actionListener;
        private int pinGroupIndex;

        /**
         * The last progress handled, used to drop repeated onProgressChanged calls; bind resets it
         * to Integer.MAX_VALUE.
         */
        private float lastValue = Integer.MAX_VALUE;

        void release() {
            this.project = null;
            this.slider = null;
        }

        @Override
        public void onProgressChanged(AbstractSliderView seekBar, float progress) {
            if (project == null || slider == null) {
                return;
            }

            // An unchanged progress is ignored, so a repeated event neither stores nor sends
            // anything.
            if (Float.compare(progress, lastValue) == 0) {
                return;
            }

            lastValue = progress;

            updateValue(progress);

            // While dragging, a value is sent (not immediately) only when send-on-release is off.
            if (!slider.isSendOnReleaseOn()) {
                sendValue(false);
            }
        }

        @Override
        public void onStopTracking(AbstractSliderView seekBar, float progress) {
            if (project == null || slider == null) {
                return;
            }

            // Stop tracking is not filtered by lastValue, so the final value is always stored and,
            // when send-on-release is on, sent immediately.
            lastValue = progress;

            updateValue(progress);

            if (slider.isSendOnReleaseOn()) {
                sendValue(true);
            }
        }

        void sendValue(boolean immediately) {
            if (slider.isPinNotEmpty() && actionListener != null) {
                // A pinGroupIndex of -1 sends a single write. Any other index sends a group
                // action, which gets no immediate flag.
                if (pinGroupIndex == -1) {
                    WriteValueAction action = WriteValueAction.obtain(slider, project.getId());
                    action.setImmediate(immediately);
                    actionListener.onServerAction(action);
                } else {
                    WriteGroupValueAction action = WriteGroupValueAction.obtain(project.getId(), pinGroupIndex, slider);
                    actionListener.onServerAction(action);
                }
            }
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void bind(Project project, Slider slider, int pinGroupIndex) {
            this.project = project;
            this.slider = slider;
            this.pinGroupIndex = pinGroupIndex;
            this.lastValue = Integer.MAX_VALUE;
        }

        void showFormattedValue(String formattedValue) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, slider);
            // The last flag is true only while the project is not active; pin may be null, in
            // which case a null name is passed.
            String valueWithPinText = ValueFormatter.formatNamedValue(pin == null ? null : pin.getName(),
                    formattedValue, !project.isActive());
            setLabelText(valueWithPinText);
        }

        /**
         * Reverses the progress calculation. For example, with min 255, max 0 and progress 155,
         * the value is 255 - 155 = 100. The label shows this value before range unmapping, while
         * the widget stores the unmapped value, which updateEnabledAndAlignment maps back.
         */
        void updateValue(float val) {
            float sliderMin = slider.getMin();
            float sliderMax = slider.getMax();

            int direction = sliderMin < sliderMax ? 1 : -1;
            val = sliderMin + direction * val;

            int fractionDigits = slider.getMaximumFractionDigits();
            // This is the listener's own format, so the fraction digits set here leave the
            // controller's format unchanged.
            ValueFormatter.setFractionDigits(decimalFormat, fractionDigits);

            String valueStr = decimalFormat.format(val);

            if (slider.isRangeMappingOn()) {
                HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, slider);
                val = RangeMapper.unmapFloatForWidget(hardwareModel, slider, val);
            }

            String dbVal = decimalFormat.format(val);
            slider.setValue(dbVal);

            showFormattedValue(valueStr);
        }
    }
}
