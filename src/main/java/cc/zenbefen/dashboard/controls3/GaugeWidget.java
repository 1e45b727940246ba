/*
 * Renders a gauge from a widget's pin value. On each update, updateEnabledAndAlignment pushes the
 * label, pin name, size, min/max and font size into a GaugeView. It then turns the current value
 * into a needle position and a text through updateGauge, and colors both from the resulting
 * progress. initViews caches the GaugeView in a field that the update path uses without a null
 * check, so it has to run first; clearViews drops that reference again. With no value format the
 * text is the value to two decimals; with a placeholder in the format, the value is spliced into
 * the format text.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.gauge.GaugeView;
import cc.zenbefen.dashboard.widget.PinLabelWidgetView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.PinPatterns;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gauge widget implementation.
 *
 */
public class GaugeWidget extends PinLabelWidgetView {

    /**
     * Matches the value placeholder inside the widget's value format; it is static, so all
     * instances share it.
     */
    public static final Pattern valuePattern = PinPatterns.pinPattern();
    /**
     * Default two-decimal format, shared by every instance, used when there is no format, when the
     * format has no placeholder, and for long values.
     */
    private static final DecimalFormat decimalFormat = ValueFormatter.createTwoDecimalFormat();

    /**
     * Set by initViews and cleared by clearViews; every update reads it.
     */
    private GaugeView gaugeView;

    public GaugeWidget() {
        super(LayoutIds.control_gauge, WidgetType.GAUGE.getEmptyTitleResId());
    }

