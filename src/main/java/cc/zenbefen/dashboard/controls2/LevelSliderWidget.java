/*
 * Shows a slider for a LevelSlider model and turns drags into value writes. The view works in a
 * 0-based progress over the range |max - min|. updateEnabledAndAlignment converts the model's
 * stored text value into that progress, and LevelSliderListener converts progress back into a
 * formatted value, stores it on the model, and sends it either on each change or only on release,
 * depending on the model's flag. The listener is created once in the constructor and rebound on
 * every update; initViews attaches it to the slider view and clearViews detaches it.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.levelslider.LevelSliderView;
import cc.zenbefen.dashboard.views.levelslider.OnLevelSliderChangedListener;
import cc.zenbefen.dashboard.widget.LabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class LevelSliderWidget extends LabelWidgetView {

    /**
     * Lives as long as the widget object; clearViews only clears its project and slider, so it can
     * be reattached by a later initViews.
     */
    private final LevelSliderListener listener;

    private LevelSliderView sliderView;

    public LevelSliderWidget() {
        this(LayoutIds.control_level_slider);
    }

    private LevelSliderWidget(int layout) {
        super(layout, StringIds.widget_level_slider_title);

        this.listener = new LevelSliderListener();
    }

    @Override
    public void setCallback(View view, WidgetActionListener actionListener) {
        super.setCallback(view, actionListener);
        // The action sender goes to whatever listener the view holds, and only when it is a
        // LevelSliderListener.
        if (sliderView.getOnSliderChangedListener() instanceof LevelSliderListener) {
            ((LevelSliderListener) sliderView.getOnSliderChangedListener()).setActionSender(actionListener);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);
        LevelSlider levelSlider = (LevelSlider) widget;
        // Rebinding also resets lastValue, so the first progress after an update is never dropped
        // as a duplicate.
        listener.setTarget(project, levelSlider, getPosition());

        sliderView.set((LevelSlider) widget);
        float min = levelSlider.getMin();
        float max = levelSlider.getMax();
        boolean isRangeMappingOn = levelSlider.isRangeMappingOn();

        // For example min 0 and max 255 give a range of 255, and min 100 and max 0 give 100.
        float range = Math.abs(max - min);

        // A null or unparsable value leaves progress at 0, which puts the slider at min.
        String valueStr = levelSlider.getValue();
        float progress = 0;
        if (valueStr != null) {
            float fromValue = 0;
            boolean isFloatValue = true;
            try {
                fromValue = ParseUtils.parseFloatStripCommas(valueStr);
            } catch (NumberFormatException e) {
                isFloatValue = false;
            }

            if (isFloatValue) {
                float value;
                // With range mapping on, the stored value is mapped through the board model for
                // this widget before it becomes progress.
                if (isRangeMappingOn) {
                    value = RangeMapper.mapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, levelSlider),
                            levelSlider,
                            fromValue);
                } else {
                    value = fromValue;
                }

                // Progress is the distance from min toward max, floored at 0. With min 10 and max
                // 110, a value of 60 gives 50; with a reversed min 100 and max 0, a value of 30
                // gives 70. Values beyond max are not capped here.
                if (Float.compare(min, max) < 0) {
                    progress = value - min;
                    progress = Math.max(0, progress);
                } else {
                    progress = min - value;
                    progress = Math.max(0, progress);
                }
            }
        }

        sliderView.setValue(progress, range);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, appTheme, widget);
        sliderView.onThemeChanged(appTheme);
    }

    @Override
    protected void initViews(Context context, View view, Project project, Widget widget) {
        super.initViews(context, view, project, widget);

        sliderView = view.findViewById(ViewIds.slider);
        sliderView.setOnSliderChangedListener(listener);
    }

    @Override
    protected void clearViews(View view) {
        super.clearViews(view);

        listener.clear();
        sliderView.setOnSliderChangedListener(null);
        sliderView = null;
    }

    /**
     * Holds the binding from setTarget and turns slider progress into model values and write
     * actions. While project or slider is null, both callbacks return early.
     */
    private static final class LevelSliderListener implements OnLevelSliderChangedListener {
        private Project project;
        private LevelSlider slider;
        private int targetId;
        private WidgetActionListener actionSender;
        /**
         * The start value differs from any real progress, so the first change is never suppressed.
         * setTarget resets it, so after a rebind a first progress equal to the last one is sent.
         */
        private float lastValue = 2147483647f;
        private DecimalFormat format = ValueFormatter.createDecimalFormat();

        LevelSliderListener() {
        }

        void clear() {
            project = null;
            slider = null;
        }

        @Override
        public void onProgressChanged(View sliderView, float value) {
            if (project == null || slider == null) {
                return;
            }

            //already set
            int compare = Float.compare(value, lastValue);
            // Repeated progress values during a drag are ignored, so the same value is not
            // formatted or sent twice.
            if (compare == 0) {
                return;
            }

            lastValue = value;

            updateValueText(value);

            // Without send-on-release every new progress is written at once; with it, only
            // onProgressStopped sends.
            if (!slider.isSendOnReleaseOn()) {
                sendValue(false);
            }
        }

        @Override
        public void onProgressStopped(View sliderView, float value) {
            if (project == null || slider == null) {
                return;
            }

            // On release lastValue and the text are updated even when the value repeats the last
            // one.
            lastValue = value;

            updateValueText(value);

            if (slider.isSendOnReleaseOn()) {
                sendValue(true);
            }
        }

        void sendValue(boolean immediate) {
            if (slider.isPinNotEmpty() && actionSender != null) {
                if (targetId == -1) {
                    WriteValueAction action = WriteValueAction.obtain(slider, project.getId());
                    // Only the single-widget write carries the immediate flag; it is true just for
                    // the send on release.
                    action.setImmediate(immediate);
                    actionSender.onServerAction(action);
                } else {
                    WriteGroupValueAction action = WriteGroupValueAction.obtain(project.getId(), targetId,
                            slider);
                    actionSender.onServerAction(action);
                }
            }
        }

        void setActionSender(WidgetActionListener actionSender) {
            this.actionSender = actionSender;
        }

        void setTarget(Project project, LevelSlider slider, int targetId) {
            this.project = project;
            this.slider = slider;
            this.targetId = targetId;
            this.lastValue = Integer.MAX_VALUE;
        }

        /**
         * Converts progress back into a model value. With min 0 and max 255, progress 100 gives
         * 100; with min 100 and max 0, progress 30 gives 70. When min equals max, the else branch
         * is used.
         */
        void updateValueText(float value) {
            float min = slider.getMin();
            float max = slider.getMax();

            if (min < max) {
                value = min + value;
            } else {
                value = min - value;
            }

            int fractionDigits = slider.getMaximumFractionDigits();
            // The formatter is shared across calls, so its fraction digits are reset from the
            // slider each time before formatting.
            ValueFormatter.setFractionDigits(format, fractionDigits);

            // With range mapping on, the value is unmapped through the board model, undoing the
            // mapping applied in updateEnabledAndAlignment before it is stored.
            if (slider.isRangeMappingOn()) {
                value = RangeMapper.unmapFloatForWidget(
                        HardwareModelsManager.getInstance().getModelByWidget(project, slider),
                        slider,
                        value);
            }
            String valueStr = format.format(value);
            slider.setValue(valueStr);
        }
    }

}
