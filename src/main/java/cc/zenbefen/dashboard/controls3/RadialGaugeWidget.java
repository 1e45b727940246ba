/*
 * Drives a radial gauge view from a RadialGauge widget. updateEnabledAndAlignment copies min, max
 * and font size to the view and wraps the stored value in a Value, or the minimum when there is no
 * pin or value. It hands that Value to updateGauge, which sets the progress and optional text,
 * then releases it and colors the progress from the view's range. The needle animates only while
 * the project is active. gaugeView is bound in initViews and nulled in clearViews.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.gauge.RadialGaugeView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.RadialGauge;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.ColorUtils;
import com.zenbefen.android.util.PinPatterns;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadialGaugeWidget extends WidgetBase {

    /**
     * The first match in the formatting string is replaced by the value text; for float values the
     * matched text also sets the number format.
     */
    private static final Pattern FORMAT_PATTERN = PinPatterns.pinPattern();
    /**
     * Used when formatting is empty, when it has no match, and for every long value.
     */
    private static final DecimalFormat DECIMAL_FORMAT = ValueFormatter.createTwoDecimalFormat();

    private RadialGaugeView gaugeView;

    public RadialGaugeWidget() {
        super(LayoutIds.control_radial_gauge, WidgetType.RADIAL_GAUGE.getEmptyTitleResId());
    }

    /**
     * An empty formatting string yields bare value text, while a non-empty one substitutes the
     * value into it. A Value that is neither float nor long parks the needle at the minimum with
     * no text.
     */
    private void updateGauge(
            RadialGaugeView gaugeView, Project project, RadialGauge gauge, Value value, boolean showValue) {
        // An inactive project jumps straight to the new position instead of animating.
        boolean animate = project.isActive();

        String formatting = gauge.getValueFormatting();

        HardwareModel hardwareModel = HardwareModelsManager.getInstance().getModelByWidget(project, gauge);

        if (TextUtils.isEmpty(formatting)) {
            if (value.isFloat()) {
                gaugeView.setProgressAnimated(
                        RangeMapper.mapFloatForWidget(hardwareModel, gauge, value.getFloat()),
                        animate);
                if (showValue) {
                    gaugeView.setProgressText(
                            RangeMapper.formatValueForWidget(hardwareModel, gauge, value, DECIMAL_FORMAT));
                } else {
                    gaugeView.setProgressText(null);
                }
            } else if (value.isLong()) {
                gaugeView.setProgressAnimated(
                        RangeMapper.mapLongForWidget(hardwareModel, gauge, value.getLong()),
                        animate);
                if (showValue) {
                    gaugeView.setProgressText(
                            RangeMapper.formatValueForWidget(hardwareModel, gauge, value, DECIMAL_FORMAT));
                } else {
                    gaugeView.setProgressText(null);
                }
            } else {
                // An unrecognised value type sets the needle to the minimum and clears the text.
                gaugeView.setProgressAnimated(gauge.getMin(), animate);
                gaugeView.setProgressText(null);
            }
        } else {
            if (value.isFloat()) {
                gaugeView.setProgressAnimated(
                        RangeMapper.mapFloatForWidget(hardwareModel, gauge, value.getFloat()),
                        animate);

                if (showValue) {
                    // For floats, the matched text itself builds the fraction format, so the
                    // formatting string controls the decimals shown.
                    Matcher matcher = FORMAT_PATTERN.matcher(formatting);
                    if (matcher.find()) {
                        DecimalFormat decimalFormat = ValueFormatter.createFractionFormat(matcher.group());
                        String valueText = RangeMapper.formatValueForWidget(hardwareModel, gauge, value, decimalFormat);
                        int start = matcher.start(); // read before replaceFirst resets the matcher
                        // The view receives the full substituted string plus the span of the value
                        // inside it; e.g. a match starting at index 5 with value text "21.5" gives
                        // the span 5 to 9.
                        gaugeView.setSpannedText(matcher.replaceFirst(Matcher.quoteReplacement(valueText)), valueText, start, start + valueText.length());
                    } else {
                        // Without a match the formatting string is ignored and only the value is
                        // shown.
                        String valueText = RangeMapper.formatValueForWidget(hardwareModel, gauge, value, DECIMAL_FORMAT);
                        gaugeView.setProgressText(valueText);
                    }
                } else {
                    gaugeView.setProgressText(null);
                }
            } else if (value.isLong()) {
                gaugeView.setProgressAnimated(
                        RangeMapper.mapLongForWidget(hardwareModel, gauge, value.getLong()),
                        animate);

                if (showValue) {
                    Matcher matcher = FORMAT_PATTERN.matcher(formatting);
                    if (matcher.find()) {
                        // Long values keep the fixed two-decimal format even when a match exists.
                        String valueText = RangeMapper.formatValueForWidget(hardwareModel, gauge, value, DECIMAL_FORMAT);
                        int start = matcher.start(); // read before replaceFirst resets the matcher
                        gaugeView.setSpannedText(matcher.replaceFirst(Matcher.quoteReplacement(valueText)), valueText, start, start + valueText.length());
                    } else {
                        String valueText = RangeMapper.formatValueForWidget(hardwareModel, gauge, value, DECIMAL_FORMAT);
                        gaugeView.setProgressText(valueText);
                    }
                } else {
                    gaugeView.setProgressText(null);
                }
            } else {
                gaugeView.setProgressAnimated(gauge.getMin(), animate);
                gaugeView.setProgressText(null);
            }
        }
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);

        updateTitle(root, widget);

        RadialGauge gauge = (RadialGauge) widget;
        gaugeView.setMin(gauge.getMin());
        gaugeView.setMax(gauge.getMax());

        FontSize fontSize = gauge.getFontSize();
        // The font size is set only when it differs from the view's current one.
        if (gaugeView.getFontSize() != fontSize) {
            gaugeView.setFontSize(fontSize);
        }

        // Text needs the option on and a widget at least 3 wide and 2 tall; e.g. a 2-by-2 gauge
        // shows no value text.
        boolean isShowText = gauge.isShowValueEnabled() && gauge.getWidth() >= 3 && gauge.getHeight() >= 2;

        Value value;
        // A missing pin or null value falls back to the minimum, so the needle rests at the start.
        if (gauge.isPinEmpty() || gauge.getValue() == null) {
            value = Value.obtain(gauge.getMin());
        } else {
            value = Value.obtain(gauge.getValue(), gauge.getPinType());
        }
        updateGauge(gaugeView, project, gauge, value, isShowText);
        // Released once updateGauge returns; the Value is not used after this.
        value.release();

        // The view's min and max are cast to int, so fractions are cut off; e.g. 0.5 to 99.9
        // becomes 0 to 99.
        int progressColor = ColorUtils.getGaugeColor(
                (int) gaugeView.getMin(),
                (int) gaugeView.getMax(),
                gaugeView.getProgress(),
                gauge.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());
        gaugeView.setProgressColor(progressColor);
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // The theme goes straight to the gauge view.
        gaugeView.onThemeChanged(appTheme);
    }

    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        gaugeView = root.findViewById(ViewIds.gauge);

        Resources resources = root.getResources();
        // The platform's medium animation time caps the needle's animation.
        int duration = resources.getInteger(android.R.integer.config_mediumAnimTime);

        gaugeView.setMaxAnimationDuration(duration);
    }

    @Override
    protected void clearViews(View root) {
        // Updates after this throw a NullPointerException until initViews runs again.
        gaugeView = null;
    }

}