    /**
     * Both the float and long paths map the raw value through the project's hardware model and the
     * widget's range before setting progress. Any other value kind resets the gauge to min, passes
     * false instead of the project's active flag, and shows the empty-field prompt.
     */
    private void updateGauge(GaugeView gaugeView, Project project, Gauge widget, Value value) {
        String valueFormat = widget.getValueFormatting();
        HardwareModel hwModel = HardwareModelsManager.getInstance().getModelByWidget(project, widget);
        boolean active = project.isActive();

        // An empty format skips placeholder matching; the text is just the range-formatted value.
        if (TextUtils.isEmpty(valueFormat)) {
            if (value.isFloat()) {
                float mappedValue = RangeMapper.mapFloatForWidget(hwModel, widget, value.getFloat());
                gaugeView.setProgressValue(mappedValue, active);
                gaugeView.setProgressText(RangeMapper.formatValueForWidget(hwModel, widget, value, decimalFormat));
            } else if (value.isLong()) {
                float mappedValue = RangeMapper.mapLongForWidget(hwModel, widget, value.getLong());
                gaugeView.setProgressValue(mappedValue, active);
                gaugeView.setProgressText(RangeMapper.formatValueForWidget(hwModel, widget, value, decimalFormat));
            } else {
                gaugeView.setProgressValue(widget.getMin(), false);
                gaugeView.setProgressText(gaugeView.getResources().getString(StringIds.prompt_field_empty));
            }
            // Returns so the placeholder handling below does not run on an empty format.
            return;
        }

        if (value.isFloat()) {
            float mappedValue = RangeMapper.mapFloatForWidget(hwModel, widget, value.getFloat());
            gaugeView.setProgressValue(mappedValue, active);

            // Only the first placeholder is found; its matched text goes to createFractionFormat,
            // so the placeholder itself chooses the number of decimals.
            Matcher valueMatcher = valuePattern.matcher(valueFormat);
            if (valueMatcher.find()) {
                DecimalFormat fractionFormat = ValueFormatter.createFractionFormat(valueMatcher.group());
                String str = RangeMapper.formatValueForWidget(hwModel, widget, value, fractionFormat);
                // start is read before the replacement, and text before the match is unchanged. So
                // start to start+str.length() marks the inserted value in the final text; e.g. a
                // placeholder at index 2 replaced by "21.50" spans 2 to 7.
                int start = valueMatcher.start();
                // quoteReplacement stops '$' or '\' in the formatted value from being read as
                // group references.
                String text = valueMatcher.replaceFirst(Matcher.quoteReplacement(str));
                gaugeView.setValueText(text, str, start, start + str.length());
            } else {
                gaugeView.setProgressText(RangeMapper.formatValueForWidget(hwModel, widget, value, decimalFormat));
            }
        } else if (value.isLong()) {
            float mappedValue = RangeMapper.mapLongForWidget(hwModel, widget, value.getLong());
            gaugeView.setProgressValue(mappedValue, active);

            Matcher valueMatcher = valuePattern.matcher(valueFormat);
            if (valueMatcher.find()) {
                // Long values use the shared two-decimal format, not a fraction format built from
                // the placeholder as in the float branch.
                String str = RangeMapper.formatValueForWidget(hwModel, widget, value, decimalFormat);
                int start = valueMatcher.start();
                String text = valueMatcher.replaceFirst(Matcher.quoteReplacement(str));
                gaugeView.setValueText(text, str, start, start + str.length());
            } else {
                gaugeView.setProgressText(RangeMapper.formatValueForWidget(hwModel, widget, value, decimalFormat));
            }
        } else {
            gaugeView.setProgressValue(widget.getMin(), false);
            gaugeView.setProgressText(gaugeView.getResources().getString(StringIds.prompt_field_empty));
        }
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        // The base class update runs first; the gauge-specific state is layered on after it.
        super.updateEnabledAndAlignment(root, project, widget);
        setTitleText(widget.getLabel());
        updatePinName(project, widget);

        Gauge gauge = (Gauge) widget;
        gaugeView.setViewSize(gauge.getWidth(), gauge.getHeight());

        // The range is pushed before the value below is applied, so the new progress is set
        // against the widget's current min and max.
        gaugeView.setMin(gauge.getMin());
        gaugeView.setMax(gauge.getMax());

        FontSize fontSize = gauge.getFontSize();
        // The font is only reassigned when it differs from the view's current font size.
        if (gaugeView.getFontSize() != fontSize) {
            gaugeView.setFontSize(fontSize);
        }

        Value value;
        // With no pin or no value yet, no Value is obtained; the gauge shows min, inactive, with
        // the empty-field prompt.
        if (gauge.isPinEmpty() || gauge.getValue() == null) {
            gaugeView.setProgressValue(gauge.getMin(), false);
            gaugeView.setProgressText(gaugeView.getResources().getString(StringIds.prompt_field_empty));
        } else {
            // The obtained Value is released right after updateGauge returns, so it must not be
            // kept past this block.
            value = Value.obtain(gauge.getValue(), gauge.getPinType());
            updateGauge(gaugeView, project, gauge, value);
            value.release();
        }

        // Runs after the value update, so the color reflects the new progress. The view's min and
        // max are cast to int, which drops fractions: a min of 0.5 becomes 0.
        int color = ColorUtils.getColorForProgress(
                (int) gaugeView.getMin(),
                (int) gaugeView.getMax(),
                gaugeView.getProgress(),
                gauge.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());

        // The same color drives both the progress arc and the value text.
        gaugeView.setProgressColor(color);
        gaugeView.setValueTextColor(color);
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {
        super.applyWidgetTheme(context, root, themesManager, res, widget);

        // Looks the gauge up from root rather than using the cached field.
        GaugeView gaugeView = root.findViewById(ViewIds.gauge);
        gaugeView.onThemeChanged(res);
    }

    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        super.initViews(context, root, project, widget);
        gaugeView = root.findViewById(ViewIds.gauge);

        // The platform's medium animation time is used as the longest needle animation.
        int animDuration = root.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        gaugeView.setMaxAnimationDuration(animDuration);
    }

    @Override
    protected void clearViews(View root) {
        super.clearViews(root);
        // After this, initViews must run again before the next update can touch the gauge.
        gaugeView = null;
    }
}
