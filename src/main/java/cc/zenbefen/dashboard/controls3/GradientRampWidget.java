/*
 * Shows a value as a marker on a gradient ramp. updateEnabledAndAlignment hides the title on short
 * widgets, then pushes the font, text color, ramp colors, ramp stops, bottom label and min/max
 * flag. It then picks a value: the pin's value when there is one, otherwise the first ramp stop,
 * or 0 when there are no stops. updateRamp positions the marker with that value and a text built
 * from the value format. rampView is cached by initViews and cleared by clearViews.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.gradientramp.GradientRampView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.GradientRamp;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.PinPatterns;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Displays GradientRampView.
 *
 */
public class GradientRampWidget extends WidgetBase {

    /**
     * Finds the value placeholder inside the widget's value format; shared across instances.
     */
    private static final Pattern valuePattern = PinPatterns.pinPattern();

    /**
     * Per-instance format: its fraction digits are reset on the empty-format path, and it is
     * handed to the view as the ramp's format on every update.
     */
    private final DecimalFormat decimalFormat = ValueFormatter.createTwoDecimalFormat();

    private GradientRampView rampView;

    public GradientRampWidget() {
        super(LayoutIds.control_gradient_ramp);
    }

    /**
     * Value choice in both paths is float, then long, then the first ramp stop, otherwise 0. So a
     * non-numeric value still places the marker, at the first stop.
     */
    private void updateRamp(GradientRampView rampView, GradientRamp widget, Value value) {
        String valueFormat = widget.getValueFormatting();
        if (TextUtils.isEmpty(valueFormat)) {
            float val = 0;
            if (value.isFloat()) {
                val = value.getFloat();
            } else if (value.isLong()) {
                val = value.getLong();
            } else if (widget.getRampValues().length > 0) {
                val = widget.getRampValues()[0];
            }
            // The format's fraction digits are reset before formatting; the exact meaning of -1 is
            // defined in ValueFormatter.
            ValueFormatter.setFractionDigits(decimalFormat, -1);
            String text = decimalFormat.format(val);
            rampView.setPositionValue(val, text);
            rampView.setFormat(decimalFormat);
            return;
        }

        float val = 0;
        if (value.isFloat()) {
            val = value.getFloat();
        } else if (value.isLong()) {
            val = value.getLong();
        } else if (widget.getRampValues().length > 0) {
            val = widget.getRampValues()[0];
        }

        Matcher valueMatcher = valuePattern.matcher(valueFormat);
        if (valueMatcher.find()) {
            DecimalFormat fractionFormat = ValueFormatter.createFractionFormat(valueMatcher.group());
            // createFractionFormat may yield null here; String.valueOf is then used, so 3f shows
            // as "3.0".
            String str = fractionFormat == null ? String.valueOf(val) : fractionFormat.format(val);
            // Only the first placeholder is replaced; quoteReplacement keeps '$' or '\' in the
            // number literal.
            String text = valueMatcher.replaceFirst(Matcher.quoteReplacement(str));
            rampView.setPositionValue(val, text);
        } else {
            // A format without a placeholder is shown word for word; the value only moves the
            // marker.
            rampView.setPositionValue(val, valueFormat);
        }

        // The view always receives the shared decimalFormat, even when the text was built with a
        // placeholder-specific format.
        rampView.setFormat(decimalFormat);
    }

    @Override
    public void updateEnabledAndAlignment(View root, Project project, Widget widget) {
        super.updateEnabledAndAlignment(root, project, widget);


        // Widgets under 3 cells high, e.g. height 2, get no title.
        if (widget.getHeight() < 3) {
            hideTitle(root);
        } else {
            updateTitle(root, widget);
        }

        GradientRamp gradientRamp = (GradientRamp) widget;

        rampView.setFontSize(gradientRamp.getFontSize());
        rampView.setTextColor(gradientRamp.getColor());

        float[] values = gradientRamp.getRampValues();
        rampView.setGradient(gradientRamp.getRampColors(), values,
                gradientRamp.getBottomLabel(), gradientRamp.isShowMinMaxEnabled());

        // With no pin or no value, the marker rests at the first ramp stop, or at 0 when there are
        // no stops.
        Value value;
        if (gradientRamp.isPinEmpty() || gradientRamp.getValue() == null) {
            if (values.length > 0) {
                value = Value.obtain(values[0]);
            } else {
                value = Value.obtain(0f);
            }
        } else {
            value = Value.obtain(gradientRamp.getValue(), gradientRamp.getPinType());
        }
        updateRamp(rampView, gradientRamp, value);
        // Every Value obtained above is released once updateRamp has used it.
        value.release();
    }

    @Override
    protected void applyWidgetTheme(Context context, View root, ThemesManager themesManager, AppTheme res, Widget widget) {
        // Unlike GaugeWidget, this does not call super and only forwards the theme to the ramp
        // view.
        rampView.onThemeChanged(res);
    }

    @Override
    protected void initViews(Context context, View root, Project project, Widget widget) {
        rampView = root.findViewById(ViewIds.ramp);
    }

    @Override
    protected void clearViews(View root) {
        rampView = null;
    }

}
